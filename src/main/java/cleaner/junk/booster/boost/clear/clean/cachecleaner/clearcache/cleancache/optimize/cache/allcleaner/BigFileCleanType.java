/*
 * findFiles queries MediaStore on its _size column through queryFiles, with the limit passed as a
 * bound string argument.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Files of 50 MB or more.
 */
public class BigFileCleanType extends CleanCategory {
    /**
     * 50 MiB is 52,428,800 bytes; a file of exactly that size is included.
     */
    public static final long MIN_SIZE = 50L * 1024 * 1024;

    public BigFileCleanType(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public List<ApkInfo> findFiles() {
        return queryFiles("_size >= ?", new String[]{String.valueOf(MIN_SIZE)});
    }
}
