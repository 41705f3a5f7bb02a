package appcore.files;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.webkit.MimeTypeMap;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.io.File;

/**
 * What kind of picture a found file is, and handing a file to the app the system picks for it.
 */
public class ImagePreviewHelper {

    /** The MIME type of the file's extension, or null when it has none known. */
    public static String getMimeType(ApkInfo file) {
        String extension = file.getExtension();
        return extension == null || extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /** A video by its MediaStore type or, for a file MediaStore does not know, its extension. */
    public static boolean isVideo(ApkInfo file) {
        String mime = getMimeType(file);
        return file.getMediaType() == FileColumns.MEDIA_TYPE_VIDEO
                || (file.getMediaType() == FileColumns.MEDIA_TYPE_NONE && mime != null && mime.startsWith("video/"));
    }

    /** An image, told the same way as isVideo. */
    public static boolean isImage(ApkInfo file) {
        String mime = getMimeType(file);
        return file.getMediaType() == FileColumns.MEDIA_TYPE_IMAGE
                || (file.getMediaType() == FileColumns.MEDIA_TYPE_NONE && mime != null && mime.startsWith("image/"));
    }

    /**
     * Opens the file in the system viewer: its MediaStore uri when it has a row there, else a
     * file uri. Nothing happens when no app takes it.
     */
    public static void openFile(Activity activity, ApkInfo file) {
        Uri uri = file.getMediaId() > 0
                ? ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), file.getMediaId())
                : Uri.fromFile(new File(file.getPath()));
        String mime = getMimeType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app opens this type.
        } catch (RuntimeException e) {
            // From Android 7 a file uri leaving the app is refused (FileUriExposedException).
        }
    }
}
