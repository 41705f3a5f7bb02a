// Stand-in for the BadgeView library's Badge (q.rorbin.badgeview) under its obfuscated member names: only the members this app calls.
package q.rorbin.badgeview;

import android.view.View;

/**
 * A small count or label pinned to a corner of another view. Every setter returns this badge.
 */
public interface Badge {

    /** Draws a shadow under the badge or not. */
    Badge b(boolean showShadow);

    /** Shows the badge when true and hides it when false. */
    Badge a(boolean active);

    /** Where the badge sits in its target, as Gravity flags (for example START | BOTTOM). */
    Badge a(int gravity);

    /** Moves the badge away from the edges named by its gravity, in dp when isDp, else pixels. */
    Badge a(float offsetX, float offsetY, boolean isDp);

    /** Adds the badge to target, or to target's parent when target is not a ViewGroup. */
    Badge bindTarget(View target);

    /** Background color of the badge. */
    Badge c(int color);

    /** Shows number as the badge text; zero or less clears the text and hides the badge. */
    Badge b(int number);

    /** Shows text as the badge text; an empty or null text hides the badge. */
    Badge a(String text);
}
