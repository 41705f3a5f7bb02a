package cache.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qb.ad.sdk.R;

/**
 * Holds a cache entry's label, byte size and icon. It builds a small view from the cache_icon_item
 * layout that shows only the icon.
 */
public class CacheItem {
    public String label;
    public long size;
    public Drawable icon;

    public CacheItem(Context context, String label, long size, Drawable icon, String path, ApplicationInfo applicationInfo) {
        this.label = label;
        this.size = size;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public long getSize() {
        return size;
    }

    public View createView(Context context) {
        // The layout is inflated with no parent, so its root layout parameters are not applied.
        // The caller sets them when adding the view.
        View view = LayoutInflater.from(context).inflate(R.layout.cache_icon_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageDrawable(icon);
        return view;
    }


}
