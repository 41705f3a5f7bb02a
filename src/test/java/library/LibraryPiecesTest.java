/*
 * Exercises library pieces that callers outside the app screens use: RewardVideoLayout's two card
 * arrangements, BaseRecyclerAdapter with CacheViewHolder, AppSizeInfo size totals,
 * FileSizeUtil.getDirSize, SystemUtil string lookup and usage-stats check, and CacheItem's view.
 * Each test builds its own objects on the Robolectric application context. The TemporaryFolder
 * rule gives file-based tests a fresh directory that JUnit removes afterwards.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;
import adapter.CacheViewHolder;
import app.clean.AppSizeInfo;
import cache.util.CacheItem;
import cache.util.FileSizeUtil;
import cache.util.SystemUtil;

import com.qb.ad.sdk.R;
import com.qq.e.comm.plugin.rewardvideo.RewardVideoLayout;
import com.qq.e.comm.plugin.util.DisplayUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Views;

/** The public pieces offered to callers outside the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPiecesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one JSON object with title, description "about <title>" and packageName. The title is
     * inserted without escaping, so it must not contain quotes or backslashes.
     */
    static String entry(String title, String pkg) {
        return "{\"title\":\"" + title + "\",\"description\":\"about " + title + "\",\"packageName\":\"" + pkg + "\"}";
    }

    @Test
    public void rewardVideoLayoutBuildsThePromptAndTwoCardsOnce() {
        // Only com.installed is installed, so the two cards differ in their action label.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        shadowOf(context.getPackageManager()).installPackage(installed);
        RewardVideoLayout layout = new RewardVideoLayout(context, true);
        layout.setUrls(new String[]{entry("One", "com.installed"), entry("Two", "com.missing")});
        layout.buildLayout();
        RelativeLayout host = new RelativeLayout(context);
        layout.attachTo(host);
        // A second attachTo is expected to leave the layout on the first host.
        layout.attachTo(new RelativeLayout(context));

        assertSame(host, layout.getParent());
        // Three children: the prompt and the two cards.
        assertEquals(3, layout.getChildCount());
        assertEquals("One", layout.getFirstCard().getTitleView().getText().toString());
        assertEquals("about Two", layout.getSecondCard().getDescView().getText().toString());
        assertEquals("打开", layout.getFirstCard().getActionButton().getText().toString());
        assertEquals("下载", layout.getSecondCard().getActionButton().getText().toString());
        // In side-by-side mode each card gets half of the screen width minus 100 dp. The cover
        // keeps 16:9 with integer division, so a width of 160 gives a height of 90.
        int itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 100)) / 2;
        View cover = layout.getFirstContainer().getChildAt(0);
        assertEquals(itemWidth, cover.getLayoutParams().width);
        assertEquals(itemWidth * 9 / 16, cover.getLayoutParams().height);
        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) layout.getSecondContainer().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, second.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void rewardVideoLayoutStacksTheSecondCardBelowTheFirst() {
        // Passing false stacks the cards. Each is then the full screen width minus 120 dp, and the
        // second sits below the first.
        RewardVideoLayout layout = new RewardVideoLayout(context, false);
        layout.setUrls(new String[]{entry("One", "a"), entry("Two", "b")});
        layout.buildLayout();
        int itemWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 120);
        assertEquals(itemWidth, layout.getSecondContainer().getChildAt(0).getLayoutParams().width);
        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) layout.getSecondContainer().getLayoutParams();
        assertEquals(layout.getFirstContainer().getId(), second.getRules()[RelativeLayout.BELOW]);
    }

    @Test
    public void baseRecyclerAdapterBindsRowsReportsClicksAndLoadsImages() throws Exception {
        final List<Integer> clicked = new ArrayList<>();
        BaseRecyclerAdapter<String, CacheViewHolder> adapter = new BaseRecyclerAdapter<String, CacheViewHolder>(R.layout.cache_item) {
            @Override
            public void bindView(CacheViewHolder holder, String item) {
                ((TextView) holder.findView(R.id.name)).setText(item);
            }
        };
        // The listener receives the clicked position, so clicking the third row records 2.
        adapter.listener = clicked::add;
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        List<View> rows = Views.rows(list);
        assertEquals(3, rows.size());
        assertEquals("b", Views.text(rows.get(1), R.id.name));
        rows.get(2).performClick();
        assertEquals(Arrays.asList(2), clicked);

        CacheViewHolder holder = new CacheViewHolder(rows.get(0));
        // Repeated lookups of one id are expected to return the same view.
        assertSame(holder.findView(R.id.icon), holder.findView(R.id.icon));
        File png = tmp.newFile("p.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView icon = holder.findView(R.id.icon);
        // The image loads asynchronously. The loop waits up to 200 × 10 ms for the 4-pixel bitmap
        // to replace what the row showed.
        holder.loadImage(context, R.id.icon, png.getPath(), R.drawable.app);
        for (int i = 0; i < 200 && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // For a missing file the placeholder resource is expected straight away, without waiting
        // on the looper.
        holder.loadImage(context, R.id.icon, new File(tmp.getRoot(), "missing.png").getPath(), R.drawable.app);
        assertEquals(R.drawable.app, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void appSizeInfoSumsOnlyPositiveSizesAndKeepsItsSizeOnANegativeUpdate() {
        AppSizeInfo info = new AppSizeInfo("A", 5, "5 B", null, "a", 0, null, "1");
        PackageStats stats = new PackageStats("a");
        stats.codeSize = 10_000;
        stats.dataSize = 2_000;
        stats.externalDataSize = -1;
        stats.cacheSize = 7_000;
        info.setSizeStats(stats);
        // The expected 12,000 is 10,000 code plus 2,000 data. The −1 external size is skipped, and
        // the 7,000 cache size is not part of the total.
        info.calculateSize(context);
        assertEquals(12_000, info.size);
        // A negative update leaves the size unchanged; a positive one replaces it and its text.
        info.updateSize(context, -3);
        assertEquals(12_000, info.size);
        info.updateSize(context, 40);
        assertEquals("40 B", info.sizeText);
    }

    @Test
    public void dirSizeCountsFilesAndSubfolderEntriesAndIsZeroForNoFolder() throws Exception {
        File dir = tmp.newFolder("d");
        File sub = new File(dir, "sub");
        sub.mkdir();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "a"), "rw")) {
            f.setLength(100);
        }
        try (RandomAccessFile f = new RandomAccessFile(new File(sub, "b"), "rw")) {
            f.setLength(30);
        }
        // 100 + 30 bytes of file content, plus the length the subfolder entry itself reports.
        assertEquals(130 + sub.length(), FileSizeUtil.getDirSize(dir));
        // A plain file, like null, yields 0.
        assertEquals(0, FileSizeUtil.getDirSize(new File(dir, "a")));
        assertEquals(0, FileSizeUtil.getDirSize(null));
    }

    @Test
    public void systemUtilLooksUpStringsWithFallbacksAndReadsTheUsageMode() {
        // A name that exists among Android's own strings resolves there; an unknown name falls
        // back to the given resource.
        assertEquals(context.getString(android.R.string.ok), SystemUtil.getSystemString(context, "ok", R.string.app_name));
        assertEquals(context.getString(R.string.app_name), SystemUtil.getSystemString(context, "no_such_name", R.string.app_name));
        assertEquals(context.getString(R.string.app_name), SystemUtil.getSettingsString(context, "cache_header_title", R.string.app_name));
        // Here the settings string is not found, so the plain lookup falls back and the OrNull
        // variant returns null.
        assertNull(SystemUtil.getSettingsStringOrNull(context, "cache_header_title"));

        AppOpsManager ops = context.getSystemService(AppOpsManager.class);
        // The check follows the app-op mode for this app's uid and package: allowed gives true,
        // ignored gives false.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(SystemUtil.hasUsageStatsPermission(context));
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(SystemUtil.hasUsageStatsPermission(context));
    }

    @Test
    public void cacheItemViewShowsTheIcon() {
        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        // The drawable passed to the item is expected to be the exact instance shown in its view.
        View view = new CacheItem(context, "App", 10, icon, "/x", null).createView(context);
        assertSame(icon, ((ImageView) view.findViewById(R.id.icon)).getDrawable());
    }
}
