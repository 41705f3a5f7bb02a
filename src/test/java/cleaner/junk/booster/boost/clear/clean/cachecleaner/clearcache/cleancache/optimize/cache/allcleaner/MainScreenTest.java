/*
 * Robolectric tests that drive MainActivity2 and MainActivity through ActivityController and check
 * card containers, card numbers, opened pages, static hand-offs, dialogs and analytics. setUp
 * grants storage permissions, empties the static MainActivity2.deletedNames so one test cannot
 * leak into the next, and resets the provider's layout. Each test seeds files before startMain,
 * which registers the provider and builds the activity. settle is the shared wait: it idles the
 * main looper until no card reports scanning, then runs two more seconds of looper time so posted
 * animations finish.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache.CacheTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qb.ad.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import testsupport.FakeMediaProvider;
import testsupport.Views;

/** The main screen and its cards, as MainActivity2 and MainActivity join them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The grant lets MainActivity2 build its cards. deniedPermissionBuildsNoCard reverses it
        // within its own test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // deletedNames is static, so entries added by one test would otherwise still be there in
        // the next.
        MainActivity2.deletedNames.clear();
        FakeMediaProvider.useDeviceLayout();
    }


    /** Runs the main looper until no card is scanning and the animations are over. */
    public static void settle(List<CleanCategory> cards) throws InterruptedException {
        // Up to 400 rounds of 20 ms, about eight seconds. The loop stops at the first round where
        // no card is scanning.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (CleanCategory c : cards) busy |= c.scanning;
            if (!busy) break;
            Thread.sleep(20);
        }
        // This runs even if the loop timed out, so settle itself never fails; a scan still running
        // shows up in the test's own assertions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    ActivityController<MainActivity2> startMain() throws Exception {
        // register comes after each test's put calls, so the first scan already sees the seeded
        // files.
        FakeMediaProvider.register();
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        settle(controller.get().tasks);
        return controller;
    }

    static CleanCategory card(MainActivity2 main, Class<?> type) {
        // Matches the exact class, so a subclass of the requested type is not returned. A missing
        // card throws AssertionError naming the type.
        for (CleanCategory c : main.tasks) if (c.getClass() == type) return c;
        throw new AssertionError(type);
    }

    @Test
    public void startsWithStoragePermissionAndLaysOutItsCardsInTheirContainers() throws Exception {
        MainActivity2 main = startMain().get();
        // Each pair is a container id and the string expected in its card's name view. Each
        // container must hold exactly one card.
        int[][] expected = {
                {R.id.contenttainer1, R.string.tmp}, {R.id.contenttainer2, R.string.log},
                {R.id.contenttainer3, R.string.emptyfolder}, {R.id.contenttainer4, R.string.thumb},
                {R.id.contenttainer5, R.string.zip_archive}, {R.id.contenttainer6, R.string.doc},
                {R.id.screenshotcontainer, R.string.screenshots}, {R.id.apkcontainer, R.string.obsoleteapk},
                {R.id.simcontainer, R.string.dupphotos}, {R.id.blurcontainer, R.string.blurphotos},
                {R.id.appcontainer, R.string.apps}, {R.id.plugincontainer, R.string.plugins},
        };
        for (int[] e : expected) {
            ViewGroup container = main.findViewById(e[0]);
            assertEquals(1, container.getChildCount());
            assertEquals(app.getString(e[1]), Views.text(container, R.id.name));
        }
        // Twenty tasks exist, although only twelve containers are checked here. The cache card
        // stays empty at the default SDK level.
        assertEquals(20, main.tasks.size());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.cachecard)).getChildCount());
    }

    @Test
    public void cardsShowWhatTheirScanFoundAndThePositiveSizesAddUpInTheIncreaseBar() throws Exception {
        // Two tmp files of 2000 and 1000 bytes give the tmp card a count of 2 and a size of 3000.
        // The 500-byte log brings the total to at least 3500.
        FakeMediaProvider.put("a.tmp", new byte[2000]);
        FakeMediaProvider.put("b.temp", new byte[1000]);
        FakeMediaProvider.put("c.log", new byte[500]);
        MainActivity2 main = startMain().get();
        View tmp = main.findViewById(R.id.contenttainer1);
        assertEquals("2", Views.text(tmp, R.id.num));
        assertEquals(Formatter.formatFileSize(app, 3000), Views.text(tmp, R.id.size));
        assertEquals(View.GONE, tmp.findViewById(R.id.infiniteprogress).getVisibility());
        long total = 0;
        // Negative summary sizes are left out, matching how accumulatedSize is expected to be
        // summed.
        for (CleanCategory c : main.tasks) total += Math.max(0, c.getSummary().getSize());
        assertEquals(total, main.accumulatedSize);
        assertTrue(total >= 3500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.increasebar).getVisibility());
        // The increase bar shows the formatted total after a "+ " prefix.
        assertEquals("+ " + Formatter.formatFileSize(app, total), Views.text(main, R.id.increasetext));
    }

    @Test
    public void deniedPermissionBuildsNoCard() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The permission result is delivered by hand with request code 100 and two denials, and no
        // card may be built afterwards.
        main.onRequestPermissionsResult(100, MyActivity_WithREADWRITE_Permission.STORAGE_PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.tasks.isEmpty());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.contenttainer1)).getChildCount());
    }

    @Test
    public void aCardsActionOpensItsPageOnItsOwnResult() throws Exception {
        FakeMediaProvider.put("a.tmp", new byte[10]);
        FakeMediaProvider.put("DCIM/Screenshots/s.png", new byte[10]);
        MainActivity2 main = startMain().get();
        // Tapping a card's clickable area opens its page and leaves the card's data in the page's
        // static fields.
        main.findViewById(R.id.contenttainer1).findViewById(R.id.clickablearea).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonCleanNoNeedSelectActivity.class.getName(), opened.getComponent().getClassName());
        // assertSame shows the page gets the card's own list object, not a copy.
        assertSame(card(main, TmpCleanType.class).files, CommonCleanNoNeedSelectActivity.files);
        assertEquals("tmp", CommonCleanNoNeedSelectActivity.cleanType);

        // The screenshot card opens ShowBigFileActivity instead, handing over itself as scanner
        // and its files as allFiles.
        main.findViewById(R.id.screenshotcontainer).findViewById(R.id.clickablearea).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowBigFileActivity.class.getName(), opened.getComponent().getClassName());
        assertSame(card(main, ScreenshotCleanType.class), ShowBigFileActivity.scanner);
        assertSame(ShowBigFileActivity.scanner.files, ShowBigFileActivity.allFiles);
    }

    @Test
    public void comingBackShowsTheFreedSizeAndDropsNamesDeletedElsewhere() throws Exception {
        // a.tmp (4000 bytes) is deleted and the tmp card marked cleaned, b.tmp (1000) stays, and
        // c.log is reported as deleted elsewhere. Stopping and resuming the activity must then
        // show one tmp file, 4000 bytes freed, a log count of 0 and an empty deletedNames.
        File gone = FakeMediaProvider.put("a.tmp", new byte[4000]);
        FakeMediaProvider.put("b.tmp", new byte[1000]);
        File log = FakeMediaProvider.put("c.log", new byte[700]);
        ActivityController<MainActivity2> controller = startMain();
        MainActivity2 main = controller.get();
        gone.delete();
        card(main, TmpCleanType.class).cleaned = true;
        MainActivity2.addDeletedNames(Collections.singletonList(new ApkInfo(log)));
        controller.pause().stop();
        controller.restart().resume();
        settle(main.tasks);

        View tmp = main.findViewById(R.id.contenttainer1);
        assertEquals("1", Views.text(tmp, R.id.num));
        assertTrue(Views.text(tmp, R.id.size).contains(app.getString(R.string.freed, Formatter.formatFileSize(app, 4000))));
        // After the return is handled, the card no longer reports a pending change.
        assertFalse(card(main, TmpCleanType.class).hasPendingChange());
        assertEquals("0", Views.text(main.findViewById(R.id.contenttainer2), R.id.num));
        assertTrue(MainActivity2.deletedNames.isEmpty());
    }

    @Test
    public void aCachecleanedIntentScansTheCacheCardAgain() throws Exception {
        // SDK_INT is static, so setting it to Q makes the cache card appear. The finally block
        // sets it to VANILLA_ICE_CREAM even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            ActivityController<MainActivity2> controller = startMain();
            MainActivity2 main = controller.get();
            CleanCategory cache = card(main, CacheTask.class);
            assertEquals(View.VISIBLE, main.findViewById(R.id.cachecard).getVisibility());
            // scanning is already true right after newIntent, so the cachecleaned extra starts the
            // rescan before the looper runs.
            controller.newIntent(new Intent(app, MainActivity2.class).putExtra("cachecleaned", true));
            assertTrue(cache.scanning);
            settle(main.tasks);
            assertFalse(cache.scanning);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void theSecondHomeBindsThreeTilesThatScanAndOpen() throws Exception {
        // The empty folder is created before register so the first scan of the second home finds
        // it.
        new File(Environment.getExternalStorageDirectory(), "old/empty").mkdirs();
        FakeMediaProvider.register();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        settle(home.items);
        List<View> tiles = Views.cells((RecyclerView) home.findViewById(R.id.menu));
        assertEquals(3, tiles.size());
        int[] titles = {R.string.allfiles, R.string.thumb, R.string.emptyfolder};
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(titles[i]), Views.text(tiles.get(i), R.id.name));
        }
        File empty = new File(Environment.getExternalStorageDirectory(), "old/empty");
        // contains relies on ApkInfo equality, so a new ApkInfo for the same folder must match the
        // scanned one.
        assertTrue(home.items.get(2).files.contains(new ApkInfo(empty)));
        assertEquals(String.valueOf(home.items.get(2).files.size()), Views.text(tiles.get(2), R.id.num));
        assertEquals(View.VISIBLE, tiles.get(2).findViewById(R.id.info).getVisibility());
        tiles.get(2).findViewById(R.id.clickablearea).performClick();
        assertEquals(CommonCleanNoNeedSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("empty", CommonCleanNoNeedSelectActivity.cleanType);
        // Destroying the home must shut down its executor.
        controller.pause().stop().destroy();
        assertTrue(home.executor.isShutdown());
    }

    @Test
    public void theEleventhLaunchAsksForARatingAndFiveStarsLeadToTheStore() throws Exception {
        // A stored count of 10 makes this launch the eleventh, and this launch shows the rating
        // dialog.
        app.getSharedPreferences("setting", 0).edit().putInt("succcount", 10).commit();
        MainActivity2 main = startMain().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
        assertTrue(FirebaseAnalytics.loggedEvents.contains("open"));

        // A second launch must show no further dialog, so the rating is asked for once.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anotherRatingThanksAndTheNotificationOpenIsRecorded() throws Exception {
        app.getSharedPreferences("setting", 0).edit().putInt("succcount", 10).commit();
        // The event list is cleared first, so the assertion below proves "openfromnoti" is the
        // only event logged.
        FirebaseAnalytics.loggedEvents.clear();
        Robolectric.buildActivity(MainActivity2.class, new Intent(app, MainActivity2.class).putExtra("noti", true)).setup();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(3);
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.thanksrate), shadowOf(thanks).getMessage().toString());
        assertEquals(Collections.singletonList("openfromnoti"), FirebaseAnalytics.loggedEvents);
    }

    @Test
    public void theBasePageSetsItsBarsBannerTextsAndRevealsTheResult() throws Exception {
        MainActivity2 main = startMain().get();
        assertTrue(main.getActionBar().isShowing());
        // The main page shows its action bar without the home-as-up arrow.
        assertEquals(0, main.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP);
        // A non-null lastRequest on the banner shows that an ad request was made during setup.
        assertNotNull(ReflectionHelpers.getField(main.findViewById(R.id.adView), "lastRequest"));
        main.setSizeText(R.id.increasetext, 2048);
        assertEquals(Formatter.formatFileSize(app, 2048), Views.text(main, R.id.increasetext));

        // setData fills the page's static fields before the page is built, here with an empty
        // list.
        CommonCleanNoNeedSelectActivity.setData(new java.util.ArrayList<>(), new TmpCleanType(app, R.drawable.tmp, R.string.tmp));
        CommonCleanNoNeedSelectActivity page = Robolectric.buildActivity(CommonCleanNoNeedSelectActivity.class).setup().get();
        assertFalse(page.getActionBar().isShowing());
        assertEquals(app.getString(R.string.tmp), Views.text(page, R.id.title));
        final boolean[] ended = {false};
        View result = page.findViewById(R.id.bigfileresult);
        // One second of looper time is enough for the reveal animation to end. Afterwards the
        // result view must be visible and clickable.
        page.showResultAnimation(result, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(ended[0]);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(result.isClickable());
    }
}
