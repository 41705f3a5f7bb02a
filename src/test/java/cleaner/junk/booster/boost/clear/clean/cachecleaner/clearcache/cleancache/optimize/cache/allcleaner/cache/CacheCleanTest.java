/*
 * Robolectric tests for the cache card, the clean-cache page and the accessibility service that
 * taps through the system storage screen. Cache sizes come from StorageStats, or from PackageStats
 * through the hidden callback when SDK_INT is forced below 26. SDK_INT is a static field set by
 * reflection and reset to 35 after each test. A clean runs in this order: the card scans, the page
 * either opens storage settings and arms the service or teaches how to enable it, the service
 * reports back with a cleaned extra, and the page returns to the main screen with cachecleaned so
 * the card rescans. A package-manager shadow installed for the whole class records the size asked
 * of freeStorageAndNotify.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.text;

import android.Manifest;
import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cache.util.CacheItem;
import cache.util.SystemUtil;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainScreenTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;

import com.qb.ad.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CacheCleanTest.FreeStorageShadow.class)
public class CacheCleanTest {

    /** Records what freeStorageAndNotify is asked for. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class FreeStorageShadow extends ShadowApplicationPackageManager {
        /**
         * Static, so it holds the last request across tests. Each freeStorage check reads it right
         * after its own call.
         */
        static long requested;

        @Implementation
        @Override
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // Only records the size; the observer is not called.
            requested = size;
        }
    }

    final Context context = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = context.getContentResolver();

    @After
    public void restoreSdk() {
        // sdk() changes a static field, so without this reset a lowered level would carry over
        // into later tests in the same JVM.
        sdk(35);
    }

    static void settle(CacheTask task) throws InterruptedException {
        // Sleeps 10 ms so the background scan can progress, then runs any main-looper work it
        // posted. This repeats while the task still reports scanning, and the do-while idles at
        // least once even if the scan already ended.
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (task.scanning);
    }

    static void sdk(int level) {
        // Overwrites Build.VERSION.SDK_INT by reflection, so code that branches on the platform
        // level takes the chosen branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    PackageInfo install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(pi);
        return pi;
    }

    /**
     * Sets only cacheBytes. A second call for the same package replaces the earlier stats, which
     * is how a cache that shrank after a clean is modelled.
     */
    void cache(String pkg, long bytes) {
        StorageStats stats = new StorageStats();
        stats.cacheBytes = bytes;
        shadowOf(context.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Writes the two secure settings the enabled check reads: the master switch and the
     * colon-separated service list.
     */
    void enableService(int enabled, String services) {
        Settings.Secure.putInt(resolver, "accessibility_enabled", enabled);
        Settings.Secure.putString(resolver, "enabled_accessibility_services", services);
    }

    String serviceName() {
        // Builds the entry in package/class form, as it appears in the enabled list.
        return context.getPackageName() + "/" + Service.class.getCanonicalName();
    }

    @Test
    public void cardMeasuresCachesAndOpensCleanCachePageWithOneItemPerApp() throws Exception {
        install("a.one", "One");
        install("a.two", "Two");
        cache("a.one", 50_000);
        // a.two has zero cache and is left off the card, so the count is 1.
        cache("a.two", 0);
        Activity host = Robolectric.setupActivity(Activity.class);
        FrameLayout card = new FrameLayout(host);
        CacheTask task = new CacheTask(host, R.drawable.app, R.string.cache);
        task.bindContainer(card);
        // The task runs its scan on the given executor, and settle waits until it ends.
        task.scheduleOn(java.util.concurrent.Executors.newSingleThreadExecutor());
        settle(task);
        assertEquals("1", text(card, R.id.num));
        assertEquals(DateUtil.formatSize(host, 50_000), text(card, R.id.size));

        card.findViewById(R.id.clickablearea).performClick();
        assertEquals(CleanCacheActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The page gets its items through a static list, one per app with cache, each carrying
        // label, size and icon.
        CacheItem item = CleanCacheActivity.cacheItems.get(0);
        assertEquals(Arrays.asList("One", 50_000L, true), Arrays.asList(item.getLabel(), item.getSize(), item.icon != null));
        assertEquals(1, CleanCacheActivity.cacheItems.size());

        // After a clean the rescan shows what was freed.
        cache("a.one", 30_000);
        // The cache fell from 50,000 to 30,000, so the rescan shows 50,000 − 30,000 = 20,000
        // freed.
        task.refreshAfterClean();
        settle(task);
        assertTrue(text(card, R.id.size).contains(host.getString(R.string.freed, DateUtil.formatSize(host, 20_000))));
    }

    @Test
    public void theRescanAfterACleanAddsNothingToTheMainScreensIncreaseBar() throws Exception {
        sdk(Build.VERSION_CODES.Q);
        install("a.one", "One");
        cache("a.one", 5000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 main = controller.get();
        MainScreenTest.settle(main.tasks);
        // the cache card's 5000 and the plugins card's, which counts the app's bytes
        long found = main.accumulatedSize;
        assertEquals(10_000, found);
        cache("a.one", 1000);
        // The cachecleaned extra triggers a rescan. Its reduced 1,000 bytes must not be added, so
        // accumulatedSize stays at 10,000.
        controller.newIntent(new Intent(context, MainActivity2.class).putExtra("cachecleaned", true));
        MainScreenTest.settle(main.tasks);
        assertEquals(found, main.accumulatedSize);
        // The increase bar keeps showing the first total.
        assertEquals("+ " + DateUtil.formatSize(context, found), text(main, R.id.increasetext));
    }

    @Test
    public void beforeOreoTheHiddenCallbackMeasuresCachesAboveTheFloor() throws Exception {
        // Level 25 sends the scan to the hidden PackageStats callback instead of
        // StorageStatsManager.
        sdk(25);
        PackageStats big = new PackageStats("a.big");
        big.cacheSize = 30 * 1024;
        PackageStats small = new PackageStats("a.small");
        small.cacheSize = 20 * 1024;
        shadowOf(context.getPackageManager()).addPackage(install("a.big", "Big"), big);
        shadowOf(context.getPackageManager()).addPackage(install("a.small", "Small"), small);
        final CacheTask task = new CacheTask(context, R.drawable.app, R.string.cache);
        // The callback arrives on the main thread, as the system's does on its own thread.
        Thread scan = new Thread(() -> task.runScanTask(null));
        scan.start();
        // Pumps the main looper in 10 ms steps until the scan thread ends, so the callbacks it
        // waits for get delivered.
        while (scan.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            scan.join(10);
        }
        // The 30 KiB cache is kept and the 20 KiB one dropped, leaving one item of 30,720 bytes.
        assertEquals(1, task.items.size());
        assertEquals(30 * 1024L, task.items.get(0).getSize());
    }

    @Test
    public void cleanWithServiceEnabledOpensStorageSettingsArmedAndCleanedShowsResult() {
        enableService(1, serviceName());
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Storage";
        // Registers an activity for the internal storage settings intent so that it resolves.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), settings);
        CleanCacheActivity.cacheItems = new ArrayList<>(Arrays.asList(new CacheItem(context, "One", 4096, null, null, null)));
        // armed is static; clearing it means the later assertion proves the click armed it.
        Service.armed = false;
        ActivityController<CleanCacheActivity> controller = Robolectric.buildActivity(CleanCacheActivity.class).setup();
        CleanCacheActivity page = controller.get();

        // With the service enabled, the clean button opens storage settings and arms the service.
        page.findViewById(R.id.bottomcard).performClick();
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(Service.armed);

        // A new intent with cleaned true is how the service reports back. The page then shows the
        // result and stores autosucc in cache_setting.
        controller.newIntent(new Intent().putExtra("cleaned", true));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bigfileresult).getVisibility());
        assertTrue(page.getSharedPreferences("cache_setting", 0).getBoolean("autosucc", false));
        page.findViewById(R.id.back).performClick();
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        // The cachecleaned extra on the way back is what makes the main screen rescan its cards.
        assertTrue(main.getBooleanExtra("cachecleaned", false));
    }

    @Test
    public void cleanWithoutServiceTeachesAndOpensAccessibilitySettings() {
        enableService(0, null);
        CleanCacheActivity page = Robolectric.setupActivity(CleanCacheActivity.class);
        page.findViewById(R.id.bottomcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cache_ok).performClick();
        page.watcher.stopped = true;
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(page).getNextStartedActivity().getAction());
        // Pressing OK closes the teaching dialog as it opens accessibility settings.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serviceClicksTheCachedDataControlThenOkOnlyWhenArmed() {
        // Builds a fake settings screen: a row labelled Cached data and an OK button, each
        // recording its own click.
        Activity screen = Robolectric.setupActivity(Activity.class);
        final List<String> clicks = new ArrayList<>();
        LinearLayout root = new LinearLayout(screen);
        LinearLayout row = new LinearLayout(screen);
        TextView label = new TextView(screen);
        label.setText("Cached data");
        row.addView(label);
        row.setOnClickListener(v -> clicks.add("cached"));
        Button ok = new Button(screen);
        ok.setText("OK");
        ok.setOnClickListener(v -> clicks.add("ok"));
        root.addView(row);
        root.addView(ok);
        screen.setContentView(root);
        // The host's window shows, so its nodes can be queried and clicked.
        ((ViewRootImpl) root.getRootView().getParent()).dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityNodeInfo node = root.createAccessibilityNodeInfo();
        // Lets this process query the node tree it built, which the service then searches.
        node.setQueryFromAppProcessEnabled(root, true);
        Service service = Robolectric.setupService(Service.class);
        shadowOf(service).setRootInActiveWindow(node);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");

        Service.armed = false;
        // While the service is unarmed, the same event causes no clicks.
        service.onAccessibilityEvent(event);
        assertEquals(0, clicks.size());

        Service.prepareClean();
        // Each event does one step: the first clicks the Cached data row and the second clicks OK.
        // After that the service disarms and reports back.
        service.onAccessibilityEvent(event);
        service.onAccessibilityEvent(event);
        assertEquals(Arrays.asList("cached", "ok"), clicks);
        assertFalse(Service.armed);
        Intent back = shadowOf(service).getNextStartedActivity();
        assertEquals(CleanCacheActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("cleaned", false));
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void accessibilityServiceMatchesItsEntryInTheEnabledList() {
        // The list is colon-separated and matched without regard to case, so the upper-cased entry
        // listed after another service still counts.
        enableService(1, "x.y/x.y.Other:" + serviceName().toUpperCase());
        assertTrue(CleanCacheActivity.isAccessibilityServiceEnabled(context, Service.class));
        // With the master switch off, a listed service does not count.
        enableService(0, serviceName());
        assertFalse(CleanCacheActivity.isAccessibilityServiceEnabled(context, Service.class));
        // Another service on its own does not match.
        enableService(1, "x.y/x.y.Other");
        assertFalse(CleanCacheActivity.isAccessibilityServiceEnabled(context, Service.class));
    }

    @Test
    public void freeStorageAsksForTheDataPartitionButNeverLessThanTheFloor() {
        CleanCacheActivity page = Robolectric.buildActivity(CleanCacheActivity.class).get();
        // Registers 1,000,000 blocks for the data directory. At 4,096 bytes a block that is
        // 4,096,000,000 bytes, which is below the floor, so 214,748,364,800 is asked for instead.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 0, 0);
        page.freeStorage(context);
        assertEquals(214748364800L, FreeStorageShadow.requested);
        // 100,000,000 blocks give 409,600,000,000 bytes, above the floor, so that product is asked
        // for.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000_000, 0, 0);
        page.freeStorage(context);
        assertEquals(100_000_000L * 4096, FreeStorageShadow.requested);
    }

    @Test
    public void cacheCardIsLeftOutFromAndroid11AndTheHiddenScanFromAndroid8() {
        sdk(29);
        // The cache card is restricted from level 30 on, and the hidden scan is unsupported from
        // level 26 on.
        assertFalse(DateUtil.isRestricted());
        sdk(30);
        assertTrue(DateUtil.isRestricted());
        sdk(25);
        assertFalse(SystemUtil.isCacheScanUnsupported());
        sdk(26);
        assertTrue(SystemUtil.isCacheScanUnsupported());
    }
}
