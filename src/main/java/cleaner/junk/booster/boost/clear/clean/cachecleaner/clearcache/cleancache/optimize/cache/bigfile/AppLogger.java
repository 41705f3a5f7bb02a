/*
 * Writes debug messages to the Android log under the tag "cleaner". The list form appends the
 * items' text after a space.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.util.Log;

import java.util.List;

/**
 * Debug log of the cleaner under one tag.
 */
public class AppLogger {
    public static final String TAG = "cleaner";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, List<?> items) {
        Log.d(TAG, message + " " + items);
    }
}
