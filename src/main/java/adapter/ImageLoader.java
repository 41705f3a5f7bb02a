package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.qb.ad.sdk.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a local image in an ImageView: the placeholder at once, then the picture, decoded off
 * the main thread at no more than screen size. The placeholder stays when the file is no image.
 */
public class ImageLoader {
    /** The decoding threads, shared with the thumbnail loader. */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    public static void load(Context context, final ImageView view, String uri, int placeholderRes) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        final String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        final int maxSize = Math.max(screen.widthPixels, screen.heightPixels);
        // Only the latest request of a view is shown; a reused row drops the earlier one.
        view.setTag(R.id.image_request, path);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decodeFile(path, maxSize);
            main.post(() -> {
                if (bitmap != null && path.equals(view.getTag(R.id.image_request))) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    /** The image at path, halved until its longer side is at most maxSize; null when unreadable. */
    public static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
