package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.content.Context;
import android.provider.MediaStore;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Images whose bytes are the same as another image's. Images are grouped by size, then by an MD5
 * digest of their content; every copy but the oldest of each group is listed.
 */
public class DuplicatePhotoCleanType extends CleanCategory {

    public DuplicatePhotoCleanType(Context context, int icon, int title) {
        super(context, icon, title);
        config.gridMode = true;
    }

    @Override
    public boolean needsConfirm() {
        return true;
    }

    @Override
    public List<ApkInfo> findFiles() {
        List<ApkInfo> images = queryFiles("media_type = ?", new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)});
        List<ApkInfo> found = new ArrayList<>();
        for (List<ApkInfo> sameSize : group(images, false)) {
            for (List<ApkInfo> copies : group(sameSize, true)) {
                Collections.sort(copies, Comparator.comparingLong((ApkInfo f) -> f.date).thenComparing(f -> f.path));
                found.addAll(copies.subList(1, copies.size()));
            }
        }
        return found;
    }

    /** The groups of two or more files with the same size, or with the same digest. */
    public static List<List<ApkInfo>> group(List<ApkInfo> files, boolean byDigest) {
        Map<String, List<ApkInfo>> groups = new HashMap<>();
        for (ApkInfo f : files) {
            String key = byDigest ? digest(f.path) : String.valueOf(f.size);
            if (key == null) continue;
            if (!groups.containsKey(key)) groups.put(key, new ArrayList<ApkInfo>());
            groups.get(key).add(f);
        }
        List<List<ApkInfo>> result = new ArrayList<>();
        for (List<ApkInfo> g : groups.values()) {
            if (g.size() > 1) result.add(g);
        }
        return result;
    }

    /** The MD5 of the file's bytes in hex, or null when it cannot be read. */
    public static String digest(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            AppLogger.log("digest failed " + path + " " + e);
            return null;
        }
    }
}
