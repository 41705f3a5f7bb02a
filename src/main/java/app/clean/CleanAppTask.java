package app.clean;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.ShowAppActivity2;

/**
 * Hands its app list to ShowAppActivity2 and accepts only packages not flagged as system apps.
 */
public class CleanAppTask extends AppTask {
    public CleanAppTask(Context context, int flag, int maxCount) {
        super(context, flag, maxCount);
    }


    @Override
    public void openDetailPage() {

        ShowAppActivity2.showApps(appList, this);
        ShowAppActivity2.loading=false;
    }

    @Override
    public boolean acceptPackage(boolean isSys) {
        return !isSys;
    }
}
