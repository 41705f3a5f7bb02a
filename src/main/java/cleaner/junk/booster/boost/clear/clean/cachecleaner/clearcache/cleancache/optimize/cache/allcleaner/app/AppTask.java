/*
 * Scans the installed user apps for one cleaner card, measures each app's storage, and shows up to
 * six app icons and a size total on the card. runScanTask calls scanApps, which reloads sizes
 * saved in SharedPreferences, reuses each saved entry whose version still matches, and measures
 * the rest through either the hidden getPackageSizeInfo callback or StorageStatsManager; a
 * CountDownLatch holds the scan until every package is counted. appList is the shared result:
 * measuring code writes it under its own lock, and the card, the summary and the detail page read
 * it. When the storage stats API needs usage access that has not been granted, the card shows a
 * guide dialog, and a background thread polls for the permission.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import app.clean.AppSizeInfo;
import cache.util.SystemUtil;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo.ScanSummary;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;
import appcore.files.thumbnail.AppIconLoader;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import com.qb.ad.sdk.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class AppTask extends CleanCategory {

    /**
     * Private preferences file "uninstaller" that holds the serialized app list under this class's
     * name as key, so subclasses keep separate caches.
     */
    public SharedPreferences prefs;

    /**
     * Apps found by the current scan; measuring code appends under synchronized(appList), and the
     * list is sorted newest update first once the scan completes.
     */
    public ArrayList<AppSizeInfo> appList = new ArrayList<AppSizeInfo>();
    /**
     * Reflected PackageManager.getPackageSizeInfo(String, IPackageStatsObserver); it is not set if
     * the lookup fails, and invoking a null method then throws inside PackageSizeThread, whose
     * outer catch counts that package down.
     */
    public Method sizeMethod;
    public CountDownLatch scanLatch;
    /**
     * completedCount counts freshly measured apps, not cache hits, while pendingCount counts all
     * packages to process; updateProgress turns the two into a percentage.
     */
    public int completedCount;
    public int pendingCount;

    /**
     * Snapshot of needsUsageAccess taken in onPrepare and read back through wasUsageAccessNeeded.
     */
    public boolean usageAccessWasNeeded;
    public UsageAccessWatcher usageAccessWatcher;

    public AppTask(Context context, int icon, int title) {
        super(context, icon, title);
        prefs = context.getSharedPreferences("uninstaller", Context.MODE_PRIVATE);
    }

    /**
     * True only when sizes come from StorageStatsManager and the usage-stats permission is
     * missing; on the reflection path no permission is required, so this returns false.
     */
    public static boolean needsUsageAccess(Context context) {
        return DateUtil.useStorageStatsManager() && !SystemUtil.hasUsageStatsPermission(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.appcard;
    }

    @Override
    public void onScanFinished(boolean afterClean) {
        // Totals the bytes of all listed apps; in both branches the result replaces the stored
        // summary.
        long size = 0;
        for (AppSizeInfo as : appList) {
            size += as.size;
        }
        ScanSummary su = new ScanSummary(appList.size(), size);
        if (afterClean) {
            // Freed space is the old total minus the new one: 500 MB before and 420 MB after gives
            // 80 MB, while a zero or negative difference shows nothing.
            long freedSize = getSummary().getSize() - size;
            if (freedSize > 0) {
                showFreedSize(freedSize);
            }
            showSummaryChange(getSummary(), su);
            setSummary(su);

        } else {
            showSummary(su);
            setSummary(su);

        }
        updateAppCards();
    }

    @Override
    public Class getDetailActivity() {
        return ShowAppActivity2.class;
    }

    @Override
    public void onPauseSave() {
        // Persists the current sizes so the next scan can skip measuring apps that have not
        // changed.
        saveToPrefs(appList);
        super.onPauseSave();
    }

    @Override
    public void checkUsageAccessOrStart() {
        // Without usage access the scan does not start; the guide dialog appears instead, and
        // granting access relaunches MainActivity2 through UsageAccessWatcher.
        if (needsUsageAccess(context)) {
            showUsageAccessDialog();
        } else {
            super.checkUsageAccessOrStart();
        }
    }

    @Override
    public void refreshOnResume() {
        super.refreshOnResume();
        refreshCard();

        updateAppCards();
        // Keeps the action hidden while the permission is still missing, since a scan could not
        // read sizes then.
        if (needsUsageAccess(context)) {
            getActionView().setVisibility(View.GONE);
        }

        if (appList != null) {
            for (AppSizeInfo as : appList) {
                // The badge appears as soon as any listed app is selected, that is, preselected as
                // new since the last saved scan.
                if (as.selected && getBadgeView() != null) {
                    getBadgeView().setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

    }

    @Override
    public void openDetailPage() {
        // Hands the live list and this task to the detail screen through static state; dataReady
        // tells that screen the list can be read. No activity is started here.
        ShowAppActivity2.setApps(appList, this);
        ShowAppActivity2.dataReady = true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (getBadgeView() != null) getBadgeView().setVisibility(View.INVISIBLE);
        // Recorded before the scan so later code can tell whether the card was prepared without
        // the permission.
        usageAccessWasNeeded = needsUsageAccess(context);
        getLoadingView().setVisibility(View.INVISIBLE);
        if (usageAccessWasNeeded) {
            getActionView().setVisibility(View.GONE);
        }
    }


    /**
     * Polls for usage access every 300 ms; once the permission is granted it stops and opens
     * MainActivity2 from the task's context. stopped is volatile because openUsageSettings sets it
     * from another thread.
     */
    public class UsageAccessWatcher extends Thread {

        public volatile boolean stopped;
        public long startTime = System.currentTimeMillis();

        @Override
        public void run() {
            super.run();

            // The five-minute limit runs from startTime, which is set when the thread object is
            // created, not when it starts.
            while (!stopped && System.currentTimeMillis() - startTime <= 5 * 60 * 1000) {
                if (SystemUtil.hasUsageStatsPermission(context)) {
                    // Set before the launch so the loop ends after this pass and the activity
                    // opens only once.
                    stopped = true;

                    Intent i = new Intent(context, MainActivity2.class);
                    context.startActivity(i);
                }

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

    public void openUsageSettings() {
        Intent intent = new Intent(
                Settings.ACTION_USAGE_ACCESS_SETTINGS);
        context.startActivity(intent);

        // Stops any earlier watcher so that a single thread polls at a time.
        if (usageAccessWatcher != null) {
            usageAccessWatcher.stopped = true;
        }
        usageAccessWatcher = new UsageAccessWatcher();
        usageAccessWatcher.start();
    }

    public boolean wasUsageAccessNeeded() {
        return usageAccessWasNeeded;
    }

    public Dialog teachDialog;

    public void showUsageAccessDialog() {
        teachDialog = new Dialog(context,
                R.style.myBackgroundStyle);
        teachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.cache_teach_usagepermission, null);
        teachDialog.setContentView(textEntryView);
        // The labels come from settings strings; a missing or empty value keeps the layout's
        // default text.
        String cacheoff = SystemUtil.getSettingsStringOrNull(context, "accessibility_feature_state_off");
        String cacheOn = SystemUtil.getSettingsStringOrNull(context, "accessibility_feature_state_on");
        String cachePermit = SystemUtil.getSettingsStringOrNull(context, "permit_usage_access");
        TextView cacheOffTxt = (TextView) textEntryView.findViewById(R.id.cache_off);
        if (!TextUtils.isEmpty(cacheoff)) {
            cacheOffTxt.setText(cacheoff);
        }
        TextView cacheOnTxt = (TextView) textEntryView.findViewById(R.id.cache_on);
        if (!TextUtils.isEmpty(cachePermit)) {
            cacheOnTxt.setText(cachePermit);
        }
        View buttonOk = textEntryView.findViewById(R.id.cache_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Starting the watcher before dismissing means that coming back from settings with
                // access granted reopens the main screen.
                openUsageSettings();
                teachDialog.dismiss();
            }
        });

        teachDialog.setCanceledOnTouchOutside(true);
        teachDialog.show();

    }

    public void scanApps() {

        // Clears results and counters so a rescan starts empty; loadCachedApps rebuilds
        // cachedApps, but cachedPackageNames is never cleared and only grows.
        appList.clear();
        completedCount = 0;
        loadCachedApps();

        PackageManager pm = context.getPackageManager();
        Class clz = pm.getClass();
        Class[] paramTypes = new Class[]{String.class, IPackageStatsObserver.class};
        try {
            sizeMethod = clz.getMethod("getPackageSizeInfo", paramTypes);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        long t1 = System.currentTimeMillis();
        // filterUserApps already drops system packages, so the system-flag checks below skip a
        // package only if that method returns one.
        List<PackageInfo> packages = filterUserApps(pm.getInstalledPackages(0));

        pendingCount = packages.size();
        for (PackageInfo packageInfo : packages) {

            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                pendingCount--;
            }
        }
        // The latch counts every non-system package exactly once: cache hits count down right
        // away, measured packages count down in the observer's finally block, and a package whose
        // measuring fails counts down where it fails.
        scanLatch = new CountDownLatch(pendingCount);
        for (PackageInfo packageInfo : packages) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                continue;
            }
            // A saved entry is reused only when both the package name and the versionCode match;
            // otherwise the app is measured again.
            AppSizeInfo as = findCachedApp(packageInfo.packageName, packageInfo.versionCode);
            if (as != null) {
                scanLatch.countDown();
                synchronized (appList) {
                    appList.add(as);
                }
            } else {
                // run() is called directly, so measuring happens on this scanning thread one
                // package at a time; on the StorageStatsManager path each package is counted down
                // before the loop moves on.
                new PackageSizeThread(packageInfo).run();
            }

        }

        try {
            // The latch reaches zero only after each non-system package has been counted down
            // once.
            scanLatch.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        long t2 = System.currentTimeMillis();

        synchronized (appList) {
            for (AppSizeInfo as : appList) {
                // Final sizes are computed only after all results are in, cache hits included.
                as.calculateSize(context);
            }
        }

        Collections.sort(appList, new Comparator<AppSizeInfo>() {

            @Override
            public int compare(AppSizeInfo arg0, AppSizeInfo arg1) {
                // The negated comparison orders by last update, newest first: an app updated
                // yesterday comes before one updated last month.
                return -Long.compare(arg0.getLastUpdate(), arg1.getLastUpdate());
            }
        });

        long t3 = System.currentTimeMillis();

        // The first value is the whole scan time, the second only the size calculation and the
        // sort.
        Log.d("p", "getapplist t=" + (t3 - t1));
        Log.d("p", "computer size t=" + (t3 - t2));
    }

    /**
     * Package names from the last saved list, zero-size entries included; a freshly measured app
     * missing from this set is preselected, but only when the set is non-empty, so the first scan
     * preselects nothing.
     */
    public HashSet<String> cachedPackageNames = new HashSet<String>();

    public final void saveToPrefs(ArrayList<AppSizeInfo> appList) {
        StringBuffer sb = new StringBuffer();
        for (AppSizeInfo as : appList) {
            // Entries are joined with ";;;;", the same separator loadCachedApps splits on.
            sb.append(as.toSaveString() + ";;;;");
        }
        prefs.edit().putString(this.getClass().getName(), sb.toString()).commit();

    }

    public final void loadCachedApps() {
        cachedApps.clear();
        String saved = prefs.getString(this.getClass().getName(), "");
        // With nothing saved, split yields one empty entry; an entry that fails to parse, throws
        // or returns null is skipped silently.
        String[] entries = saved.split(";;;;");
        for (String s : entries) {

            try {
                AppSizeInfo as = AppSizeInfo.fromSaveString(context, context.getPackageManager(), s);
                if (as != null) {
                    cachedPackageNames.add(as.packageName);
                    // Only entries with a positive size can be reused; zero-size apps are
                    // remembered by name but measured again.
                    if (as.size > 0) {
                        cachedApps.add(as);
                    }
                }
            } catch (Exception e1) {
            } catch (Error e1) {
            }

        }

    }

    public List<AppSizeInfo> cachedApps = new ArrayList<AppSizeInfo>();

    public AppSizeInfo findCachedApp(String packageName, int versionCode) {
        AppLogger.log("find from cache pack=" + packageName + " , ver=" + versionCode);

        try {
            // The first entry with a matching package name decides: the same versionCode returns
            // it, and a different one returns null so an updated app is measured again.
            for (AppSizeInfo as : cachedApps) {
                if (as.getPackageName().equals(packageName)) {

                    if (as.versionCode == versionCode) {
                        AppLogger.log("version equal return=" + as);
                        return as;
                    } else {
                        as = null;
                        AppLogger.log("version not equal return=" + as);
                        return null;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateAppCards() {

        // The six icon slots of the card layout, filled in order.
        List<View> slots = new ArrayList<View>();
        View c1 = cardView.findViewById(R.id.app1);
        View c2 = cardView.findViewById(R.id.app2);
        View c3 = cardView.findViewById(R.id.app3);
        View c4 = cardView.findViewById(R.id.app4);
        View c5 = cardView.findViewById(R.id.app5);
        View c6 = cardView.findViewById(R.id.app6);

        slots.add(c1);
        slots.add(c2);
        slots.add(c3);
        slots.add(c4);
        slots.add(c5);
        slots.add(c6);

        if (appList != null) {


            // At most the first six apps of the sorted list, which after a scan are the six most
            // recently updated.
            List<AppSizeInfo> shownApps = new ArrayList<AppSizeInfo>();
            for (AppSizeInfo i : appList) {
                shownApps.add(i);
                if (shownApps.size() >= 6) {
                    break;
                }
            }

            for (int i = 0; i < 6; i++) {
                if (i < shownApps.size()) {
                    slots.get(i).setVisibility(View.VISIBLE);
                    bindAppCard(slots.get(i), shownApps.get(i),
                            (TextView) slots.get(i).findViewById(R.id.appsize), i < 5, shownApps.get(i).getSize());
                } else {
                    slots.get(i).setVisibility(View.INVISIBLE);
                }
            }
            cardView.findViewById(R.id.screenshotpreviewcard).setVisibility(appList.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
            // The count label appears from seven apps on and reads the list size minus five, so
            // nine apps give "+4".
            cardView.findViewById(R.id.screenshotnum).setVisibility(appList.size() >= 7 ? View.VISIBLE : View.INVISIBLE);
            if (appList.size() >= 7) {
                ((TextView) cardView.findViewById(R.id.screenshotnum)).setText("+" + (appList.size() - 5));
            }
        }
    }

    /**
     * Receives the sizes of one package on either path and appends an AppSizeInfo; each path
     * counts the package down in its finally block, whether or not building the entry succeeded.
     */
    public class PackageStatsObserver extends IPackageStatsObserver.Stub {

        public PackageInfo packageInfo;
        public String appLabel, packageName, versionName;
        public int versionCode;
        public long installTime;

        public PackageStatsObserver(String appLabel,
                                    PackageInfo packageInfo, String packageName) {
            this.appLabel = appLabel;
            this.packageInfo = packageInfo;
            // Version and first-install time are copied at construction, so the entry matches the
            // package state seen during the scan.
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            installTime = packageInfo.firstInstallTime;

            this.packageName = packageName;
        }

        @Override

        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)

        {
            Log.d("p", "" + pStats.cacheSize);

            try {
                AppSizeInfo appInfo = new AppSizeInfo(appLabel, 0, "", null, packageName, installTime, packageInfo.applicationInfo, versionName);

                appInfo.versionCode = versionCode;

                // Sizes are taken from the PackageStats that the system callback delivers.
                appInfo.setSizeStats(pStats);

                if (cachedPackageNames.size() > 0) {
                    if (!cachedPackageNames.contains(appInfo.packageName)) {
                        appInfo.selected = true;
                    }
                }
                synchronized (appList) {
                    appList.add(appInfo);
                    completedCount++;
                }

                // Progress is reported after the lock is released, using the count as read at that
                // moment.
                updateProgress(completedCount);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                scanLatch.countDown();
            }

        }

        public void queryStats() {
            try {

                AppSizeInfo appInfo = new AppSizeInfo(appLabel, 0, "", null, packageName, installTime, packageInfo.applicationInfo, versionName);

                if (cachedPackageNames.size() > 0) {
                    if (!cachedPackageNames.contains(appInfo.packageName)) {
                        appInfo.selected = true;
                    }
                }

                appInfo.versionCode = versionCode;

                // Queries the app's own storage volume for the current user; this call needs the
                // usage access that needsUsageAccess checks.
                StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                UUID storageUuid = packageInfo.applicationInfo.storageUuid;

                StorageStats storageStats = null;
                UserHandle myUserHandle = android.os.Process.myUserHandle();


                try {
                    storageStats = storageStatsManager.queryStatsForPackage(storageUuid, packageName, myUserHandle);

                    // The total is app, cache and data bytes added together: 40 MB + 15 MB + 25 MB
                    // gives 80 MB.
                    long total = storageStats.getAppBytes() + storageStats.getCacheBytes() + storageStats.getDataBytes();
                    appInfo.updateSize(context, total);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }


                // If the query failed, the entry is still added, just without updateSize.
                synchronized (appList) {
                    appList.add(appInfo);
                    completedCount++;
                }

                updateProgress(completedCount);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                scanLatch.countDown();
            }

        }
    }

    /**
     * Keeps packages that have an ApplicationInfo, are not system apps, are not this app, and pass
     * includePackage on whether DateUtil.getAppPackages lists them; when that call returns null
     * the result is empty.
     */
    public List<PackageInfo> filterUserApps(List<PackageInfo> packages) {
        List<String> filterNames = DateUtil.getAppPackages(context);
        List<PackageInfo> pis = new ArrayList<PackageInfo>();

        for (PackageInfo pi : packages) {

            if ((pi.applicationInfo != null)) {

                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {


                    if (!context.getPackageName().equals(pi.packageName)) {
                        if (filterNames != null) {
                            if (includePackage(filterNames.contains(pi.packageName))) {
                                pis.add(pi);
                            }
                        }
                    }

                }

            }
        }

        return pis;
    }

    /**
     * Returns its argument, so by default a package passes only if the DateUtil list contains it;
     * subclasses can override this to change the rule.
     */
    public boolean includePackage(boolean hasLauncherEntry) {
        return hasLauncherEntry;
    }

    /**
     * Measures one package; since scanApps calls run() directly, no separate thread is started.
     */
    public class PackageSizeThread extends Thread {

        public PackageInfo packageInfo;

        public PackageSizeThread(PackageInfo packageInfo) {
            this.packageInfo = packageInfo;
        }

        @Override

        public void run() {

            try {


                ApplicationInfo info = packageInfo.applicationInfo;
                String appLabel;
                // The label is loaded here because the observer stores it on the result entry.
                appLabel = info.loadLabel(context.getPackageManager()).toString();
                PackageManager pManager = context.getPackageManager();


                Object[] args = {info.packageName, new PackageStatsObserver(appLabel, packageInfo, info.packageName)};

                try {
                    // Without the storage stats API, sizes arrive through the hidden getPackageSizeInfo callback
                    if (!DateUtil.useStorageStatsManager()) {
                        sizeMethod.invoke(pManager, args);
                    } else {
                        ((PackageStatsObserver) args[1]).queryStats();
                    }

                } catch (IllegalArgumentException e) {
                    // Each failure here counts the package down itself, because neither a callback
                    // nor a finally block will.
                    e.printStackTrace();
                    scanLatch.countDown();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    scanLatch.countDown();
                } catch (InvocationTargetException e) {
                    // the call was rejected, so no callback will count this package down
                    e.printStackTrace();
                    scanLatch.countDown();
                }

            } catch (Exception e) {
                // Covers failures before the size call, such as loading the label or a null
                // sizeMethod.
                e.printStackTrace();
                scanLatch.countDown();
            }

        }

    }

    public void updateProgress(int completedCount) {

        // Integer division happens before the cast, so 3 of 8 gives 300 / 8 = 37, then 37.0;
        // pendingCount is not zero here, since this runs only after a package has been measured.
        setProgress((float) (completedCount * 100 / pendingCount));

    }

    @Override
    public void runScanTask(ExecutorService executor) {
        // Runs scanApps directly on the calling thread, then stores the resulting count and byte
        // total as the summary.
        scanApps();
        long size = 0;
        for (AppSizeInfo as : appList) {
            size += as.size;
        }
        // The summary is set without being shown; after a clean, onScanFinished measures the freed
        // space against it.
        setSummary(new ScanSummary(appList.size(), size));
    }

    @Override
    public void setupContent(ViewGroup group) {
    }

    @Override
    public void updateItems(List<String> list) {
    }

    /**
     * The card is always shown and cannot be dismissed.
     */
    @Override
    public boolean isVisibleCard() {
        return true;
    }

    @Override
    public boolean isDismissible() {
        return false;
    }


    public void bindAppCard(View slot, AppSizeInfo info, TextView sizeView, boolean b,
                            long size) {
        ImageView icon = (ImageView) slot.findViewById(R.id.appicon);
        // Only the icon appears in the slot; the size text is hidden.
        sizeView.setVisibility(View.GONE);

        AppIconLoader.load(context, icon, info.getAppInfo());
    }
}
