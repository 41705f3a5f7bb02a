package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * The media provider that Robolectric lacks: the MediaStore Files table (_id, _data, media_type,
 * _size, date_modified) in an in-memory SQLite table, filled from the files under
 * Environment.getExternalStorageDirectory() when registered. query() and delete() on the Files
 * uri run the caller's selection and args for real; other uris find nothing.
 */
public class FakeMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a provider for the "media" authority that indexes the files there now. */
    public static FakeMediaProvider register() {
        return Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Puts the public folders (DCIM, Download, ...) under getExternalStorageDirectory() as on a
     * device; Robolectric keeps them apart. Call it before writing files.
     */
    public static void useDeviceLayout() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Writes a file at a path relative to the external storage, making its folders. */
    public static File put(String path, byte[] content) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f;
    }

    /** Builds with aapt an APK of the package and version at a path relative to the storage. */
    public static File putApk(String pkg, int versionCode, String path) throws Exception {
        File out = new File(Environment.getExternalStorageDirectory(), path);
        out.getParentFile().mkdirs();
        File manifest = new File(java.nio.file.Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        java.nio.file.Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"" + versionCode + "\"><application android:label=\"App " + pkg + "\"/></manifest>").getBytes());
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("aapt failed for " + path);
        return out;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, _size INTEGER, date_modified INTEGER)");
        index(Environment.getExternalStorageDirectory());
        return true;
    }

    private void index(File dir) {
        File[] entries = dir.listFiles();
        if (entries == null) return;
        for (File f : entries) {
            if (f.isDirectory()) {
                index(f);
                continue;
            }
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("media_type", mediaType(f.getName()));
            v.put("_size", f.length());
            v.put("date_modified", f.lastModified() / 1000);
            db.insert("files", null, v);
        }
    }

    /** 1 image, 2 audio, 3 video, 0 other, by the extension. */
    public static int mediaType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.matches(".*\\.(jpe?g|png|gif|webp|bmp|heic)")) return 1;
        if (n.matches(".*\\.(mp3|m4a|aac|ogg|wav|flac|amr)")) return 2;
        if (n.matches(".*\\.(mp4|3gp|mkv|webm|avi|mov)")) return 3;
        return 0;
    }

    private static boolean isFiles(Uri uri) {
        return uri.equals(MediaStore.Files.getContentUri("external"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return isFiles(uri) ? db.query("files", projection, selection, args, null, null, sortOrder) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return isFiles(uri) ? db.delete("files", selection, args) : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
