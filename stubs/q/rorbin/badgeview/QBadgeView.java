// Stand-in for the BadgeView library's QBadgeView (q.rorbin.badgeview): only the members this app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A rounded TextView that is added to its target view and placed there by gravity and offset.
 */
public class QBadgeView extends TextView implements Badge {

    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setSingleLine(true);
        setPadding(dp(5), dp(1), dp(5), dp(1));
        setMinWidth(dp(18));
        setBadgeBackgroundColor(0xFFE84E40);
        setVisibility(View.GONE);
    }

    /** This stand-in always shows numbers in full, as every caller asks with exact set to true. */
    @Override
    public Badge setExactMode(boolean exact) {
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        setElevation(showShadow ? dp(2) : 0);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        float scale = isDp ? getResources().getDisplayMetrics().density : 1f;
        this.offsetX = offsetX * scale;
        this.offsetY = offsetY * scale;
        place();
        return this;
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null) {
            throw new IllegalStateException("target view can not be null");
        }
        // Unlike the library, which replaces the target in its parent with a new container holding
        // both the target and the badge, this stub adds the badge as a child of the target itself,
        // or of its parent.
        ViewGroup host;
        if (target instanceof ViewGroup) {
            host = (ViewGroup) target;
        } else {
            ViewParent parent = target.getParent();
            if (!(parent instanceof ViewGroup)) {
                throw new IllegalStateException("target view has no parent to hold the badge");
            }
            host = (ViewGroup) parent;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        host.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        place();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(10));
        background.setColor(color);
        setBackground(background);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        // A negative number hides the badge here, where the library draws a plain dot instead.
        return setBadgeText(number > 0 ? String.valueOf(number) : "");
    }

    @Override
    public Badge setBadgeText(String text) {
        setText(text == null ? "" : text);
        // An empty text hides the badge here, while the library draws it as a dot and hides it
        // only for null.
        setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Applies the gravity in a FrameLayout target, and the offset as a translation away from the
     * edges the gravity names.
     */
    private void place() {
        int absolute = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection());
        int horizontal = absolute & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = absolute & Gravity.VERTICAL_GRAVITY_MASK;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = badgeGravity;
            setLayoutParams(params);
        }
        setTranslationX(horizontal == Gravity.RIGHT ? -offsetX : offsetX);
        setTranslationY(vertical == Gravity.BOTTOM ? -offsetY : offsetY);
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
