/*
 * Builds the cache card's data. runScanTask walks the installed packages, measures each cache with
 * cacheSize, keeps the non-empty ones in items and reports progress. onScanFinished totals items
 * for the summary. openDetailPage passes that same list to CleanCacheActivity through a static
 * field, so the page sees whatever items holds at that moment.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import cache.util.CacheItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.SizeGetter;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.notifyAlarm;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo.ScanSummary;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The cache card: measures every installed app's cache and keeps one CacheItem per app that has
 * one; its page is CleanCacheActivity.
 */
public class CacheTask extends CleanCategory {

    /**
     * Replaced as a whole at the end of each scan rather than filled in place, so a reader sees
     * either the previous result or the complete new one.
     */
    public List<CacheItem> items = new ArrayList<>();

    public CacheTask(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public void runScanTask(ExecutorService executor) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<CacheItem> found = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo info = packages.get(i).applicationInfo;
            // A package without applicationInfo counts as 0 and is skipped, which also keeps the
            // label and icon calls from running on null.
            long size = info == null ? 0 : cacheSize(packages.get(i));
            if (size > 0) {
                found.add(new CacheItem(context, String.valueOf(info.loadLabel(pm)), size, pm.getApplicationIcon(info), info.sourceDir, info));
            }
            // Percentage after each package: with 200 packages, the 50th gives 25. The division
            // happens only inside the loop, so an empty package list just leaves items empty.
            setProgress((i + 1) * 100f / packages.size());
        }
        items = found;
    }

    /** The package's cache bytes, or 0 when it cannot be measured. */
    public long cacheSize(PackageInfo pi) {
        try {
            // Where DateUtil allows it, the public StorageStatsManager query returns the cache
            // bytes for the current user directly.
            if (DateUtil.useStorageStatsManager()) {
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                return ssm.queryStatsForPackage(pi.applicationInfo.storageUuid, pi.packageName, Process.myUserHandle()).getCacheBytes();
            }
            // The hidden callback, as SizeGetter uses it (with its 26 KB floor).
            PackageManager pm = context.getPackageManager();
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            notifyAlarm.SizeHolder holder = new notifyAlarm.SizeHolder();
            CountDownLatch done = new CountDownLatch(1);
            new SizeGetter.PackageStatsTask(pi, pm, done, method, holder).run();
            // The wait's result is ignored: after 10 seconds, the holder's size is returned as it
            // then stands.
            done.await(10, TimeUnit.SECONDS);
            return holder.size;
        } catch (Exception e) {
            AppLogger.log("cache size failed " + pi.packageName + " " + e);
            return 0;
        }
    }

    @Override
    public void onScanFinished(boolean afterClean) {
        long size = 0;
        for (CacheItem item : items) {
            size += item.getSize();
        }
        // Example: items of 3 MB and 5 MB give a summary of 2 items and 8 MB.
        showScanResult(new ScanSummary(items.size(), size), afterClean);
    }

    @Override
    public void openDetailPage() {
        // The list reference itself is shared, not a copy.
        CleanCacheActivity.cacheItems = items;
    }

    @Override
    public Class getDetailActivity() {
        return CleanCacheActivity.class;
    }
}
