// Stand-in for the FlycoTabLayout library's SlidingTabLayout: only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of titles, one per page of a ViewPager, with an indicator bar under the selected one.
 * Tapping a title selects that page; a page selected on the pager selects its title. Each title
 * can show a small number beside it.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** setTextBold values: no title bold, the selected title bold, every title bold. */
    private static final int TEXT_BOLD_NONE = 0;
    private static final int TEXT_BOLD_WHEN_SELECT = 1;
    private static final int TEXT_BOLD_BOTH = 2;

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private ViewPager pager;
    private int currentTab;
    private int textSelectColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xAAFFFFFF;
    private float textSizeSp = 14;
    private int textBold = TEXT_BOLD_NONE;
    private float indicatorHeightDp = 2;
    private float indicatorCornerRadiusDp;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    /** Text size of the titles in sp. */
    public void setTextsize(float sizeSp) {
        textSizeSp = sizeSp;
        updateTabStyles();
    }

    /** 0: no title bold, 1: the selected title bold, 2: every title bold. */
    public void setTextBold(int textBold) {
        this.textBold = textBold;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Height of the indicator bar in dp. */
    public void setIndicatorHeight(float heightDp) {
        indicatorHeightDp = heightDp;
        invalidate();
    }

    /** Corner radius of the indicator bar in dp. */
    public void setIndicatorCornerRadius(float radiusDp) {
        indicatorCornerRadiusDp = radiusDp;
        invalidate();
    }

    /**
     * Builds one tab per title for pager, whose adapter must already be set with as many pages as
     * there are titles, and selects the pager's current page.
     */
    public void setViewPager(ViewPager pager, String[] titles) {
        if (pager == null || pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter is not set");
        }
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be empty");
        }
        if (titles.length != pager.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count");
        }
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        strip.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            strip.addView(createTab(i, titles[i]),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Selects tab position and the pager page with the same index.
     */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        currentTab = position;
        updateTabStyles();
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    /**
     * Shows num beside the title of tab position. Positions without a tab are ignored.
     */
    public void showMsg(int position, int num) {
        TextView msg = msgView(position);
        if (msg == null) {
            return;
        }
        msg.setText(String.valueOf(num));
        msg.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the number of tab position leftDp right of its title and bottomDp up.
     */
    public void setMsgMargin(int position, float leftDp, float bottomDp) {
        TextView msg = msgView(position);
        if (msg == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msg.getLayoutParams();
        params.leftMargin = dp(leftDp);
        params.bottomMargin = dp(bottomDp);
        msg.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyles();
    }

    private View createTab(final int position, String title) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setSingleLine(true);
        tab.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView msg = new TextView(getContext());
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msg.setTextColor(0xFFFFFFFF);
        msg.setGravity(Gravity.CENTER);
        msg.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF95B5B);
        background.setCornerRadius(dp(8));
        msg.setBackground(background);
        msg.setVisibility(View.GONE);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.leftMargin = dp(4);
        tab.addView(msg, msgParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        return tab;
    }

    private TextView msgView(int position) {
        if (position < 0 || position >= strip.getChildCount()) {
            return null;
        }
        return (TextView) ((ViewGroup) strip.getChildAt(position)).getChildAt(1);
    }

    private void updateTabStyles() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0);
            boolean selected = i == currentTab;
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            boolean bold = textBold == TEXT_BOLD_BOTH || (textBold == TEXT_BOLD_WHEN_SELECT && selected);
            title.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < 0 || currentTab >= strip.getChildCount()) {
            return;
        }
        View tab = strip.getChildAt(currentTab);
        float bottom = getHeight() - getPaddingBottom();
        float left = strip.getLeft() + tab.getLeft();
        indicatorRect.set(left, bottom - dp(indicatorHeightDp), left + tab.getWidth(), bottom);
        float radius = dp(indicatorCornerRadiusDp);
        canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
