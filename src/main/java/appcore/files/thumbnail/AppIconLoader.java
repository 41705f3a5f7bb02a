/*
 * loadAppThumbnail first checks the cache under a key of path, layout and corner radius. On a
 * miss, makeThumbnail runs on ImageLoader's shared pool and picks the APK icon, a video frame or a
 * downsampled image. The result is rounded, then posted back to the given handler or the main
 * looper. Only bitmaps that were actually made are cached, so a file without a picture is tried
 * again on every bind.
 */
package appcore.files.thumbnail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import adapter.ImageLoader;
import appcore.files.ImagePreviewHelper;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import com.qb.ad.sdk.R;

/**
 * App icons, and thumbnails of found files (an APK's icon, a downsampled image, a video frame)
 * made off the main thread, kept in a small cache so a rebound row shows its picture at once.
 */
public class AppIconLoader {
    /**
     * The cache is bounded by bytes, not entries: sizeOf reports each bitmap's byte count. A
     * 160x160 ARGB_8888 bitmap counts 102,400 bytes, so about 80 of them fit before the least
     * recently used are evicted.
     */
    static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Shows the installed app's icon. */
    public static void load(Context context, ImageView view, ApplicationInfo info) {
        if (view != null && info != null) {
            view.setImageDrawable(info.loadIcon(context.getPackageManager()));
        }
    }

    /**
     * Shows the file's thumbnail in view, with rounded corners when cornerRadiusPx > 0, and tells
     * callback on handler; onFailed when the file has no picture.
     */
    public static void loadAppThumbnail(Context context, final ImageView view, boolean grid, final ApkInfo file,
                                        final int cornerRadiusPx, final ThumbnailCallback callback, Handler handler) {
        // Each layout and radius of the same file gets its own entry, since each variant is a
        // different bitmap.
        final String key = file.getPath() + (grid ? ":grid:" : ":row:") + cornerRadiusPx;
        // Only the latest request of a view is shown; a reused row drops the earlier one.
        view.setTag(R.id.image_request, key);
        Bitmap cached = CACHE.get(key);
        // A hit is shown and reported at once on the caller's thread, without going through any
        // handler.
        if (cached != null) {
            view.setImageBitmap(cached);
            callback.onLoaded();
            return;
        }
        final Context app = context.getApplicationContext();
        // This is the target longer side in pixels for decoded images and drawn icons; video
        // frames ignore it.
        final int size = grid ? 360 : 160;
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        ImageLoader.EXECUTOR.execute(() -> {
            Bitmap made = makeThumbnail(app, file, size);
            final Bitmap thumb = made != null && cornerRadiusPx > 0 ? roundCorners(made, cornerRadiusPx) : made;
            target.post(() -> {
                // The view was rebound to another request while this one ran, so this result is
                // neither cached, shown nor reported.
                if (!key.equals(view.getTag(R.id.image_request))) {
                    return;
                }
                if (thumb != null) {
                    CACHE.put(key, thumb);
                    view.setImageBitmap(thumb);
                    callback.onLoaded();
                } else {
                    callback.onFailed();
                }
            });
        });
    }

    static Bitmap makeThumbnail(Context context, ApkInfo file, int size) {
        String path = file.getPath();
        try {
            if ("apk".equals(file.getType())) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                // The archive's resources are read from its own path.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                return toBitmap(info.applicationInfo.loadIcon(pm), size);
            }
            // Videos are checked before images, and the frame comes at MINI_KIND size whatever
            // size asks.
            if (ImagePreviewHelper.isVideo(file)) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (ImagePreviewHelper.isImage(file)) {
                // Take a 4000x3000 photo with size 360: inSampleSize doubles while 4000/(2n) >=
                // 360 and stops at 8, giving 500x375.
                return ImageLoader.decodeFile(path, size);
            }
        } catch (Exception | OutOfMemoryError e) {
            // Unreadable: no thumbnail.
        }
        return null;
    }

    static Bitmap toBitmap(Drawable drawable, int size) {
        // A bitmap-backed drawable is returned as it is, at its own size, not scaled to size.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1 and is drawn at size x size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    static Bitmap roundCorners(Bitmap source, float radius) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader covers the bitmap exactly, so only the rounded rect is painted and the
        // corners outside it stay transparent in the ARGB output.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }
}
