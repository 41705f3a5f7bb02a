// Stand-in for the BadgeView library's Badge (q.rorbin.badgeview): only the members this app calls.
package q.rorbin.badgeview;

import android.view.View;

/**
 * A small count or label pinned to a corner of another view. Every setter returns this badge.
 */
public interface Badge {

    /** Shows numbers in full when true. */
    Badge setExactMode(boolean exact);

    /** Draws a shadow under the badge or not. */
    Badge setShowShadow(boolean showShadow);

    /** Where the badge sits in its target, as Gravity flags (for example START | BOTTOM). */
    Badge setBadgeGravity(int gravity);

    /** Moves the badge away from the edges named by its gravity, in dp when isDp, else pixels. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDp);

    /** Adds the badge to target, or to target's parent when target is not a ViewGroup. */
    Badge bindTarget(View target);

    /** Background color of the badge. */
    Badge setBadgeBackgroundColor(int color);

    /** Shows number as the badge text; zero or less clears the text and hides the badge. */
    Badge setBadgeNumber(int number);

    /** Shows text as the badge text; an empty or null text hides the badge. */
    Badge setBadgeText(String text);
}
