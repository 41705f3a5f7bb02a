/*
 * Finds blurry images among the MediaStore image rows. findFiles scores each file with sharpness
 * and keeps those scoring at least 0 and below THRESHOLD. sharpness reads the bounds first, picks
 * a sample size so the picture decodes small, then measures how sharply grey levels change between
 * neighbouring pixels. decode opens the file for both passes and turns a read failure into null.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Blurry images: the pixels are decoded at most MAX_SIDE wide or high, turned into grey levels,
 * and an image whose Laplacian has a variance below THRESHOLD has too few sharp edges.
 */
public class BlurPhotoCleanType extends CleanCategory {
    public static final int MAX_SIDE = 512;
    public static final double THRESHOLD = 100;

    public BlurPhotoCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        config.gridMode = true;
    }

    @Override
    public boolean needsConfirm() {
        return true;
    }

    @Override
    public List<ApkInfo> findFiles() {
        List<ApkInfo> found = new ArrayList<>();
        for (ApkInfo f : queryFiles("media_type = ?", new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)})) {
            double v = sharpness(f.path);
            // A score of -1 marks an image that could not be decoded, so it is never listed as
            // blurry.
            if (v >= 0 && v < THRESHOLD) found.add(f);
        }
        return found;
    }

    /** The variance of the grey levels' Laplacian, or -1 when the image cannot be decoded. */
    public static double sharpness(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(path, o);
        // When the file cannot be read or decoded the bounds hold no real size, so this returns
        // -1; under 3 pixels a side there is no inner pixel for the Laplacian.
        if (o.outWidth < 3 || o.outHeight < 3) return -1;
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap b = decode(path, o);
        if (b == null || b.getWidth() < 3 || b.getHeight() < 3) return -1;
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        b.recycle();
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Grey level weighted 0.299 red, 0.587 green and 0.114 blue in integer arithmetic;
            // pure red 255 gives 76245 / 1000 = 76.
            px[i] = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
        }
        double sum = 0, squares = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                // This four-neighbour Laplacian is zero on flat areas and large at sharp edges.
                // Border pixels are skipped because they lack a neighbour.
                int lap = px[i - 1] + px[i + 1] + px[i - w] + px[i + w] - 4 * px[i];
                sum += lap;
                squares += (double) lap * lap;
            }
        }
        double n = (w - 2) * (h - 2), mean = sum / n;
        // The variance is the mean of squares minus the square of the mean. It stays low when
        // every Laplacian value is small, as in a blurred image.
        return squares / n - mean * mean;
    }

    public static Bitmap decode(String path, BitmapFactory.Options o) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        }
    }
}
