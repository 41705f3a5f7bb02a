/*
 * Checks two photo categories against files placed in a fake media store laid out like a device's
 * external storage. Each test writes files with FakeMediaProvider.put, then calls register, then
 * runs a category's findFiles. The paths helper turns relative names into absolute paths under
 * external storage, and the found helper returns the category's results sorted, so the two lists
 * compare without depending on scan order.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.FakeMediaProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCategoriesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeMediaProvider.useDeviceLayout();
    }

    @Test
    public void duplicatesAreEveryCopyButTheOldest() throws Exception {
        // All three copies of "photo A" get different ages: 1,000,000, 3,000,000 and 2,000,000 ms.
        // Only the oldest, DCIM/a.jpg, is expected to stay off the list.
        FakeMediaProvider.put("DCIM/a.jpg", "photo A".getBytes()).setLastModified(1000_000);
        FakeMediaProvider.put("Pictures/a-copy.jpg", "photo A".getBytes()).setLastModified(3000_000);
        FakeMediaProvider.put("Download/a2.jpg", "photo A".getBytes()).setLastModified(2000_000);
        // B and C have unique contents, and C also differs in length, so neither is expected as a
        // duplicate.
        FakeMediaProvider.put("DCIM/b.jpg", "photo B".getBytes());
        FakeMediaProvider.put("DCIM/c.jpg", "photo C, longer".getBytes());
        // This file has the same bytes as the A photos but is not in the expected list.
        FakeMediaProvider.put("docs/a.bin", "photo A".getBytes());
        FakeMediaProvider.register();

        assertEquals(paths("Download/a2.jpg", "Pictures/a-copy.jpg"), found(new DuplicatePhotoCleanType(context, 0, 0)));
    }

    @Test
    public void blurryPhotosHaveFewSharpEdges() throws Exception {
        // The pattern is 8-pixel squares that alternate between 0 and 255, which gives many hard
        // edges, so this image is expected not to count as blurry.
        FakeMediaProvider.put("DCIM/sharp.png", png((x, y) -> (x / 8 + y / 8) % 2 == 0 ? 0 : 255));
        FakeMediaProvider.put("DCIM/flat.png", png((x, y) -> 128));
        // The level rises by 4 per pixel, from 0 to 252, which leaves no sharp edge. It is
        // therefore expected as blurry, like the flat image, while the undecodable broken.jpg is
        // not.
        FakeMediaProvider.put("DCIM/gradient.png", png((x, y) -> x * 4));
        FakeMediaProvider.put("DCIM/broken.jpg", "no image".getBytes());
        FakeMediaProvider.register();

        assertEquals(paths("DCIM/flat.png", "DCIM/gradient.png"), found(new BlurPhotoCleanType(context, 0, 0)));
    }

    interface Grey {
        int at(int x, int y);
    }

    /**
     * Builds a 64×64 greyscale PNG whose level at each pixel comes from the given function.
     */
    private static byte[] png(Grey grey) {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int g = grey.at(x, y);
                // Puts the same level into red, green and blue with full alpha; 128 gives
                // 0xff808080. Levels outside 0–255 would spill into the neighbouring channels.
                b.setPixel(x, y, 0xff000000 | g << 16 | g << 8 | g);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels match what was set. The quality value is ignored
        // for this format.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static List<String> paths(String... paths) {
        List<String> list = new ArrayList<>();
        for (String p : paths) list.add(new File(Environment.getExternalStorageDirectory(), p).getAbsolutePath());
        return list;
    }

    private static List<String> found(CleanCategory category) {
        List<String> list = new ArrayList<>();
        for (ApkInfo f : category.findFiles()) list.add(f.getPath());
        // Sorted because findFiles order is not part of what is checked; the expected lists are
        // written in sorted order.
        Collections.sort(list);
        return list;
    }
}
