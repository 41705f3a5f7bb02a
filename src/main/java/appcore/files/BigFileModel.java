package appcore.files;

import android.content.Context;
import android.provider.MediaStore.Files.FileColumns;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import com.qb.ad.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The files of the big-file page grouped four ways: those changed in the last seven days, and
 * one bucket per folder, per type and per extension. load refills the same lists, so the
 * adapters that show them need only a refresh.
 */
public class BigFileModel {
    public static final long NEW_FILE_AGE = 7L * 24 * 60 * 60 * 1000;
    /** The ApkInfo.getType() names in display order, with their title, icon and media type. */
    static final String[] TYPES = {"image", "video", "audio", "apk", "archive", "doc", "other"};
    static final int[] TYPE_TITLES = {R.string.type_image, R.string.type_video, R.string.audio,
            R.string.type_apk, R.string.type_archive, R.string.doc, R.string.type_other};
    static final int[] TYPE_ICONS = {R.drawable.screenshot, R.drawable.video, R.drawable.music,
            R.drawable.android, R.drawable.zip, R.drawable.doc, R.drawable.file};
    static final int[] TYPE_MEDIA = {FileColumns.MEDIA_TYPE_IMAGE, FileColumns.MEDIA_TYPE_VIDEO,
            FileColumns.MEDIA_TYPE_AUDIO, FileColumns.MEDIA_TYPE_NONE, FileColumns.MEDIA_TYPE_NONE,
            FileColumns.MEDIA_TYPE_NONE, FileColumns.MEDIA_TYPE_NONE};

    public final BigFileBucket newFiles = new BigFileBucket(null, R.string.newfile, 0, 0);
    public final List<BigFileBucket> dirs = new ArrayList<>();
    public final List<BigFileBucket> types = new ArrayList<>();
    public final List<BigFileBucket> extensions = new ArrayList<>();

    /** Some files of one group. */
    public static class BigFileBucket {
        public final List<ApkInfo> files = new ArrayList<>();
        /** How many files the bucket had when it was built. */
        public int count;
        /** Shown as the title; null when titleRes names the bucket. */
        public String name;
        public int titleRes;
        public int iconRes;
        /** The media type of a type bucket (1 image, 2 audio, 3 video), else 0. */
        public int type;
        /** The folder of a folder bucket, else null. */
        public String path;

        public BigFileBucket(String name, int titleRes, int iconRes, int type) {
            this.name = name;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.type = type;
        }

        public long getSize() {
            long size = 0;
            for (ApkInfo f : files) {
                size += f.getSize();
            }
            return size;
        }

        /** The folder of a folder bucket, else the one folder all files are in, or "". */
        public String getPath() {
            if (path != null) {
                return path;
            }
            String common = null;
            for (ApkInfo f : files) {
                if (common == null) {
                    common = f.getDirectory();
                } else if (!common.equals(f.getDirectory())) {
                    return "";
                }
            }
            return common == null ? "" : common;
        }

        public int getType() {
            return type;
        }
    }

    public List<BigFileBucket> getTypes() {
        return types;
    }

    public List<BigFileBucket> getExtensions() {
        return extensions;
    }

    /**
     * Rebuilds every bucket from files. A file gone from disk is left out: after a delete this
     * runs before the page trims its lists.
     */
    public void load(Context context, List<ApkInfo> files) {
        long since = System.currentTimeMillis() - NEW_FILE_AGE;
        newFiles.files.clear();
        dirs.clear();
        types.clear();
        extensions.clear();
        Map<String, BigFileBucket> byDir = new HashMap<>();
        Map<String, BigFileBucket> byExtension = new HashMap<>();
        BigFileBucket[] byType = new BigFileBucket[TYPES.length];
        for (ApkInfo f : files) {
            if (f == null || !new File(f.getPath()).exists()) {
                continue;
            }
            if (f.date >= since) {
                newFiles.files.add(f);
            }
            String dir = f.getDirectory() == null ? "" : f.getDirectory();
            BigFileBucket dirBucket = byDir.get(dir);
            if (dirBucket == null) {
                dirBucket = new BigFileBucket(new File(dir).getName(), 0, 0, 0);
                dirBucket.path = dir;
                byDir.put(dir, dirBucket);
                dirs.add(dirBucket);
            }
            dirBucket.files.add(f);
            f.dirCategory = dirBucket;

            int t = Arrays.asList(TYPES).indexOf(f.getType());
            if (byType[t] == null) {
                byType[t] = new BigFileBucket(null, TYPE_TITLES[t], TYPE_ICONS[t], TYPE_MEDIA[t]);
            }
            byType[t].files.add(f);

            BigFileBucket extension = byExtension.get(f.getExtension());
            if (extension == null) {
                // Files without an extension are listed under "Others".
                extension = f.getExtension().isEmpty()
                        ? new BigFileBucket(null, R.string.type_other, 0, 0)
                        : new BigFileBucket(f.getExtension(), 0, 0, 0);
                byExtension.put(f.getExtension(), extension);
                extensions.add(extension);
            }
            extension.files.add(f);
        }
        for (BigFileBucket bucket : byType) {
            if (bucket != null) {
                types.add(bucket);
            }
        }
        newFiles.count = newFiles.files.size();
        for (List<BigFileBucket> list : Arrays.asList(dirs, types, extensions)) {
            for (BigFileBucket bucket : list) {
                bucket.count = bucket.files.size();
            }
        }
    }

    /**
     * Sorts the files of every folder, type and extension bucket in the order of ApkInfo.sort,
     * and each bucket list by total size, largest first. The new files keep their own order.
     */
    public void sort(int sortType) {
        for (List<BigFileBucket> list : Arrays.asList(dirs, types, extensions)) {
            for (BigFileBucket bucket : list) {
                ApkInfo.sort(bucket.files, sortType);
            }
            list.sort((a, b) -> Long.compare(b.getSize(), a.getSize()));
        }
    }
}
