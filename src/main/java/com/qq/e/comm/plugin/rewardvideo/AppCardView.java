/*
 * Builds a RelativeLayout row entirely in code and exposes its five child views through getters so
 * callers can fill them; the class never sets their content itself. The icon and the button get
 * generated ids because the title and the description place themselves RIGHT_OF the icon and
 * LEFT_OF the button, and the description also hangs BELOW the title. Every size goes through dp,
 * which hands the value to DisplayUtil.dp2px with this view's context. The logo is added last, so
 * where it overlaps other children in the bottom right corner it is drawn above them.
 */
package com.qq.e.comm.plugin.rewardvideo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.util.DisplayUtil;

/**
 * The app info strip under a reward-video cover, built in code: the app icon on the left, the
 * title with the description under it in the middle, the action button on the right, and a small
 * ad logo in the bottom right corner.
 */
public class AppCardView extends RelativeLayout {

    private final ImageView iconView;
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView descView;
    private final Button actionButton;

    public AppCardView(Context context) {
        super(context);

        // generateViewId gives an id that the relative rules of the title and the description can
        // point at. Without an id, RIGHT_OF and ALIGN_TOP would have nothing to anchor to.
        iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams iconParams = new LayoutParams(dp(46), dp(46));
        iconParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        iconParams.addRule(CENTER_VERTICAL, TRUE);
        iconParams.leftMargin = dp(12);
        addView(iconView, iconParams);

        // The button needs an id so both text views can keep LEFT_OF it, which stops a long title
        // or description from running under the button.
        actionButton = new Button(context);
        actionButton.setId(View.generateViewId());
        actionButton.setTextSize(14);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        buttonParams.addRule(CENTER_VERTICAL, TRUE);
        buttonParams.rightMargin = dp(12);
        addView(actionButton, buttonParams);

        titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setTextSize(15);
        titleView.setTextColor(Color.BLACK);
        // A single line with an END ellipsis cuts a long title short instead of wrapping it and
        // pushing the description down.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RIGHT_OF, iconView.getId());
        titleParams.addRule(LEFT_OF, actionButton.getId());
        // ALIGN_TOP lines the first text line up with the top edge of the icon instead of centring
        // the title.
        titleParams.addRule(ALIGN_TOP, iconView.getId());
        titleParams.leftMargin = dp(8);
        titleParams.rightMargin = dp(8);
        addView(titleView, titleParams);

        descView = new TextView(context);
        // The description gets no id because no other child places itself relative to it.
        descView.setTextSize(12);
        descView.setTextColor(Color.GRAY);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RIGHT_OF, iconView.getId());
        descParams.addRule(LEFT_OF, actionButton.getId());
        descParams.addRule(BELOW, titleView.getId());
        descParams.leftMargin = dp(8);
        descParams.rightMargin = dp(8);
        descParams.topMargin = dp(4);
        addView(descView, descParams);

        logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo is a fixed 23 by 11 dp box, and FIT_CENTER scales the image to fit inside it
        // without cropping.
        LayoutParams logoParams = new LayoutParams(dp(23), dp(11));
        logoParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        logoParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        logoParams.rightMargin = dp(4);
        logoParams.bottomMargin = dp(2);
        addView(logoView, logoParams);
    }

    /**
     * Converts a density-independent size to pixels for this view's display, so each margin and
     * fixed size above scales with screen density.
     */
    private int dp(float dp) {
        return DisplayUtil.dp2px(getContext(), dp);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public Button getActionButton() {
        return actionButton;
    }
}
