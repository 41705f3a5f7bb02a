/*
 * Collects temporary files by passing both the tmp and temp extensions to queryExtensions, and
 * sets the inherited cleanType to "tmp".
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Temporary files (.tmp, .temp), all cleaned at once on CommonCleanNoNeedSelectActivity.
 */
public class TmpCleanType extends CleanCategory {

    public TmpCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        cleanType = "tmp";
    }

    @Override
    public List<ApkInfo> findFiles() {
        // Both spellings go in one call, so a file with either ending is listed once.
        return queryExtensions("tmp", "temp");
    }
}
