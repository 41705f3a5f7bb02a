package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * APK files whose app, or whose version of the app, is not installed (install states 1 and 2).
 */
public class ApkNotInstalledCleanType extends CleanCategory {

    public ApkNotInstalledCleanType(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public List<ApkInfo> findFiles() {
        return ApkParser.findApks(this, ApkParser.NOT_INSTALLED, ApkParser.NEWER);
    }
}
