/*
 * Drives the big-file page, ShowBigFileActivity, and its BigFileModel with real files of chosen
 * size, age and media type. The file helper writes each file through FakeMediaProvider and wraps
 * it in ApkInfo. The open helper grants storage permissions and sets the static scanner and
 * pending file list before building the activity, then drains the main looper so the lists are
 * filled. The tests cover bucket grouping, tabs and layered back handling, the six sort orders and
 * how the pick persists, ticking and deleting with and without a confirm page, a failed delete,
 * and image previews. Static state is shared between pages: scanner, pending files,
 * MainActivity2.deletedNames and ImagePreviewActivity.items. Each test therefore sets or clears
 * what it relies on before building a page.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appcore.files.BigFileModel;
import appcore.files.BigFileModel.BigFileBucket;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScreenshotCleanType;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import com.qb.ad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import testsupport.FakeMediaProvider;
import testsupport.Views;

/** The big-file page as the app opens it: real files, a pending list and a scanner. */
@RunWith(RobolectricTestRunner.class)
public class ShowBigFilePageTest {
    /**
     * 24·60·60·1000 = 86,400,000 ms. It is a long, so daysOld * DAY is computed in long
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The external files table of the media store. It is queried to look up row ids and to count
     * the rows left after a delete.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes size zero bytes and sets the modification time back daysOld days; 30 days is now −
     * 2,592,000,000 ms. mediaType is set directly, and in these tests 1 marks images, 3 videos and
     * 0 anything else.
     */
    private ApkInfo file(String path, int size, int daysOld, int mediaType) throws Exception {
        File f = FakeMediaProvider.put(path, new byte[size]);
        f.setLastModified(System.currentTimeMillis() - daysOld * DAY);
        ApkInfo info = new ApkInfo(f);
        info.mediaType = mediaType;
        return info;
    }

    private CleanCategory category() {
        return new CleanCategory(app, R.drawable.file, R.string.bigfiles);
    }

