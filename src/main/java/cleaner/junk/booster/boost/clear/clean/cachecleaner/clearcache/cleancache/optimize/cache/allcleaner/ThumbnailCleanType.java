package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's thumbnail cache: every non-empty file under DCIM/.thumbnails and its subfolders,
 * dot names included, as SizeGetter measures it. All are removed at once on
 * CommonCleanNoNeedSelectActivity.
 */
public class ThumbnailCleanType extends CleanCategory {

    public ThumbnailCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        cleanType = "thumb";
    }

    @Override
    public List<ApkInfo> findFiles() {
        List<ApkInfo> found = new ArrayList<>();
        collect(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails"), found);
        return found;
    }

    public static void collect(File dir, List<ApkInfo> found) {
        File[] entries = dir.listFiles();
        if (entries == null) return;
        for (File f : entries) {
            if (f.isDirectory()) {
                collect(f, found);
            } else if (f.length() > 0) {
                found.add(new ApkInfo(f));
            }
        }
    }
}
