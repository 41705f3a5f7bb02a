/*
 * Finds screenshot images through the inherited queryFiles with a MediaStore-style selection, and
 * switches the category's config to grid display.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.provider.MediaStore;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Images in a "Screenshots" folder, shown as a grid.
 */
public class ScreenshotCleanType extends CleanCategory {

    public ScreenshotCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        config.gridMode = true;
    }

    @Override
    public List<ApkInfo> findFiles() {
        // Both conditions must hold: the file must be an image, and its path must contain a
        // Screenshots folder at any depth, as in Pictures/Screenshots.
        return queryFiles("media_type = ? AND _data LIKE ?",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), "%/Screenshots/%"});
    }
}
