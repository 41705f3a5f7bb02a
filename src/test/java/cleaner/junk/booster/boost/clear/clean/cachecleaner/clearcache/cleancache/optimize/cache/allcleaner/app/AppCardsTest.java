/*
 * Robolectric tests for the apps card and its list page. Fake user apps are installed into the
 * shadow package manager with launcher entries and storage sizes. A card task scans them into a
 * bound frame, and the card's counts, sizes and saved state are read back. Usage access is
 * switched through the shadow AppOpsManager, and each scan runs on a background thread that is
 * joined before onScanFinished runs on the test thread. Several tests chain the main screen, the
 * card, the list page and back again, checking the static hand-off of the app list, the tick rules
 * and the uninstall intents.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.rows;
import static testsupport.Views.text;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.clean.AppSizeInfo;
import app.clean.CleanAppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainScreenTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;

import com.qb.ad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppCardsTest {

    final Context context = RuntimeEnvironment.getApplication();
    final Activity host = Robolectric.setupActivity(Activity.class);
    final FrameLayout card = new FrameLayout(host);
    /**
     * Counter stored as each installed app's firstInstallTime. JUnit builds a fresh instance per
     * test, so it restarts at zero for every test.
     */
    long clock;

    /** Installs a user app of that version with a styled label, launchable or not, taking size bytes; later ones are newer. */
    PackageInfo install(String pkg, int version, boolean launcher, long size) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = version;
        // The pre-increment gives the first app time 1 and the next time 2. The newest-first order
        // checked on the list page depends on this.
        pi.firstInstallTime = ++clock;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = new SpannableString(pkg);
        pi.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(pi);
        // Only launchable apps get a MAIN/LAUNCHER resolve entry. Apps installed with launcher
        // false lack one, and the filter test depends on that difference.
        if (launcher) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
        // The size goes into codeBytes of stats registered for the default volume and this
        // process's user. The card's totals are built from these values.
        StorageStats stats = new StorageStats();
        stats.codeBytes = size;
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
        return pi;
    }

    /**
     * Sets the usage-stats app-op for this app's own uid and package. MODE_ALLOWED lets the card
     * measure apps; MODE_IGNORED sends it down the teaching path.
     */
    void usageAccess(int mode) {
        shadowOf(context.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * Binding comes first, so the card's views exist in the frame before the scan fills them. Use
     * rescan() for a task that is already bound.
     */
    AppTask scan(AppTask task) throws InterruptedException {
        task.bindContainer(card);
        return rescan(task);
    }

    /** Scans off the main thread, as the pool does, for five seconds at most. */
    AppTask rescan(AppTask task) throws InterruptedException {
        Thread scan = new Thread(() -> task.runScanTask(null));
        // Daemon, so a scan that never returns cannot keep the JVM alive after the five-second
        // join gives up.
        scan.setDaemon(true);
        scan.start();
        scan.join(5000);
        // Called on the test thread after the join, whether or not the scan ended. The card's
        // texts are read only after this call.
        task.onScanFinished(false);
        return task;
    }

    @Test
    public void appsCardMeasuresLauncherAppsShowsSixAndReusesSavedSizes() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The first scan runs with no apps installed, so the icon slots stay invisible.
        AppTask task = scan(new AppTask(host, R.drawable.app, R.string.apps));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.app1).getVisibility());
        // Installs eight launchable apps of 1,000 to 8,000 bytes: the total is 1,000 × (1+2+…+8) =
        // 36,000.
        for (int i = 0; i < 8; i++) {
            install("a.app" + i, 1, true, 1000 * (i + 1));
        }
        rescan(task);
        assertEquals("8", text(card, R.id.num));
        assertEquals(36_000, task.getSummary().getSize());
        assertEquals("+3", text(card, R.id.screenshotnum));
        assertEquals(View.VISIBLE, card.findViewById(R.id.app1).getVisibility());

        // Saved on pause; the next scan takes the saved size of an unchanged version.
        task.onPauseSave();
        // a.app0 now reports 99,000 bytes at the same version 1. A fresh measurement would make
        // the total 36,000 − 1,000 + 99,000 = 134,000.
        install("a.app0", 1, true, 99_000);
        AppTask again = scan(new AppTask(host, R.drawable.app, R.string.apps));
        // The total stays at 36,000 because the saved 1,000 bytes for a.app0 version 1 are used
        // instead of the new stats.
        assertEquals(36_000, again.getSummary().getSize());
    }

    @Test
    public void withoutUsageAccessTheCardTeachesAndOpensUsageSettingsThenReturnsOnGrant() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppTask task = new AppTask(host, R.drawable.app, R.string.apps);
        task.bindContainer(card);
        task.startLoading();
        // Before usage access is granted, the action view is hidden.
        assertEquals(View.GONE, task.getActionView().getVisibility());
        task.checkUsageAccessOrStart();
        // Pressing OK in the teaching dialog leads to the system usage-access settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cache_ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        // After the grant, waits up to five seconds for the task's watcher thread to end. The
        // watcher then starts MainActivity2.
        task.usageAccessWatcher.join(5000);
        assertEquals(MainActivity2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardOpensItsListWithNewAppsTickedAndUninstallsTheTicked() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        install("a.old", 1, true, 1000);
        // The first scan's saved state records a.old, so a.new, installed afterwards, counts as
        // new on the next scan.
        scan(new AppTask(host, R.drawable.app, R.string.apps)).onPauseSave();
        install("a.new", 1, true, 2000);
        AppTask task = scan(new AppTask(host, R.drawable.app, R.string.apps));

        card.findViewById(R.id.clickablearea).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowAppActivity2.class.getName(), open.getComponent().getClassName());
        // The page receives the task's own list object through a static field, along with a static
        // ready flag.
        assertSame(task.appList, ShowAppActivity2.apps);
        assertTrue(ShowAppActivity2.dataReady);
        ShowAppActivity2 page = Robolectric.buildActivity(ShowAppActivity2.class, open).setup().get();
        // The rows, in the card's order (newest first).
        List<View> rows = rows(page.findViewById(R.id.recycleview));
        // a.new has the later firstInstallTime, so it comes first. Only the app missing from the
        // saved state starts ticked.
        assertEquals(Arrays.asList("a.new", true, "a.old", false), Arrays.asList(
                text(rows.get(0), R.id.name), checked(rows.get(0)), text(rows.get(1), R.id.name), checked(rows.get(1))));
        // The badge counts ticked rows: 1 at first, then 2 after a.old is ticked.
        assertEquals("1", ((TextView) page.badge).getText().toString());

        rows.get(1).findViewById(R.id.checkclick).performClick();
        assertEquals("2", ((TextView) page.badge).getText().toString());
        // The bottom card starts one ACTION_DELETE intent per ticked app. The TreeSet sorts them,
        // so the assertion does not depend on the order they were started.
        page.findViewById(R.id.bottomcard).performClick();
        Set<String> deletes = new TreeSet<>();
        for (Intent delete; (delete = shadowOf(page).getNextStartedActivity()) != null; ) {
            deletes.add(delete.getAction() + " " + delete.getDataString());
        }
        assertEquals("[" + Intent.ACTION_DELETE + " package:a.new, " + Intent.ACTION_DELETE + " package:a.old]", deletes.toString());
    }

    /**
     * Grants both storage permissions before setup, then waits through MainScreenTest.settle on
     * the main screen's tasks, so callers read finished cards.
     */
    MainActivity2 startMain(ActivityController<MainActivity2> controller) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainScreenTest.settle(controller.setup().get().tasks);
        return controller.get();
    }

    @Test
    public void aTapOnTheAppsCardWithoutUsageAccessTeachesIt() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity2 main = startMain(Robolectric.buildActivity(MainActivity2.class));
        View card = ((ViewGroup) main.findViewById(R.id.appcontainer)).getChildAt(0);
        // Without usage access the card's clickable area is gone, so the tap lands on the card
        // itself, which shows the teaching dialog.
        assertEquals(View.GONE, card.findViewById(R.id.clickablearea).getVisibility());
        card.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cache_ok));
    }

    @Test
    public void appsUninstalledFromThePageLeaveItAndTheCardShowsWhatWasFreed() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        install("a.keep", 1, true, 1000);
        install("a.gone", 1, true, 3000);
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class);
        MainActivity2 main = startMain(controller);
        View card = main.findViewById(R.id.appcontainer);
        card.findViewById(R.id.clickablearea).performClick();
        ActivityController<ShowAppActivity2> page = Robolectric.buildActivity(ShowAppActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Ticks every row, so both apps are sent to uninstall.
        for (View row : rows(page.get().findViewById(R.id.recycleview))) row.findViewById(R.id.checkclick).performClick();
        page.get().findViewById(R.id.bottomcard).performClick();
        // The main screen is paused and stopped while the uninstall screens cover it.
        controller.pause().stop();
        // The system removed one app; the other's uninstall was cancelled.
        shadowOf(context.getPackageManager()).deletePackage("a.gone");
        // Pausing and resuming the page drops apps that are no longer installed. That leaves
        // a.keep alone, with the badge at 1.
        page.pause().resume();
        List<View> rows = rows(page.get().findViewById(R.id.recycleview));
        assertEquals(Arrays.asList(1, "a.keep", "1"), Arrays.asList(rows.size(), text(rows.get(0), R.id.name),
                ((TextView) page.get().badge).getText().toString()));

        page.get().findViewById(R.id.back).performClick();
        // Restarting the main screen makes the card recount. One app is left, and a.gone's 3,000
        // bytes show as freed.
        controller.restart().resume();
        assertEquals("1", text(card, R.id.num));
        assertTrue(text(card, R.id.size).contains(context.getString(R.string.freed, DateUtil.formatSize(context, 3000))));
    }

    static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.check)).isChecked();
    }

    @Test
    public void pageWithoutDataReturnsToMain() {
        // Clears the static flag that other tests may have left set, so the page opens with no app
        // list.
        ShowAppActivity2.dataReady = false;
        ShowAppActivity2 page = Robolectric.setupActivity(ShowAppActivity2.class);
        // With no data, the page finishes at once and sends the user to MainActivity2.
        assertTrue(page.isFinishing());
        assertEquals(MainActivity2.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveLineRoundTripsAndSavedSizesCountOnlyForTheSameVersion() {
        install("a.saved", 3, true, 0);
        AppSizeInfo info = new AppSizeInfo("a.saved", 4096, "", null, "a.saved", 5L, null, "3");
        // Set to 3, the installed version, so the round trip and the cached lookups below compare
        // like versions.
        info.versionCode = 3;
        AppSizeInfo back = AppSizeInfo.fromSaveString(context, context.getPackageManager(), info.toSaveString());
        assertEquals(Arrays.asList("a.saved", 3, 4096L), Arrays.asList(back.packageName, back.versionCode, back.size));
        // A save line for a package that is not installed gives null rather than an entry.
        assertNull(AppSizeInfo.fromSaveString(context, context.getPackageManager(), "a.gone,:,1,:,5,:,10"));

        AppTask task = new AppTask(context, R.drawable.app, R.string.apps);
        // saveToPrefs followed by loadCachedApps round-trips the list. findCachedApp matches on
        // both package and version, so version 4 finds nothing.
        task.saveToPrefs(new ArrayList<>(Arrays.asList(info)));
        task.loadCachedApps();
        assertEquals(4096, task.findCachedApp("a.saved", 3).size);
        assertNull(task.findCachedApp("a.saved", 4));
    }

    @Test
    public void appsCardKeepsLauncherUserAppsAndPluginsCardTheOthers() {
        PackageInfo app = install("a.launch", 1, true, 0);
        PackageInfo plugin = install("a.plugin", 1, false, 0);
        PackageInfo system = install("a.system", 1, true, 0);
        // The system flag is set on the same object handed to the filters, so both of them see
        // a.system as a system app and drop it.
        system.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        List<PackageInfo> all = Arrays.asList(app, plugin, system);
        // The apps card keeps user apps that have a launcher entry; the plugins card keeps user
        // apps without one.
        assertEquals(Arrays.asList(app), new AppTask(context, R.drawable.app, R.string.apps).filterUserApps(all));
        assertEquals(Arrays.asList(plugin), new CleanAppTask(context, R.drawable.plugin, R.string.plugins).filterUserApps(all));
    }
}
