/*
 * The main screen of a storage cleaner: it builds a list of CleanCategory scan tasks, gives each
 * one a view container, starts its loading display and runs it on a shared six-thread pool. A size
 * listener on each task adds every positive size found to a running total, shown as an animated "+
 * " counter. onCreate schedules the boot receiver, queries total size, starts ads, registers eight
 * fallback containers, requests storage permission and may show a one-time rating dialog. The task
 * list is built and bound only in onPermissionGranted. onRestart may rebuild the screen, swaps app
 * and plugin tasks once usage access is granted, refreshes pending results and hands the static
 * deleted package names to every task.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache.CacheTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.BootReceiver;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.SizeGetter;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BlurPhotoCleanType;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.DuplicatePhotoCleanType;
import app.clean.CleanAppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity2 extends MyActivity_WithREADWRITE_Permission {

    /**
     * Order matters: bindTaskViews hands fallback containers out in list order, and onRestart puts
     * a replacement task back at the index of the task it replaces.
     */
    public List<CleanCategory> tasks = new ArrayList<>();
    /**
     * Filled with eight generic containers in onCreate before any binding; each task whose
     * container id is 0 takes the next one, so at most eight such tasks can be bound.
     */
    public List<Integer> containerIds = new ArrayList<>();
    /**
     * Every task is scheduled on this pool through scheduleOn; onDestroy shuts it down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(6);
    /**
     * Set in onStop and compared in onRestart to decide whether the screen is rebuilt.
     */
    public long lastStopTime;
    /**
     * Running sum of all positive sizes reported by task listeners; it is also the start value of
     * the next counter animation.
     */
    public long accumulatedSize;
    /**
     * Static, so it outlives a single activity instance; filled through addDeletedNames, then
     * passed to every task and cleared in onRestart.
     */
    public static List<String> deletedNames = new ArrayList<>();


    /**
     * Lets code that holds only an activity reference open the store page.
     */
    public static void openAppStoreFrom(MainActivity2 m) {
        m.openAppStorePage();
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public boolean showsHomeAsUp() {
        return false;
    }

    @Override
    public void onPermissionDenied() {

    }

    /**
     * Appends one package name per entry; duplicates are kept and are cleared only in onRestart.
     */
    public static void addDeletedNames(List<ApkInfo> apkInfos) {
        for (ApkInfo a : apkInfos) {
            deletedNames.add(a.getPackageName());
        }
    }

    @Override
    public void onPermissionDeniedPermanently() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("create");

        scheduleBootReceiver();


        // Any exception from the size query is printed and ignored, so activity creation goes on.
        try {
            new SizeGetter().getTotalSize(this);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The completion callback is empty, so nothing waits for ads to be ready.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Stays hidden until the first positive size arrives through a task's size listener.
        findViewById(R.id.increasebar).setVisibility(View.GONE);

        containerIds.add(R.id.contenttainer1);
        containerIds.add(R.id.contenttainer2);
        containerIds.add(R.id.contenttainer3);
        containerIds.add(R.id.contenttainer4);
        containerIds.add(R.id.contenttainer5);
        containerIds.add(R.id.contenttainer6);
        containerIds.add(R.id.contenttainer7);
        containerIds.add(R.id.contenttainer8);
        // Only the permission request is made here; the tasks are built in onPermissionGranted.
        // The rating dialog is shown whether or not permission is granted.
        requestStoragePermission();
        showRateDialog();
        // The "noti" extra tells a launch from the notification apart from a normal launch for
        // analytics.
        if (getIntent() != null && getIntent().getBooleanExtra("noti", false)) {
            FirebaseAnalytics.getInstance(this).logEvent("openfromnoti", null);
        } else {
            FirebaseAnalytics.getInstance(this).logEvent("open", null);
        }


    }


    @Override
    public void onNewIntent(Intent intent) {
        // Get the new intent and update the views
        super.onNewIntent(intent);

        // When the "cachecleaned" extra is true, only the CacheTask entries are refreshed; all
        // other tasks keep their results.
        if (intent != null && intent.getBooleanExtra("cachecleaned", false)) {
            for (CleanCategory t : tasks) {
                if (t instanceof CacheTask) {
                    t.refreshAfterClean();
                }
            }
        }

    }

    public final void scheduleBootReceiver() {
        SharedPreferences pre = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The stored interval is read, but the six-hour default is always scheduled
        pre.getLong("inteval", 21600000L);
        BootReceiver.saveIntervalAndSchedule(this, 21600000L);
    }

    /**
     * Must run after buildTaskList and after containerIds is filled, since it reads both.
     */
    public final void bindTaskViews() {
        int useContainerIndex = 0;
        for (final CleanCategory task : tasks) {
            // A task with its own container id binds to that view, and any such task also makes
            // the cachecard visible.
            if (task.getContainerId() != 0) {
                findViewById(R.id.cachecard).setVisibility(View.VISIBLE);
                ViewGroup container = (ViewGroup) findViewById(task.getContainerId());

                task.bindContainer(container);
                task.startLoading();
            } else {
                // A task with id 0 takes the next fallback container; useContainerIndex grows only
                // in this branch.
                ViewGroup container = (ViewGroup) findViewById(containerIds.get(useContainerIndex));
                task.bindContainer(container);
                useContainerIndex++;
                task.startLoading();
            }
            // For example, with accumulatedSize at 100 and newsize 50, the counter animates from
            // 100 to 150 and the total becomes 150; zero or negative sizes leave both unchanged.
            task.setSizeListener(new CleanCategory.SizeListener() {
                @Override
                public void onSizeChanged(long newsize) {
                    if (newsize > 0) {
                        findViewById(R.id.increasebar).setVisibility(View.VISIBLE);
                        TextView showSize = findViewById(R.id.increasetext);
                        new CleanCategory.SizeAnimator(MainActivity2.this, showSize, accumulatedSize, accumulatedSize + newsize, "+ ").start();
                        accumulatedSize += newsize;
                    }
                }

            });
            // The listener is attached before scheduling, so sizes the task reports while it runs
            // reach the counter.
            task.scheduleOn(executor);
        }
    }

    @Override
    public void onPermissionGranted() {
        // The list must exist before its views can be bound.
        buildTaskList();
        bindTaskViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        lastStopTime = System.currentTimeMillis();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks already queued may still finish, but nothing new is accepted, so this pool cannot
        // be reused.
        executor.shutdown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the usual back handling, the whole process is killed rather than left in the
        // background.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRestart() {


        super.onRestart();
        // Rebuild the screen when it was stopped for five minutes or more
        if (System.currentTimeMillis() - lastStopTime >= 5 * 60000) {
            // On API 11 and later the activity is recreated in place; older versions finish it and
            // start the same intent again with no transition animation. The code below still runs
            // on this instance either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            } else {
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }


        if (tasks != null) {

            AppTask tempapp;
            AppTask tempplugin = null;
            // CleanAppTask is excluded from the first branch because addPluginTask returns it as
            // an AppTask, so it is an AppTask too.
            for (int i = 0; i < tasks.size(); i++) {
                CleanCategory t = tasks.get(i);
                if (t instanceof AppTask && !(t instanceof CleanAppTask)) {
                    // A task built while usage access was needed is swapped once access is no
                    // longer needed; the new task is inserted at the same index i, so the list
                    // keeps its order.
                    if (((AppTask) t).wasUsageAccessNeeded() && !AppTask.needsUsageAccess(this)) {
                        t.getContainer().removeAllViews();
                        tasks.remove(t);
                        tempapp = addAppTask(i);
                        // The old listener is carried over, so sizes found by the new task still
                        // add to the same counter total.
                        tempapp.setSizeListener(t.sizeListener);
                        tempapp.bindContainer((ViewGroup) findViewById(tempapp.getContainerId()));
                        tempapp.startLoading();
                        tempapp.scheduleOn(executor);

                    }
                }

                if (t instanceof CleanAppTask) {
                    if (((CleanAppTask) t).wasUsageAccessNeeded() && !AppTask.needsUsageAccess(this)) {
                        t.getContainer().removeAllViews();
                        tasks.remove(t);
                        // The plugin task is rebuilt at the same index and bound to its fixed
                        // plugincontainer view.
                        tempplugin = addPluginTask(i);
                        tempplugin.setSizeListener(t.sizeListener);
                        tempplugin.bindContainer((ViewGroup) findViewById(tempplugin.getContainerId()));
                        tempplugin.startLoading();
                        tempplugin.scheduleOn(executor);

                    }
                }


            }


            for (int i = 0; i < tasks.size(); i++) {
                final CleanCategory t = tasks.get(i);
                // The flag is cleared first, so each refresh request resets the task only once.
                if (t.needsRefresh) {
                    t.needsRefresh = false;
                    t.resetState();
                }
                // A task with a pending change stops its scanning display and shows its result.
                if (t.hasPendingChange()) {
                    t.setScanning(false);
                    t.showResult(true);
                }
            }


            // Every task is given the full list of package names; the list is then cleared, so
            // each name is handled on only one restart.
            AppLogger.log("deleted", deletedNames);
            for (int i = 0; i < tasks.size(); i++) {
                tasks.get(i).onPackagesFiltered(deletedNames);
            }
            deletedNames.clear();


        }

    }

    /**
     * An index of -1 appends the task; any other index inserts it there and shifts later entries
     * up by one.
     */
    public AppTask addAppTask(int replaceindex) {

        AppTask task = new AppTask(this, R.drawable.app, R.string.apps);
        task.setContainerId(R.id.appcontainer);
        if (replaceindex != -1) {
            tasks.add(replaceindex, task);
        } else {
            tasks.add(task);
        }
        return task;
    }

    /**
     * Same as addAppTask but for a CleanAppTask with its own container; it is returned typed as
     * AppTask.
     */
    public AppTask addPluginTask(int replaceindex) {

        CleanAppTask task = new CleanAppTask(this, R.drawable.plugin, R.string.plugins);
        task.setContainerId(R.id.plugincontainer);
        if (replaceindex != -1) {
            tasks.add(replaceindex, task);
        } else {
            tasks.add(task);
        }
        return task;
    }

    /**
     * Builds the tasks in display order; the CacheTask is added only when DateUtil.isRestricted()
     * is false. Tasks with no container id set here fall back to the generic containers during
     * binding.
     */
    public final void buildTaskList() {

        CleanCategory x;

        if (!DateUtil.isRestricted()) {
            x = new CacheTask(this, R.drawable.outline_restore_page_black_36, R.string.allfiles);
            x.setContainerId(R.id.cachecard);
            tasks.add(x);
        }
        tasks.add(new TmpCleanType(this, R.drawable.cache_setting_black, R.string.tmp));
        tasks.add(new LogCleanType(this, R.drawable.cache_setting_black, R.string.log));
        x = new ScreenshotCleanType(this, R.drawable.screenshot, R.string.screenshots);
        x.setContainerId(R.id.screenshotcontainer);
        tasks.add(x);

        tasks.add(new EmptyFolderCleanType(this, R.drawable.cache_setting_black, R.string.emptyfolder));
        tasks.add(new ThumbnailCleanType(this, R.drawable.cache_setting_black, R.string.thumb));

        x = new ApkNotInstalledCleanType(this, R.drawable.android, R.string.apk2);
        x.setContainerId(R.id.apknotinstalledcontainer);
        tasks.add(x);
        tasks.add(new ZipArchiveCleanType(this, R.drawable.zip, R.string.zip_archive));

        tasks.add(new DocCleanType(this, R.drawable.doc, R.string.doc));


        x = new SystemVideoCleanType(this, R.drawable.video, R.string.videosystem);
        x.setContainerId(R.id.cameravideocontainer);
        tasks.add(x);
        x = new ApkParser(this, R.drawable.android, R.string.obsoleteapk);
        x.setContainerId(R.id.apkcontainer);
        tasks.add(x);

        x = new AppVideoCleanType(this, R.drawable.video, R.string.videoapp);
        x.setContainerId(R.id.appvideocontainer);
        tasks.add(x);

        x = new DuplicatePhotoCleanType(this, R.drawable.dup, R.string.dupphotos);
        x.setContainerId(R.id.simcontainer);
        tasks.add(x);
        x = new AllFilesCleanType(this, R.drawable.downl, R.string.downloadsapp);
        x.setContainerId(R.id.appdownloadcontainer);
        tasks.add(x);
        x = new BigFileCleanType(this, R.drawable.file, R.string.bigfiles);
        x.setContainerId(R.id.bigfilecontainer);
        tasks.add(x);
        x = new SystemDownloadCleanType(this, R.drawable.downl, R.string.downloadsystem);
        x.setContainerId(R.id.downloadcontainer);
        tasks.add(x);

        x = new BluetoothCleanType(this, R.drawable.round_bluetooth_black_24, R.string.bluetooth);
        x.setContainerId(R.id.bluetoothcontainer);
        tasks.add(x);
        x = new AudioCleanType(this, R.drawable.music, R.string.audio);
        x.setContainerId(R.id.audiocontainer);
        tasks.add(x);
        // The plugin task is appended between audio and blurred photos, and the app task goes
        // last, both through the -1 append path.
        addPluginTask(-1);
        x = new BlurPhotoCleanType(this, R.drawable.round_gradient_black_362, R.string.blurphotos);
        x.setContainerId(R.id.blurcontainer);
        tasks.add(x);


        addAppTask(-1);


    }


    // Shows the rating dialog once, after more than ten launches
    public void showRateDialog() {
        // Uses the "setting" preferences file, not the "settings" file read in
        // scheduleBootReceiver. The count rises on every call, which happens once per onCreate, so
        // the dialog first appears on the eleventh call.
        SharedPreferences pre = getSharedPreferences("setting", MODE_PRIVATE);
        int launchCount = pre.getInt("succcount", 0);
        launchCount++;
        pre.edit().putInt("succcount", launchCount).apply();
        if (launchCount > 10 && !pre.getBoolean("rateshowed", false)) {

            // The flag is saved before the dialog opens, so closing it without rating still keeps
            // it from showing again.
            pre.edit().putBoolean("rateshowed", true).apply();

            final Dialog dialog = new Dialog(this, R.style.myBackgroundStyle2);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View view = LayoutInflater.from(this).inflate(R.layout.cache_rate_us_dialog, null);
            dialog.setContentView(view);

            RatingBar bar = view.findViewById(R.id.ratingBar);
            bar.setNumStars(5);
            bar.setStepSize(1);
            bar.setMax(5);
            bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                    // With whole-star steps, a five-star rating gets a two-part thank-you and a
                    // button that opens the store page; any other rating gets a plain thank-you.
                    // Both paths close the rating dialog.
                    if (rating == 5) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);


                        builder.setMessage(getText(R.string.thanksfor5stars) + "\n\n" + getText(R.string.thanksfor5stars2));


                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                openAppStorePage();

                            }
                        });

                        builder.show();
                        dialog.dismiss();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);


                        builder.setMessage(R.string.thanksrate);


                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });

                        builder.show();
                        dialog.dismiss();
                    }
                }
            });


            dialog.show();
        }
    }

    public final void openAppStorePage() {
        try {
            // The market scheme is tried first; if starting it throws, for example when nothing
            // handles that scheme, the web store address is tried, and a second failure is only
            // printed.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(goToMarket);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(goToMarket);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

    }


}
