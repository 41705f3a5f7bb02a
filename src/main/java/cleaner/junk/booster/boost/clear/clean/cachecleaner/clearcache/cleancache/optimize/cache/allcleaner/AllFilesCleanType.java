package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Files that apps downloaded: those in a "download" folder anywhere (any case) except the
 * public Download folder. ShowBigFileActivity highlights the "/download" part of their paths.
 */
public class AllFilesCleanType extends CleanCategory {

    public AllFilesCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        config.underlinePath = true;
    }

    @Override
    public List<ApkInfo> findFiles() {
        String download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/%";
        return queryFiles("_data LIKE ? AND _data NOT LIKE ?", new String[]{"%/download/%", download});
    }
}
