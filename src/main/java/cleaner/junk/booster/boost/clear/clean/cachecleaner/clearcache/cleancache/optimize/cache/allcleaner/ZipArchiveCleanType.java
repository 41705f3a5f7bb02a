/*
 * Gathers archive files by passing five extensions to queryExtensions; unlike the tmp category, it
 * sets no cleanType and keeps the default config.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Archives: zip, rar, 7z, tar and gz files.
 */
public class ZipArchiveCleanType extends CleanCategory {

    public ZipArchiveCleanType(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public List<ApkInfo> findFiles() {
        return queryExtensions("zip", "rar", "7z", "tar", "gz");
    }
}
