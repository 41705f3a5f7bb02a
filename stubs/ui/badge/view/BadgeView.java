// Stand-in for a badge library's BadgeView (ui.badge.view): only the members this app calls. It is
// the q.rorbin.badgeview stand-in under this library's member names.
package ui.badge.view;

import android.content.Context;
import android.util.AttributeSet;

import q.rorbin.badgeview.QBadgeView;

/**
 * A rounded TextView that is added to its target view and placed there by gravity and offset.
 * Its own text is always centered: setGravity places the badge, not the text.
 */
public class BadgeView extends QBadgeView implements Badge {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setGravity(int gravity) {
        a(gravity);
    }

    @Override
    public void setOffset(float offsetX, float offsetY, boolean isDp) {
        a(offsetX, offsetY, isDp);
    }

    @Override
    public void setActive(boolean active) {
        a(active);
    }

    /** Fills the rounded badge shape with color. */
    @Override
    public void setBackgroundColor(int color) {
        c(color);
    }

    @Override
    public void setNumber(int number) {
        b(number);
    }

    @Override
    public void setText(String text) {
        a(text);
    }
}
