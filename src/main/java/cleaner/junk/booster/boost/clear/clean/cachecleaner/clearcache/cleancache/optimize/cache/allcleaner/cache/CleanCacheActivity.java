/*
 * Shows a list of cached items with a count badge and starts a cache clean when the bottom card is
 * tapped. On API 23 and above the clean goes through the system internal storage settings screen,
 * but only once the app's accessibility Service is enabled. Otherwise a dialog guides the user to
 * accessibility settings, and a background watcher opens the storage screen as soon as the service
 * turns on. Below API 23 it calls PackageManager.freeStorageAndNotify by reflection on a worker
 * thread. The cleaned flag set by the result animation is passed back to MainActivity2.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.recycler.core.ViewHolder;
import common.ui.recycler.core.adapter.ItemAdapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;
import cache.util.CacheItem;
import cache.util.SystemUtil;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.qb.ad.sdk.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CleanCacheActivity extends MyActivity {
    /**
     * Static, so the list outlives any single activity instance; onCreate reads whatever it holds
     * when the screen opens, and the adapter is built directly on this list.
     */
    public static List<CacheItem> cacheItems = new ArrayList<>();
    public static long freedBytes;
    /**
     * Set by showResult and sent to MainActivity2 as the "cachecleaned" extra, so the main screen
     * can tell whether a clean ran.
     */
    public boolean cleaned;
    public SharedPreferences prefs;

    /**
     * The most recent watcher thread; a new one replaces it each time accessibility settings are
     * opened.
     */
    public AccessibilityWatcher watcher;
    public Dialog teachDialog;

    public CleanCacheActivity() {
        new Handler();
    }

    /**
     * The badge is created and bound to the container only on the first call; later calls just
     * reset its colour and number, so repeated updates never stack views.
     */
    public final void updateBadge(int itemCount) {
        if (badge == null) {
            badge = new QBadgeView(this);
            badge.setExactMode(true);
            badge.setShowShadow(false);
            badge.setBadgeGravity(Gravity.START | Gravity.BOTTOM);
            badge.bindTarget(findViewById(R.id.badgecontainer));
        }
        badge.setBadgeBackgroundColor(-1552832);
        badge.setBadgeNumber(itemCount);
    }

    public Badge badge;

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; it starts MainActivity2 with the current cleaned flag,
        // just as the back and OK buttons do.
        returnToMain();
    }

    @Override
    public int getLayoutId() {
        return R.layout.showcaches;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "cache_setting" preferences receive the "autosucc" flag in onNewIntent.
        prefs = getSharedPreferences("cache_setting", MODE_PRIVATE);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnToMain();
            }
        });
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnToMain();
            }
        });

        ((AdView)findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());


        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startClean();
            }
        });
        // A null list skips the badge, but it is still handed to setupList and the adapter.
        if (cacheItems != null) {
            updateBadge(cacheItems.size());
        }
        setupList(cacheItems);

        setTitleText(R.string.cache);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result is shown only when an intent with a true "cleaned" extra brings the activity
        // back; a missing extra defaults to false and changes nothing.
        if (intent.getBooleanExtra("cleaned", false)) {
            showResult();
            prefs.edit().putBoolean("autosucc", true).apply();
        }
    }


    public void showResult() {
        // Set before the animation runs, so leaving mid-animation still reports a clean.
        cleaned = true;
        final LottieAnimationView last = (LottieAnimationView) findViewById(R.id.lottieviewresult);
        // The Lottie view stays hidden until the result animation ends, then plays.
        last.setVisibility(View.INVISIBLE);
        showResultAnimation(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // On API 22 and below the banner is hidden while the result view animates and
                // shown again at the end.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                last.setVisibility(View.VISIBLE);
                last.playAnimation();

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById(R.id.adView).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void returnToMain() {
        Intent i = new Intent(CleanCacheActivity.this, MainActivity2.class);
        i.putExtra("cachecleaned",cleaned);
        startActivity(i);

    }


    private void startClean() {
        // From API 23 the clean needs the accessibility service: if it is on, the storage settings
        // open now; if not, the teaching dialog runs first and the watcher opens them later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isAccessibilityServiceEnabled(this, Service.class)) {
                openStorageSettings(false);
            } else {
                showTeachDialog();
            }
        } else {
            // The reflective call runs off the UI thread, and the result is shown at once without
            // waiting for it.
            new Thread(new Runnable() {
                public void run() {
                    freeStorage(CleanCacheActivity.this);
                }
            }).start();
            showResult();
        }
    }
    public void openAccessibilitySettings() {

        startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        // Raising the flag on the old watcher makes its loop exit, so only the newest watcher
        // polls.
        if (watcher != null) {
            watcher.stopped = true;
        }

        watcher = new AccessibilityWatcher();
        watcher.start();

    }
    public void showTeachDialog() {
        teachDialog = new Dialog(this, R.style.myBackgroundStyle);
        teachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.cache_teach_permission, null);
        teachDialog.setContentView(dialogView);

        // Labels from system settings replace the layout's own text only when non-empty, so the
        // dialog names the switch as it reads on this device.
        String offLabel = SystemUtil.getSettingsStringOrNull(this, "accessibility_feature_state_off");
        String onLabel = SystemUtil.getSettingsStringOrNull(this, "accessibility_feature_state_on");

        TextView offText = (TextView) dialogView.findViewById(R.id.cache_off);
        if (!TextUtils.isEmpty(offLabel))
            offText.setText(offLabel);

        TextView onText = (TextView) dialogView.findViewById(R.id.cache_on);
        if (!TextUtils.isEmpty(onLabel))
            onText.setText(onLabel);
        dialogView.findViewById(R.id.cache_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Accessibility settings open before the dialog closes; the watcher started there
                // keeps polling after dismissal.
                openAccessibilitySettings();
                teachDialog.dismiss();
            }
        });
        teachDialog.show();


    }

    public void freeStorage(Context con) {
        // Locked on the activity, so overlapping calls run one at a time.
        synchronized (this) {
            try {
                Method freeStorageMethod = Class.forName("android.content.pm.PackageManager").getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
                File data = Environment.getDataDirectory();
                // Fallback request size used when the data directory is null; otherwise the larger
                // of this and the partition's total size is used. For example, 1,000,000 blocks of
                // 4096 bytes give 4,096,000,000, which is below the constant, so the constant is
                // requested.
                long size = 214748364800L;
                if (data != null) {
                    String path = data.getPath();
                    StatFs stat = new StatFs(path);
                    size = Math.max(214748364800L, (long) stat.getBlockCount() * stat.getBlockSize());
                }
                // Any reflection failure, such as a missing method, is printed and swallowed, so
                // the caller gets no signal either way.
                freeStorageMethod.invoke(con.getPackageManager(), size, new dataListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback passed to freeStorageAndNotify; it ignores the package name and success result.
     */
    public class dataListener extends IPackageDataObserver.Stub {


        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
        }
    }


    public void openStorageSettings(boolean forResult) {
        PackageManager pm = getPackageManager();
        Intent s = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
        // If no activity handles the storage settings action, nothing happens and no clean starts.
        if (pm.resolveActivity(s, 0) != null) {
            if (forResult)
                startActivityForResult(s, 1);
            else {
                // Service.prepareClean() is called before the settings screen opens; the
                // result-based path, which uses request code 1, skips it.
                Service.prepareClean();
                startActivity(s);
            }
        }

    }
    public class AccessibilityWatcher extends Thread {
        public volatile boolean stopped;
        /**
         * Taken in the constructor, not in run, so the 300000 ms limit counts from creation.
         */
        public long startTime;

        public AccessibilityWatcher() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            super.run();
            // Polls every 300 ms for up to 300000 ms, about 1000 checks, unless stopped earlier.
            while (!stopped && System.currentTimeMillis() - startTime <= 300000) {
                if (isAccessibilityServiceEnabled(CleanCacheActivity.this, Service.class)) {
                    // Stopping before opening settings means the storage screen is launched only
                    // once per watcher.
                    stopped = true;
                    openStorageSettings(false);
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> accessibilityService) {
        // Entries in the enabled list look like package/class, so the expected value is built the
        // same way from the canonical class name.
        String expectedService = context.getPackageName() + "/" + accessibilityService.getCanonicalName();

        int accessibilityEnabled = 0;
        try {
            // A missing setting leaves the value at 0, which yields false.
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        //判断辅助功能是否开启
        if (accessibilityEnabled == 1) {
            String enabledServicesSetting = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
            if (enabledServicesSetting != null) {
                colonSplitter.setString(enabledServicesSetting);
                //遍历所有辅助功能
                while (colonSplitter.hasNext()) {
                    // Comparison ignores case; for the setting "a/b.C:pkg/x.Service" the splitter
                    // yields "a/b.C" then "pkg/x.Service".
                    if (colonSplitter.next().equalsIgnoreCase(expectedService)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    public void setupList(List<CacheItem> items) {
        createAdapter(items, (RecyclerView)findViewById(R.id.recyclerView));
        // The banner is added to the bbottomad container, found within the recycler view's parent.
        loadBannerAd((ViewGroup)findViewById(R.id.recyclerView).getParent(), AdSize.LARGE_BANNER, R.id.bbottomad,"YOUR_AD_UNIT_ID");

    }

    public void loadBannerAd(ViewGroup parent, AdSize size, int containerId, String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        ViewGroup bottomContainer = parent.findViewById(containerId);
        // Assumes the container exists in that parent; the ad view is attached before its request
        // is sent.
        bottomContainer.addView(adView);
        //requesting
        adView.loadAd(new AdRequest.Builder().build());
    }

    public ItemAdapter<CacheItem> createAdapter(List<CacheItem> items, RecyclerView rv) {
        ItemAdapter<CacheItem> adapter = new ItemAdapter<CacheItem>(this, items) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.cache_item;
            }

            @Override
            public void bind(int position, ViewHolder h, CacheItem cacheItem) {
                h.setImage(R.id.icon, cacheItem.icon);
                h.setText(R.id.name, cacheItem.getLabel());
                // Each row shows the item's icon, its label and its size formatted by
                // DateUtil.formatSize.
                h.setText(R.id.size, DateUtil.formatSize(CleanCacheActivity.this, cacheItem.getSize())+"");
            }

            @Override
            public int getItemType(int position) {
                // Every row uses one view type, so getItemLayout always returns the cache_item
                // layout.
                return 1;
            }

        };
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        return adapter;
    }

}
