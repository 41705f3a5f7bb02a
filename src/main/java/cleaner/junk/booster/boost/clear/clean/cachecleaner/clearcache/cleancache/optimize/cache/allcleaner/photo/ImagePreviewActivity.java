/*
 * Shows a list of pictures and videos as swipeable full-screen pages on black, starting at
 * currentItem, or at the first item when that is not in the list. The caller fills the static
 * items, currentItem and silent before starting it, and onCreate quits at once when items is null
 * or empty. The adapter builds pages lazily through createPage. showPage, run for each selected
 * page, updates the title, loads the picture of that page and its two neighbours, and clears the
 * rest.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import adapter.ImageLoader;
import adapter.PreviewItem;
import appcore.files.ImagePreviewHelper;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import com.qb.ad.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of pictures, opened at currentItem, with the file name as the title. A video
 * page shows a play mark that hands the video to the system player. The caller sets the static
 * fields before starting it; silent leaves the title out.
 */
public class ImagePreviewActivity extends Activity {
    public static List<PreviewItem> items = new ArrayList<>();
    public static PreviewItem currentItem;
    public static boolean silent;

    public ViewPager pager;
    public TextView title;
    /**
     * One slot per item, null until the adapter has built that page, so showPage skips pages never
     * built.
     */
    public final List<ImageView> images = new ArrayList<>();
    public int current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(32, 32, 32, 32);
        title.setBackgroundColor(0x66000000);
        title.setVisibility(silent ? View.GONE : View.VISIBLE);
        root.addView(title, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        // indexOf gives -1 when currentItem is null or not in items, which falls back to the first
        // page.
        current = Math.max(0, items.indexOf(currentItem));
        // Filled with nulls so that images.set can store each page's view at its position, in
        // whatever order pages are built.
        for (int i = 0; i < items.size(); i++) {
            images.add(null);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page's root view is itself the key object that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(this::showPage);
        pager.setCurrentItem(current);
        // Called directly so the opening page gets its title and its neighbours' loading without
        // waiting for a page change.
        showPage(current);
    }

    View createPage(int position) {
        final PreviewItem item = items.get(position);
        FrameLayout page = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        images.set(position, image);
        // Only the current page and its neighbours start loading here; any other page stays empty
        // until showPage reaches it.
        if (Math.abs(position - current) <= 1) {
            loadImage(position);
        }
        if (item.isVideo()) {
            TextView play = new TextView(this);
            play.setText("\u25B6");
            play.setTextColor(Color.WHITE);
            play.setTextSize(64);
            // Hands over the item's scanned file if it carries one, else a new entry built from
            // its path.
            play.setOnClickListener(v -> ImagePreviewHelper.openFile(this,
                    item.file != null ? item.file : new ApkInfo(new File(item.getPath()))));
            page.addView(play, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return page;
    }

    /** Titles the page and keeps pictures only on it and its neighbours, to spare memory. */
    void showPage(int position) {
        current = position;
        currentItem = items.get(position);
        title.setText(new File(currentItem.getPath()).getName());
        for (int i = 0; i < images.size(); i++) {
            ImageView image = images.get(i);
            if (image == null) {
                continue;
            }
            if (Math.abs(i - position) <= 1) {
                // A picture already set is not requested again.
                if (image.getDrawable() == null) {
                    loadImage(i);
                }
            } else {
                // Drops the picture and any load still on its way.
                image.setTag(R.id.image_request, null);
                image.setImageDrawable(null);
            }
        }
    }

    void loadImage(int position) {
        PreviewItem item = items.get(position);
        // The placeholder drawable follows the item's type, video or plain file.
        ImageLoader.load(this, images.get(position), "file://" + item.getPath(),
                item.isVideo() ? R.drawable.video : R.drawable.file);
    }
}
