// Stand-in for the GDT ad SDK's ImageLoader: only the members this app calls.
package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads images from local files only. There is no network here, so http and other schemes leave
 * the view as it is.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes a plain file path or a file:// URI into view. An empty url, another scheme or a file
     * that does not decode changes nothing.
     */
    public void load(String url, ImageView view) {
        if (url == null || url.isEmpty() || view == null) {
            return;
        }
        String path;
        if (url.startsWith("/")) {
            path = url;
        } else if (url.startsWith("file:")) {
            path = Uri.parse(url).getPath();
        } else {
            return;
        }
        if (path == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
