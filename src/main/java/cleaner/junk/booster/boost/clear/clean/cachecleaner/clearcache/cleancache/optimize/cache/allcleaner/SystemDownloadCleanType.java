/*
 * Lists files under the public Download directory through queryFiles with a path-prefix pattern,
 * and turns on the underlinePath display flag.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Files in the public Download folder and its subfolders.
 */
public class SystemDownloadCleanType extends CleanCategory {

    public SystemDownloadCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        config.underlinePath = true;
    }

    @Override
    public List<ApkInfo> findFiles() {
        // Appending "/%" builds a prefix pattern: for /storage/emulated/0/Download it gives
        // /storage/emulated/0/Download/%. That matches files at any depth below the folder, but
        // not the folder itself.
        String download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/%";
        return queryFiles("_data LIKE ?", new String[]{download});
    }
}
