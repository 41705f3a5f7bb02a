package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Log files (.log) that apps leave on the storage, all cleaned at once on
 * CommonCleanNoNeedSelectActivity.
 */
public class LogCleanType extends CleanCategory {

    public LogCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        cleanType = "log";
    }

    @Override
    public List<ApkInfo> findFiles() {
        return queryExtensions("log");
    }
}
