package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.content.Context;
import android.provider.MediaStore.Files.FileColumns;

import appcore.files.BigFileModel;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One scanned file: where it is, its size and date, its MediaStore row and type, and for an APK
 * the app it holds. Two entries are equal when their paths are.
 */
public class ApkInfo {
    public String path;
    public String name;
    public long size;
    /** Last modified time in ms. */
    public long date;
    public String extension;
    public String directory;
    /** MediaStore row id, 0 when the file has none. */
    public long mediaId;
    /** MediaStore media type: 1 image, 2 audio, 3 video, 0 other. */
    public int mediaType;
    public String appName;
    public String packageName;
    public int versionCode;
    /** For an APK: 1 not installed, 2 newer than the installed version, 3 installed. */
    public int installState;
    public boolean thumbnailLoaded;
    public boolean thumbnailFailed;
    public BigFileModel.BigFileBucket dirCategory;

    public ApkInfo(File file) {
        path = file.getAbsolutePath();
        name = file.getName();
        size = file.isFile() ? file.length() : 0;
        date = file.lastModified();
        int dot = name.lastIndexOf('.');
        extension = dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        directory = file.getParent();
    }

    /** Sums of a scan: how many files and their bytes. */
    public static class ScanSummary {
        public final int count;
        public final long size;

        public ScanSummary(int count, long size) {
            this.count = count;
            this.size = size;
        }

        public int getCount() {
            return count;
        }

        public long getSize() {
            return size;
        }
    }

    /**
     * Sorts in place by the orders of SortHelper: 0 size largest first, 1 size smallest first,
     * 2 newest first, 3 oldest first, 4 name Z to A, 5 name A to Z.
     */
    public static void sort(List<ApkInfo> files, int sortType) {
        if (files == null) {
            return;
        }
        Comparator<ApkInfo> order;
        switch (sortType) {
            case 0:
            case 1:
                order = (a, b) -> Long.compare(a.size, b.size);
                break;
            case 2:
            case 3:
                order = (a, b) -> Long.compare(a.date, b.date);
                break;
            default:
                order = (a, b) -> a.name.compareToIgnoreCase(b.name);
                break;
        }
        Collections.sort(files, sortType % 2 == 0 ? order.reversed() : order);
    }

    /**
     * The type bucket of the file: image, video, audio, apk, archive, doc or other.
     */
    public String getType() {
        switch (extension) {
            case "apk":
                return "apk";
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return "archive";
            case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "txt":
                return "doc";
            default:
                break;
        }
        if (mediaType == FileColumns.MEDIA_TYPE_IMAGE) return "image";
        if (mediaType == FileColumns.MEDIA_TYPE_VIDEO) return "video";
        if (mediaType == FileColumns.MEDIA_TYPE_AUDIO) return "audio";
        return "other";
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText(Context context) {
        return DateUtil.formatSize(context, size);
    }

    public String getDateText() {
        return DateUtil.formatDate(date);
    }

    public String getExtension() {
        return extension;
    }

    public String getDirectory() {
        return directory;
    }

    public BigFileModel.BigFileBucket getDirCategory() {
        return dirCategory;
    }

    public long getMediaId() {
        return mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getAppName() {
        return appName != null ? appName : name;
    }

    /** The app's package for an APK; for any other file its path, the name it is known by. */
    public String getPackageName() {
        return packageName != null ? packageName : path;
    }

    public boolean hasThumbnail() {
        return thumbnailLoaded;
    }

    public void setThumbnailLoaded(boolean loaded) {
        thumbnailLoaded = loaded;
    }

    public void setThumbnailFailed(boolean failed) {
        thumbnailFailed = failed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApkInfo && path.equals(((ApkInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "ApkInfo[" + path + ", size=" + size + ", type=" + getType() + ", state=" + installState + "]";
    }
}
