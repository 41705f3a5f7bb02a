/*
 * Drives the main screen in a JVM and prints what its category cards show once scanning stops.
 * Setup order matters: grant permissions, set the device folder layout, copy the optional
 * -Dstart.files tree, and only then register the media provider, because it reads the storage once
 * when it is created. The main looper is then pumped until no card is scanning.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import com.qb.ad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The README's start: MainActivity2 in Robolectric with storage permission granted, on an
 * external storage holding a copy of -Dstart.files, printing each card once its scan is done.
 * Pictures are decoded by native graphics, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaProvider.useDeviceLayout();
        String from = System.getProperty("start.files");
        if (from != null && !from.isEmpty()) {
            // The copy has to come before the provider is registered: files written after that are
            // not in its table.
            copy(new File(from).toPath(), Environment.getExternalStorageDirectory().toPath());
        }
        FakeMediaProvider.register();
        // Native graphics are loaded here first: loaded first on a pool thread, the JVM can abort.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).recycle();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        boolean busy = true;
        // The loop polls at most 1500 times with a 20 ms sleep each, so about 30 s of real time.
        // It ends early once a pass finds no card scanning. If it runs out, the screen is printed
        // anyway.
        for (int i = 0; i < 1500 && busy; i++) {
            // idle() runs only the main-looper tasks that are already due. Delayed posts wait for
            // the idleFor call after the loop.
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            // With an empty task list, busy stays false and the loop stops after one pass.
            for (CleanCategory card : main.tasks) busy |= card.scanning;
            Thread.sleep(20);
        }
        // This advances the simulated clock by two seconds, so posts delayed up to then also run
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        StringBuilder screen = new StringBuilder("Main screen:\n");
        for (CleanCategory card : main.tasks) {
            // The title is left-aligned in 22 columns and the count right-aligned in 6. For
            // example, a title of "Photos" and a count of "7" give "Photos" followed by 16 spaces,
            // then 5 spaces and "7".
            screen.append(String.format("  %-22s %6s  %s%n", app.getString(card.title),
                    text(card.countView), text(card.sizeView)));
        }
        View bar = main.findViewById(R.id.increasebar);
        if (bar.getVisibility() == View.VISIBLE) {
            // If increasetext is missing, text() gives an empty string rather than failing.
            screen.append("  found in all: ").append(text(main.findViewById(R.id.increasetext))).append('\n');
        }
        System.out.print(screen);
    }

    static String text(View view) {
        // A null view gives an empty string; a view that is not a TextView throws
        // ClassCastException.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // The walk visits from itself first, which relativizes to an empty path and so
                // resolves to to itself. Directories are visited before their contents, so each
                // folder exists before files are copied into it.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // COPY_ATTRIBUTES keeps each file's last-modified time, which the provider
                    // stores as date_modified. REPLACE_EXISTING lets a rerun overwrite earlier
                    // copies.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }
}
