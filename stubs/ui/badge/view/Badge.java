// Stand-in for a badge library's Badge (ui.badge.view): only the members this app calls.
package ui.badge.view;

import android.view.View;

/**
 * A small count or label pinned to a corner of another view. setGravity and setBackgroundColor
 * have the signatures of the View methods of the same names, so a View can implement them.
 */
public interface Badge {

    /** Where the badge sits in its target, as Gravity flags (for example START | BOTTOM). */
    void setGravity(int gravity);

    /** Moves the badge away from the edges named by its gravity, in dp when isDp, else pixels. */
    void setOffset(float offsetX, float offsetY, boolean isDp);

    /** Adds the badge to target, or to target's parent when target is not a ViewGroup. */
    Object bindTarget(View target);

    /** Shows the badge when true and hides it when false. */
    void setActive(boolean active);

    /** Background color of the badge. */
    void setBackgroundColor(int color);

    /** Shows number as the badge text; zero or less clears the text and hides the badge. */
    void setNumber(int number);

    /** Shows text as the badge text; an empty or null text hides the badge. */
    void setText(String text);
}
