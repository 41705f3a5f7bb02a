/*
 * Gives each file extension one of eight fixed colours, chosen from its lower-cased hash, so an
 * extension always gets the same colour.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.util;

import android.content.Context;

/**
 * A colour for each file extension, the same one every time.
 */
public class ColorUtil {
    public static final int[] COLORS = {
            0xFF43A047, 0xFFE53935, 0xFF1E88E5, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B, 0xFF6D4C41, 0xFF546E7A,
    };

    public static int getExtensionColor(Context context, String extension) {
        if (extension == null || extension.isEmpty()) {
            return COLORS[COLORS.length - 1];
        }
        // floorMod keeps the index non-negative for negative hashes, and the divisor length − 1
        // reserves the last colour for a missing extension: a hash of -3 gives index 4.
        return COLORS[Math.floorMod(extension.toLowerCase().hashCode(), COLORS.length - 1)];
    }
}
