package app.clean;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.ShowAppActivity2;

/**
 * Hands its app list to ShowAppActivity2 and keeps only the user packages without a launcher entry
 * (plugins).
 */
public class CleanAppTask extends AppTask {
    public CleanAppTask(Context context, int icon, int title) {
        super(context, icon, title);
    }


    @Override
    public void openDetailPage() {

        ShowAppActivity2.setApps(appList, this);
        ShowAppActivity2.dataReady=true;
    }

    @Override
    public boolean includePackage(boolean hasLauncherEntry) {
        return !hasLauncherEntry;
    }
}
