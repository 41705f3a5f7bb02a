/*
 * Picks camera videos by asking queryFiles for video media whose path lies under DCIM/Camera, and
 * sets its config to row display.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Videos the camera took: those in DCIM/Camera.
 */
public class SystemVideoCleanType extends CleanCategory {

    public SystemVideoCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        config.rowMode = true;
    }

    @Override
    public List<ApkInfo> findFiles() {
        // Because the pattern ends in "/Camera/%", videos in subfolders of Camera also match,
        // while DCIM's other folders do not. The media type goes in as a string because selection
        // arguments are strings.
        String camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/%";
        return queryFiles("media_type = ? AND _data LIKE ?",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), camera});
    }
}
