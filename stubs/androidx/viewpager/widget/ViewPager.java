// Stand-in for androidx.viewpager's ViewPager: only the members this app calls.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every page of the adapter is added at once and only the current one is visible; the others are
 * GONE. A horizontal swipe past the touch slop turns to the next or previous page.
 */
public class ViewPager extends FrameLayout {

    /**
     * Told when another page becomes the current one.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final List<Object> pageKeys = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the pages of the previous adapter, then instantiates every page of the new one and
     * shows the first.
     */
    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            for (int i = 0; i < pageKeys.size(); i++) {
                adapter.destroyItem(this, i, pageKeys.get(i));
            }
        }
        pageKeys.clear();
        adapter = newAdapter;
        currentItem = 0;
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                pageKeys.add(adapter.instantiateItem(this, i));
            }
        }
        updateVisibility();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows page item, clamped to the adapter's range. Listeners hear of it only when the page
     * changes.
     */
    public void setCurrentItem(int item) {
        if (pageKeys.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(pageKeys.size() - 1, item));
        if (target == currentItem) {
            return;
        }
        currentItem = target;
        updateVisibility();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(target);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private float downX, downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /**
     * Keeps where the finger went down; true once it has moved sideways past the touch slop. Lifted
     * there, a swipe to the left shows the next page, one to the right the previous.
     */
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        boolean swipe = Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipe) {
            setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
        }
        return swipe;
    }

    private void updateVisibility() {
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            int page = -1;
            for (int i = 0; i < pageKeys.size(); i++) {
                if (adapter.isViewFromObject(child, pageKeys.get(i))) {
                    page = i;
                    break;
                }
            }
            if (page >= 0) {
                child.setVisibility(page == currentItem ? View.VISIBLE : View.GONE);
            }
        }
    }
}