    /**
     * The scanner and pending files are static, so they must be set before setup() runs for this
     * page to use them. The copy into an ArrayList gives a resizable list, which Arrays.asList
     * does not.
     */
    private ShowBigFileActivity open(CleanCategory scanner, ApkInfo... files) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShowBigFileActivity.scanner = scanner;
        ShowBigFileActivity.setPendingFiles(new ArrayList<>(Arrays.asList(files)));
        ShowBigFileActivity page = Robolectric.buildActivity(ShowBigFileActivity.class).setup().get();
        // Runs work posted to the main thread, so rows are bound before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String names(List<View> rows) {
        return rows.stream().map(r -> Views.text(r, R.id.name)).collect(Collectors.joining(","));
    }

    /**
     * Returns the first view whose name text matches. get() throws if none matches, which fails
     * the test.
     */
    private static View named(List<View> items, String name) {
        return items.stream().filter(v -> Views.text(v, R.id.name).equals(name)).findFirst().get();
    }

    private static String fileNames(List<ApkInfo> files) {
        return files.stream().map(ApkInfo::getName).collect(Collectors.joining(","));
    }

    @Test
    public void bucketsGroupByTypeFolderExtensionAndAge() throws Exception {
        ApkInfo fresh = file("R/new.jpg", 10, 1, 1);
        ApkInfo video = file("R/old.mp4", 10, 30, 3);
        ApkInfo zip = file("R/sub/x.zip", 10, 30, 0);
        ApkInfo plain = file("R/sub/readme", 10, 30, 0);
        ApkInfo image = file("R/sub/y.png", 10, 30, 1);
        // Deleted before load, so this file is expected in no bucket: there is no apk extension
        // bucket, and the dirs count is unaffected.
        ApkInfo gone = file("R/gone.apk", 10, 1, 0);
        new File(gone.getPath()).delete();
        BigFileModel model = new BigFileModel();
        model.load(app, Arrays.asList(fresh, video, zip, plain, image, gone));

        // Only new.jpg is 1 day old; every other kept file is 30 days old.
        assertEquals("new.jpg", fileNames(model.newFiles.files));
        assertEquals(1, model.newFiles.count);
        List<BigFileBucket> types = model.getTypes();
        assertEquals(Arrays.asList(R.string.type_image, R.string.type_video, R.string.type_archive, R.string.type_other),
                types.stream().map(b -> b.titleRes).collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 3, 0, 0), types.stream().map(BigFileBucket::getType).collect(Collectors.toList()));
        assertEquals(R.drawable.screenshot, types.get(0).iconRes);
        assertEquals("new.jpg,y.png", fileNames(types.get(0).files));
        // The image bucket holds files from R and R/sub and reports an empty path. The video
        // bucket's single file gives that file's folder.
        assertEquals("", types.get(0).getPath());
        assertEquals(new File(video.getPath()).getParent(), types.get(1).getPath());
        // The two folders are R and R/sub.
        assertEquals(2, model.dirs.size());
        BigFileBucket sub = plain.getDirCategory();
        assertEquals("sub", sub.name);
        assertEquals(new File(plain.getPath()).getParent(), sub.getPath());
        assertEquals("x.zip,readme,y.png", fileNames(sub.files));
        // readme has no extension, so its extension bucket has a null name and is titled
        // type_other.
        assertEquals(Arrays.asList("jpg", "mp4", "zip", null, "png"),
                model.getExtensions().stream().map(b -> b.name).collect(Collectors.toList()));
        assertEquals(R.string.type_other, model.getExtensions().get(3).titleRes);
    }

    @Test
    public void listsFilesInTabsAndBackClosesOneLayerAtATime() throws Exception {
        ApkInfo pdf = file("Docs/c.pdf", 1000, 3, 0);
        pdf.mediaId = 42;
        // The pdf carries media id 42, which later becomes the content URI of the view intent.
        ShowBigFileActivity page = open(category(), file("Pictures/a.jpg", 3000, 1, 1),
                file("Movies/b.mp4", 2000, 2, 3), pdf, file("Docs/d", 500, 4, 0));

        // The first child of the tab layout is the strip of tab views, and each tab's first child
        // is its label.
        ViewGroup strip = (ViewGroup) page.tabLayout.getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("All files", "Type", "Folders", "Extensions"), tabs);
        assertFalse(page.getActionBar().isShowing());
        assertEquals("a.jpg,b.mp4,c.pdf,d", names(Views.rows(page.allFilesList)));
        // Four type cells: image, video, doc for the pdf, and other for the extensionless d. Three
        // folders and four extensions (jpg, mp4, pdf, none) follow the same way.
        assertEquals(4, Views.cells(page.typeList).size());
        assertEquals(3, Views.rows(page.dirList).size());
        assertEquals(4, Views.cells(page.extensionList).size());

        named(Views.cells(page.typeList), app.getString(R.string.doc)).findViewById(R.id.clickablearea).performClick();
        View subPage = (View) page.findViewById(R.id.sub_recycleview).getParent();
        assertEquals(View.VISIBLE, subPage.getVisibility());
        assertEquals(app.getString(R.string.doc), Views.text(page.getWindow().getDecorView(), R.id.title));
        List<View> rows = Views.rows((RecyclerView) page.findViewById(R.id.sub_recycleview));
        assertEquals("c.pdf", names(rows));

        rows.get(0).findViewById(R.id.clickablearea).performClick();
        assertTrue(page.previewShown);
        assertEquals("c.pdf", ((TextView) page.findViewById(R.id.bottomname)).getText().toString());
        assertEquals(pdf.getSizeText(page), ((TextView) page.findViewById(R.id.bottomsize)).getText().toString());
        // The first back closes only the preview, and the doc sub-page stays visible.
        page.onBackPressed();
        assertFalse(page.previewShown);
        assertEquals(View.VISIBLE, subPage.getVisibility());

        rows.get(0).findViewById(R.id.clickablearea).performClick();
        page.findViewById(R.id.openfile).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://media/external/file/42"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A second back hides the sub-page and restores the app title. Only the third back
        // finishes the activity.
        page.onBackPressed();
        assertEquals(View.GONE, subPage.getVisibility());
        assertEquals(app.getString(R.string.app_name), Views.text(page.getWindow().getDecorView(), R.id.title));
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void sortsInSixOrdersAndKeepsThePick() throws Exception {
        // Sizes are a 3000, b 1000, c 2000; ages are a 2, b 3, c 1 days.
        ApkInfo[] files = {file("S/a.jpg", 3000, 2, 1), file("S/b.mp4", 1000, 3, 3), file("S/c.pdf", 2000, 1, 0)};
        ShowBigFileActivity page = open(category(), files);
        // Orders 0–5 are: largest first (3000, 2000, 1000), smallest first, newest first (1, 2, 3
        // days), oldest first, name descending, and name ascending.
        String[] expected = {"a.jpg,c.pdf,b.mp4", "b.mp4,c.pdf,a.jpg", "c.pdf,a.jpg,b.mp4",
                "b.mp4,a.jpg,c.pdf", "c.pdf,b.mp4,a.jpg", "a.jpg,b.mp4,c.pdf"};
        for (int order = 0; order < 6; order++) {
            page.sortFiles(order);
            assertEquals(expected[order], names(Views.rows(page.allFilesList)));
            // Folder buckets are expected to follow the same order as the main list.
            assertEquals(expected[order], fileNames(page.categoryManager.dirs.get(0).files));
        }
        // Image, doc, video matches the files' sizes (3000, 2000, 1000), not the name order that
        // was just applied.
        assertEquals(Arrays.asList(R.string.type_image, R.string.doc, R.string.type_video),
                page.categoryManager.getTypes().stream().map(b -> b.titleRes).collect(Collectors.toList()));

        page.findViewById(R.id.sort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Calling sortFiles directly leaves the dialog's checked item at 2.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(5);
        assertEquals(expected[5], names(Views.rows(page.allFilesList)));

        // A new page given the files in reverse order still shows name-ascending order and checks
        // item 5, so the dialog pick is kept across pages.
        ShowBigFileActivity again = open(category(), files[2], files[1], files[0]);
        assertEquals(expected[5], names(Views.rows(again.allFilesList)));
        again.findViewById(R.id.sort).performClick();
        assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        // A sort picked while the scan is still running applies once the files arrive.
        CountDownLatch picked = new CountDownLatch(1);
        List<ApkInfo> onDisk = Arrays.asList(files);
        // findFiles blocks until the latch is released. It therefore has to run off the main
        // thread, or setup() would never return before countDown.
        ShowBigFileActivity.scanner = new CleanCategory(app, R.drawable.file, R.string.bigfiles) {
            @Override
            public List<ApkInfo> findFiles() {
                try {
                    picked.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return new ArrayList<>(onDisk);
            }
        };
        ShowBigFileActivity early = Robolectric.buildActivity(ShowBigFileActivity.class).setup().get();
        early.findViewById(R.id.sort).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        picked.countDown();
        // Polls up to 100 × 20 ms, idling the looper each time so posted scan results reach the
        // page and categoryManager gets set.
        for (int i = 0; i < 100 && early.categoryManager == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected[0], names(Views.rows(early.allFilesList)));
    }

    @Test
    public void cleansTickedFilesAfterTheConfirmPage() throws Exception {
        ApkInfo a = file("C/a.jpg", 3000, 30, 1);
        ApkInfo b = file("K/b.mp4", 1000, 20, 3);
        ApkInfo c = file("C/c.pdf", 2000, 10, 0);
        // Registering gives each file a media-store row; its _id is read back into mediaId so the
        // delete can remove that row too.
        FakeMediaProvider.register();
        for (ApkInfo f : Arrays.asList(a, b, c)) {
            try (Cursor row = app.getContentResolver().query(FILES, new String[]{"_id"}, "_data = ?", new String[]{f.getPath()}, null)) {
                row.moveToFirst();
                f.mediaId = row.getLong(0);
            }
        }
        MainActivity2.deletedNames.clear();
        // Returning true from needsConfirm makes the bottom card open a confirm list instead of
        // deleting straight away.
        CleanCategory scanner = new CleanCategory(app, R.drawable.file, R.string.bigfiles) {
            @Override
            public boolean needsConfirm() {
                return true;
            }
        };
        ShowBigFileActivity page = open(scanner, a, b, c);
        CheckBox all = page.findViewById(R.id.checkall);
        all.setChecked(true);
        assertEquals("3", ((TextView) page.badge).getText().toString());
        all.setChecked(false);
        assertEquals(View.GONE, ((TextView) page.badge).getVisibility());
        List<View> rows = Views.rows(page.allFilesList);
        named(rows, "a.jpg").findViewById(R.id.check).performClick();
        assertEquals("1", ((TextView) page.badge).getText().toString());
        named(rows, "c.pdf").findViewById(R.id.check).performClick();
        assertEquals("2", ((TextView) page.badge).getText().toString());
        // The ticked a and c total 3000 + 2000 = 5000 bytes.
        assertEquals(DateUtil.formatSize(page, 5000), ((TextView) page.findViewById(R.id.deletetext)).getText().toString());

        page.findViewById(R.id.bottomcard).performClick();
        assertTrue(page.inConfirmMode);
        assertEquals("a.jpg,c.pdf", names(Views.rows((RecyclerView) page.findViewById(R.id.selected_confirm_recycleview))));
        page.findViewById(R.id.doconfirm).performClick();
        awaitDelete(page);

        assertFalse(new File(a.getPath()).exists() || new File(c.getPath()).exists());
        assertTrue(new File(b.getPath()).exists());
        try (Cursor left = app.getContentResolver().query(FILES, new String[]{"_data"}, null, null, null)) {
            assertEquals(1, left.getCount());
        }
        assertEquals("b.mp4", names(Views.rows(page.allFilesList)));
        // Only the deleted paths are recorded, in list order.
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), MainActivity2.deletedNames);
        assertTrue(scanner.changed);
        // The untouched b.mp4 must be the only file left in folder, type and extension buckets
        // alike.
        for (List<BigFileBucket> buckets : Arrays.asList(page.categoryManager.dirs, page.categoryManager.getTypes(),
                page.categoryManager.getExtensions())) {
            assertEquals("b.mp4", buckets.stream().map(k -> fileNames(k.files)).collect(Collectors.joining(",")));
        }
        assertEquals(View.GONE, ((TextView) page.badge).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.deletetext).getVisibility());
    }

    /**
     * Deletion finishes asynchronously. This polls up to 100 times, sleeping 20 ms and advancing
     * the looper by 500 ms, until nothing is selected. If the selection never empties it returns
     * after about 2 s, and the assertions that follow fail.
     */
    private static void awaitDelete(ShowBigFileActivity page) throws InterruptedException {
        for (int i = 0; i < 100 && !page.selectedFiles.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListedAndIsNotRecordedAsDeleted() throws Exception {
        ApkInfo a = file("D/a.jpg", 3000, 30, 1);
        // a folder that still holds a file cannot be deleted
        ApkInfo full = new ApkInfo(FakeMediaProvider.put("D/full/x", new byte[10]).getParentFile());
        MainActivity2.deletedNames.clear();
        ShowBigFileActivity page = open(category(), a, full);
        ((CheckBox) page.findViewById(R.id.checkall)).setChecked(true);
        // The default category needs no confirm, so this click deletes at once.
        page.findViewById(R.id.bottomcard).performClick();
        awaitDelete(page);
        // The non-empty folder stays listed, and only a.jpg is recorded as deleted.
        assertEquals("full", names(Views.rows(page.allFilesList)));
        assertEquals(Arrays.asList(a.getPath()), MainActivity2.deletedNames);
    }

    @Test
    public void gridCellOpensThePreviewWhichPlaysVideos() throws Exception {
        CleanCategory scanner = category();
        // Grid mode shows files as cells instead of rows.
        scanner.config.gridMode = true;
        ApkInfo video = file("G/b.mp4", 1000, 1, 3);
        ShowBigFileActivity page = open(scanner, file("G/a.jpg", 2000, 2, 1), video);

        // The 1-day-old video sorts ahead of the 2-day-old image, so cell 0 is b.mp4.
        Views.cells(page.allFilesList).get(0).findViewById(R.id.clickablearea).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ImagePreviewActivity.items.size());
        assertEquals(video.getPath(), ImagePreviewActivity.currentItem.getPath());

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertEquals("b.mp4", preview.title.getText().toString());
        TextView play = Views.find(preview.pager.getChildAt(0), TextView.class);
        // U+25B6 is the play triangle shown on a video page. Clicking it opens the file with
        // ACTION_VIEW.
        assertEquals("\u25B6", play.getText().toString());
        play.performClick();
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(video.getPath())), view.getData());
    }

    @Test
    public void thePreviewOfAScreenshotPagesBySwipeUpToEitherEnd() throws Exception {
        ShowBigFileActivity page = open(new ScreenshotCleanType(app, R.drawable.screenshot, R.string.screenshots),
                file("Pictures/Screenshots/a.png", 10, 1, 1), file("Pictures/Screenshots/b.png", 10, 2, 1),
                file("Pictures/Screenshots/c.png", 10, 3, 1));
        // With ages of 1, 2 and 3 days, the cells run a, b, c, so cell 1 opens the preview at
        // b.png.
        Views.cells(page.allFilesList).get(1).findViewById(R.id.clickablearea).performClick();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        List<String> titles = new ArrayList<>();
        // A 5-pixel move does not turn the page. Each −300 moves forward until c, the last page,
        // and each +300 moves back until a. Extra swipes at either end stay put.
        for (int dx : new int[]{5, -300, -300, 300, 300, 300}) {
            long t = SystemClock.uptimeMillis();
            // Each gesture shares one timestamp: down at x 400, a move halfway, and up at 400 +
            // dx.
            preview.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
            preview.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400 + dx / 2, 300, 0));
            preview.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
            titles.add(preview.title.getText() + "@" + preview.pager.getCurrentItem());
        }
        assertEquals(Arrays.asList("b.png@1", "c.png@2", "c.png@2", "b.png@1", "a.png@0", "a.png@0"), titles);
    }
}
