/*
 * The constructor sets rowMode so the page lists the videos in rows. findFiles queries MediaStore
 * through queryFiles for rows of video media type whose path is not under the public DCIM folder.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Videos that apps saved: every video outside DCIM.
 */
public class AppVideoCleanType extends CleanCategory {

    public AppVideoCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        config.rowMode = true;
    }

    @Override
    public List<ApkInfo> findFiles() {
        // The trailing /% matches everything below DCIM, including subfolders such as Camera.
        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/%";
        return queryFiles("media_type = ? AND _data NOT LIKE ?",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), dcim});
    }
}
