// Stand-in for androidx.viewpager's PagerAdapter: only the members this app calls.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a ViewPager. instantiateItem adds page position to the container and
 * returns a key object for it; isViewFromObject tells which child view belongs to a key.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
