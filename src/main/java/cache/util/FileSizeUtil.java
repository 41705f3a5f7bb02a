/*
 * Recursively sums file lengths beneath a directory. It returns 0 for null, non-directory or
 * unreadable input.
 */
package cache.util;

import java.io.File;

public class FileSizeUtil {

    public static long getDirSize(File dir) {
        return calcDirSize(dir);
    }

    public static long calcDirSize(File dir) {
        long size = 0;
        if (dir == null) {
            return size;
        }
        if (!dir.isDirectory()) {
            return size;
        }
        File[] files = dir.listFiles();
        // listFiles() returns null when the directory cannot be read
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else if (file.isDirectory()) {
                // A subdirectory's own entry length is added before its contents. For example, a
                // 100-byte file plus a 4096-byte subdirectory holding a 50-byte file totals 4246.
                size += file.length();
                size += calcDirSize(file);
            }
        }
        return size;
    }
}
