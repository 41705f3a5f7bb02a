package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders with no entries at all, found by walking the external storage (the storage root itself
 * is never listed). All are removed at once on CommonCleanNoNeedSelectActivity.
 */
public class EmptyFolderCleanType extends CleanCategory {

    public EmptyFolderCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        cleanType = "empty";
    }

    @Override
    public List<ApkInfo> findFiles() {
        List<ApkInfo> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), found);
        return found;
    }

    /** Adds the empty folders below dir; an unreadable folder (null listing) is skipped. */
    public static void collect(File dir, List<ApkInfo> found) {
        File[] entries = dir.listFiles();
        if (entries == null) return;
        for (File f : entries) {
            if (!f.isDirectory()) continue;
            String[] names = f.list();
            if (names != null && names.length == 0) {
                found.add(new ApkInfo(f));
            } else {
                collect(f, found);
            }
        }
    }
}
