/*
 * Robolectric tests for the junk notification chain. The main screen and the boot receiver arm a
 * repeating alarm; the alarm receiver rearms it and starts a size job. The job measures junk
 * through SizeGetter and posts a notification that opens the main screen. Files are placed through
 * FakeMediaProvider in a device-like layout, and package caches come from PackageStats fed to the
 * shadow package manager. The package cache scan runs on its own thread while the test pumps the
 * main looper.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.widget.FrameLayout;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import com.qb.ad.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.concurrent.atomic.AtomicLong;

import testsupport.FakeMediaProvider;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class NotificationChainTest {
    /**
     * 6 × 60 × 60 × 1,000 ms.
     */
    static final long SIX_HOURS = 21600000L;
    final Application app = RuntimeEnvironment.getApplication();
    AlarmManager alarms;

    @Before
    public void setUp() {
        alarms = app.getSystemService(AlarmManager.class);
        FakeMediaProvider.useDeviceLayout();
    }


    ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // Runs posted main-thread work first, so any scheduling done through the looper shows up
        // before the next alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    @Test
    public void openingTheMainScreenArmsTheAlarmSixHoursAhead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity2.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        // Opening the main screen stores a six-hour interval, and the alarm fires no sooner than
        // six hours after the test started.
        assertEquals(SIX_HOURS, BootReceiver.getInterval(app));
        assertTrue(alarm.getTriggerAtMs() >= before + SIX_HOURS);
        // The alarm's PendingIntent targets the notifyAlarm receiver.
        assertEquals(notifyAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootRearmsFromTheStoredIntervalAndTheIntervalBranches() {
        // An interval of -1 leaves no alarm, and a boot with nothing else stored arms none either.
        BootReceiver.saveIntervalAndSchedule(app, -1);
        assertNull(nextAlarm());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextAlarm());

        // With an interval of 1,000 stored under the settings key, a boot rearms the alarm.
        app.getSharedPreferences("settings", 0).edit().putLong("inteval", 1000L).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(nextAlarm());

        // Both -2 and 0 select the 300,000 ms (five-minute) repeat.
        BootReceiver.saveIntervalAndSchedule(app, -2);
        assertEquals(300000, nextAlarm().getIntervalMs());
        BootReceiver.saveIntervalAndSchedule(app, 0);
        assertEquals(300000, nextAlarm().getIntervalMs());
    }

    @Test
    public void theAlarmRearmsStartsTheSizeJobAndPostsTheJunkSize() throws Exception {
        long before = System.currentTimeMillis();
        // Receiving the alarm rearms it six hours ahead and starts myservice_oreo as the size job.
        new notifyAlarm().onReceive(app, new Intent(app, notifyAlarm.class));
        assertTrue(nextAlarm().getTriggerAtMs() >= before + SIX_HOURS);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(notifyAlarm.myservice_oreo.class.getName(), work.getComponent().getClassName());

        FakeMediaProvider.put("DCIM/.thumbnails/t1", new byte[1000]);
        FakeMediaProvider.put("a.tmp", new byte[2000]);
        FakeMediaProvider.put("b.log", new byte[3000]);
        FakeMediaProvider.put("c.txt", new byte[5000]);
        FakeMediaProvider.register();
        // The job runs on the same intent the receiver started.
        Robolectric.buildService(notifyAlarm.myservice_oreo.class).create().get().onHandleWork(work);

        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        FrameLayout parent = new FrameLayout(app);
        String size = Views.text(posted.contentView.apply(app, parent), R.id.size);
        // The posted size is 6,000 of the 11,000 bytes put, formatted by Formatter.formatFileSize.
        assertEquals(android.text.format.Formatter.formatFileSize(app, 6000), size);
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity2.class.getName(), open.getComponent().getClassName());
        // Tapping the notification opens MainActivity2 with noti set.
        assertTrue(open.getBooleanExtra("noti", false));
    }

    @Test
    public void nothingIsPostedWhenThereIsNoJunk() {
        // With no files present, the older job posts nothing.
        Robolectric.buildService(notifyAlarm.myservice.class).create().get().onHandleIntent(new Intent());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void sizeGetterWalksThumbnailsSkipsEmptyFilesAndCountsOnlyInstalledApks() throws Exception {
        FakeMediaProvider.put("DCIM/.thumbnails/a", new byte[100]);
        FakeMediaProvider.put("DCIM/.thumbnails/.hidden/b", new byte[50]);
        FakeMediaProvider.put("DCIM/.thumbnails/empty", new byte[0]);
        // The walk enters the hidden subfolder, giving 100 + 50 = 150; the empty file adds
        // nothing.
        assertEquals(150, new SizeGetter().getThumbnailSize());

        FakeMediaProvider.put("orphan.apk", new byte[4000]);
        long installed = FakeMediaProvider.putApk("com.test.kept", 1, "kept.apk").length();
        FakeMediaProvider.putApk("com.test.gone", 1, "gone.apk");
        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.test.kept";
        kept.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(kept);
        FakeMediaProvider.register();
        // Only the APK of an installed package counts. The 4,000-byte file with an .apk name and
        // the APK of the uninstalled package add nothing, so the total equals kept.apk's length.
        assertEquals(installed, new SizeGetter().getTempFilesSize(app));
    }

    @Test
    public void packageCachesOfTwentySixKilobytesOrLessAreNotCounted() throws Exception {
        addPackage("small.cache", 20 * 1024);
        addPackage("big.cache", 30 * 1024);
        // The 20 KiB cache is left out and the 30 KiB cache is counted.
        assertEquals(30 * 1024, packageCacheSize());
    }

    /** A platform whose hidden size call rejects every package. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class RejectingSizeCall extends ShadowApplicationPackageManager {
        @Implementation
        protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
            // Fails every call with SecurityException, as a platform that denies the call would.
            throw new SecurityException("rejected");
        }
    }

    @Test
    @Config(shadows = RejectingSizeCall.class)
    public void aRejectedSizeCallCountsNothingAndTheScanEnds() throws Exception {
        addPackage("big.cache", 30 * 1024);
        // The scan ends and returns 0, not the -1 it would leave on a timeout.
        assertEquals(0, packageCacheSize());
    }

    /** The cache size scan, run as the size job runs it; -1 if it has not ended in five seconds. */
    long packageCacheSize() throws Exception {
        // Stays at -1 unless the scan thread sets a result.
        AtomicLong size = new AtomicLong(-1);
        Thread scan = new Thread(() -> {
            try {
                size.set(SizeGetter.getPackageCacheSize(app));
            } catch (Exception e) {
                // Wraps the checked exception. The thread then dies and the -1 remains.
                throw new RuntimeException(e);
            }
        });
        scan.setDaemon(true);
        scan.start();
        // Up to 250 rounds of idling the main looper and joining for 20 ms, about five seconds in
        // all.
        for (int i = 0; i < 250 && scan.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            scan.join(20);
        }
        return size.get();
    }

    /**
     * Installs the package and attaches PackageStats with the given cache size, which the hidden
     * size call then reports.
     */
    void addPackage(String name, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        PackageStats stats = new PackageStats(name);
        stats.cacheSize = cache;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }
}
