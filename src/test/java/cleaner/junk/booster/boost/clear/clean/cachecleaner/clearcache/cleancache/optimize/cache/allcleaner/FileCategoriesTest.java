/*
 * Robolectric tests that check which paths each clean category's findFiles returns, how the APK
 * categories split by install state, and the no-select clean page from card to deletion. Each test
 * first seeds files through FakeMediaProvider and under the external storage directory, then calls
 * register, and only after that builds categories or pages. assertFinds compares sorted absolute
 * paths, so the order of results does not matter, but a missing, extra or duplicated path fails
 * with the category's class name as message.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import com.qb.ad.sdk.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.FakeMediaProvider;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class FileCategoriesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Expected paths in assertFinds are resolved against root, so they only match if
     * FakeMediaProvider.put stores files under this same directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the provider's device layout before
        // adding its own files.
        FakeMediaProvider.useDeviceLayout();
    }

    @Test
    public void eachCategoryFindsExactlyItsFiles() throws Exception {
        // The list mixes true matches with near misses. For example, cache/tmp.txt has "tmp" only
        // in its name, so TmpCleanType skips it while DocCleanType lists it. B.TEMP and OLD.LOG
        // check case-insensitive extensions, and log.bak, docx.bin, d.zipx, Downloads2 and
        // mybluetooth check that similar names stay out.
        for (String path : new String[]{"cache/a.tmp", "cache/B.TEMP", "cache/tmp.txt", "logs/app.log", "logs/OLD.LOG",
                "logs/log.bak", "Download/report.pdf", "Download/setup.zip", "Download/song.mp3", "Download/Bluetooth/pic.jpg",
                "Android/data/com.x/files/download/a.bin", "tencent/Download/b.bin", "Downloads2/c.bin", "archives/b.7z",
                "archives/c.tar.gz", "archives/d.zipx", "docs/x.DOCX", "docs/docx.bin", "DCIM/Camera/v1.mp4",
                "DCIM/Camera/v2.3GP", "DCIM/Camera/img.jpg", "DCIM/Old/v3.mp4", "Movies/m.mp4", "WhatsApp/Media/w.mkv",
                "Pictures/Screenshots/s1.png", "DCIM/Screenshots/s2.jpg", "Pictures/Screenshots/notes.txt", "Pictures/p.png",
                "bluetooth/a.bin", "mybluetooth/x.bin", "Music/a.mp3", "Music/cover.jpg", "DCIM/.thumbnails/t1.jpg",
                "DCIM/.thumbnails/.sub/t2", "a/b/c/f.bin"}) {
            // The content is the path's own bytes, so every seeded file is non-empty.
            FakeMediaProvider.put(path, path.getBytes());
        }
        // A zero-byte file under .thumbnails that ThumbnailCleanType must not list, unlike t1.jpg
        // and .sub/t2.
        FakeMediaProvider.put("DCIM/.thumbnails/empty.jpg", new byte[0]);
        // Two empty folders for EmptyFolderCleanType. Folders a and a/b are not expected because
        // a/b/c holds f.bin.
        new File(root, "empty1").mkdirs();
        new File(root, "a/b/empty2").mkdirs();
        // 50L << 20 is 52,428,800 bytes. c.bin is one byte short and is left out, so
        // BigFileCleanType includes exactly 50 MiB and above.
        sized("big/a.bin", 50L << 20);
        sized("big/b.iso", 60L << 20);
        sized("big/c.bin", (50L << 20) - 1);
        FakeMediaProvider.register();

        // The icon and title resources are 0 here because findFiles works without them.
        assertFinds(new TmpCleanType(context, 0, 0), "cache/a.tmp", "cache/B.TEMP");
        assertFinds(new LogCleanType(context, 0, 0), "logs/app.log", "logs/OLD.LOG");
        assertFinds(new ZipArchiveCleanType(context, 0, 0), "Download/setup.zip", "archives/b.7z", "archives/c.tar.gz");
        assertFinds(new DocCleanType(context, 0, 0), "cache/tmp.txt", "Download/report.pdf", "docs/x.DOCX", "Pictures/Screenshots/notes.txt");
        assertFinds(new SystemVideoCleanType(context, 0, 0), "DCIM/Camera/v1.mp4", "DCIM/Camera/v2.3GP");
        assertFinds(new AppVideoCleanType(context, 0, 0), "Movies/m.mp4", "WhatsApp/Media/w.mkv");
        assertFinds(new ScreenshotCleanType(context, 0, 0), "Pictures/Screenshots/s1.png", "DCIM/Screenshots/s2.jpg");
        // Only download folders nested inside other folders count here. Download/ at the top level
        // and Downloads2 are excluded.
        assertFinds(new AllFilesCleanType(context, 0, 0), "Android/data/com.x/files/download/a.bin", "tencent/Download/b.bin");
        assertFinds(new SystemDownloadCleanType(context, 0, 0), "Download/report.pdf", "Download/setup.zip", "Download/song.mp3",
                "Download/Bluetooth/pic.jpg");
        // A top-level bluetooth folder and Download/Bluetooth both match, but mybluetooth does
        // not.
        assertFinds(new BluetoothCleanType(context, 0, 0), "bluetooth/a.bin", "Download/Bluetooth/pic.jpg");
        assertFinds(new AudioCleanType(context, 0, 0), "Download/song.mp3", "Music/a.mp3");
        assertFinds(new BigFileCleanType(context, 0, 0), "big/a.bin", "big/b.iso");
        assertFinds(new ThumbnailCleanType(context, 0, 0), "DCIM/.thumbnails/t1.jpg", "DCIM/.thumbnails/.sub/t2");
        assertFinds(new EmptyFolderCleanType(context, 0, 0), "empty1", "a/b/empty2");
    }

    @Test
    public void apkCategoriesGoByInstallState() throws Exception {
        // With com.test.old installed at version 2, the gone package's two copies and new.apk at
        // version 3 go to ApkNotInstalledCleanType. Versions 1 and 2 go to ApkParser. broken.apk
        // is not a valid archive and appears in neither.
        FakeMediaProvider.putApk("com.test.gone", 1, "apk/gone.apk");
        FakeMediaProvider.putApk("com.test.gone", 1, "Download/gone2.apk");
        FakeMediaProvider.putApk("com.test.old", 1, "apk/old1.apk");
        FakeMediaProvider.putApk("com.test.old", 2, "apk/old2.apk");
        File newer = FakeMediaProvider.putApk("com.test.old", 3, "apk/new.apk");
        FakeMediaProvider.put("apk/broken.apk", "not an archive".getBytes());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.test.old";
        installed.versionCode = 2;
        shadowOf(context.getPackageManager()).installPackage(installed);
        FakeMediaProvider.register();

        assertFinds(new ApkNotInstalledCleanType(context, 0, 0), "apk/gone.apk", "Download/gone2.apk", "apk/new.apk");
        assertFinds(new ApkParser(context, 0, 0), "apk/old1.apk", "apk/old2.apk");
        // Parsing the version 3 file against the installed version 2 gives install state 2,
        // together with the package name, version code and label.
        ApkInfo info = new ApkInfo(newer);
        ApkParser.parse(context, info, newer.getPath());
        assertEquals(Arrays.asList(2, "com.test.old", 3, "App com.test.old"),
                Arrays.asList(info.installState, info.packageName, info.versionCode, info.appName));
    }

    @Test
    public void theNoSelectPageListsATmpCardsFilesAndCleansThemAll() throws Exception {
        File a = FakeMediaProvider.put("a.tmp", new byte[30]);
        File b = FakeMediaProvider.put("x/b.temp", new byte[20]);
        FakeMediaProvider.register();
        Activity main = Robolectric.setupActivity(Activity.class);
        TmpCleanType card = new TmpCleanType(main, R.drawable.tmp, R.string.tmp);
        // files is filled from findFiles before open, because open hands this list to the page it
        // starts.
        card.files = card.findFiles();
        card.open();
        // open only records the next activity. The page is then built separately and reads what
        // open left for it.
        assertEquals(CommonCleanNoNeedSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        CommonCleanNoNeedSelectActivity page = Robolectric.buildActivity(CommonCleanNoNeedSelectActivity.class).setup().get();
        List<View> rows = Views.rows((RecyclerView) page.findViewById(R.id.recyclerView));
        // Rows show the bare file name without its folder, in the order a.tmp then b.temp.
        assertEquals(Arrays.asList("a.tmp", "b.temp"), Arrays.asList(Views.text(rows.get(0), R.id.name), Views.text(rows.get(1), R.id.name)));
        ImageView icon = rows.get(0).findViewById(R.id.icon);
        // The row icon is created from the card's own drawable resource.
        assertEquals(R.drawable.tmp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Clicking the bottom card starts the deletion. The loop polls up to 200 times, about two
        // seconds, idling the main looper each time until the result view turns visible.
        page.findViewById(R.id.bottomcard).performClick();
        for (int i = 0; i < 200 && page.findViewById(R.id.bigfileresult).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(false, false), Arrays.asList(a.exists(), b.exists()));
        // A successful clean stores a timestamp under "lastcleansucc" plus the clean type, here
        // "tmp", in the "setting" preferences.
        assertTrue(page.getSharedPreferences("setting", 0).getLong("lastcleansucctmp", 0) > 0);
        assertTrue(card.cleaned);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Creates an empty file through the provider and then extends it with setLength, which gives a
     * large size without writing each byte.
     */
    private void sized(String path, long size) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(FakeMediaProvider.put(path, new byte[0]), "rw")) {
            f.setLength(size);
        }
    }

    /**
     * Both lists are sorted before comparing, so only the set of paths and their counts matter.
     */
    private void assertFinds(CleanCategory category, String... paths) {
        List<String> expected = new ArrayList<>();
        for (String p : paths) expected.add(new File(root, p).getAbsolutePath());
        List<String> found = new ArrayList<>();
        for (ApkInfo f : category.findFiles()) found.add(f.getPath());
        Collections.sort(expected);
        Collections.sort(found);
        assertEquals(category.getClass().getSimpleName(), expected, found);
    }
}
