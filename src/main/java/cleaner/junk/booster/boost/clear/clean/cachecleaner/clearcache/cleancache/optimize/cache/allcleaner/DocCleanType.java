/*
 * Supplies the documents category's file list by passing eight extensions to the inherited
 * queryExtensions; its config is left as CleanCategory built it.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Documents: pdf, Word, Excel, PowerPoint and text files.
 */
public class DocCleanType extends CleanCategory {

    public DocCleanType(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public List<ApkInfo> findFiles() {
        // Extensions are given without dots, and a file matches on any one of them.
        return queryExtensions("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");
    }
}
