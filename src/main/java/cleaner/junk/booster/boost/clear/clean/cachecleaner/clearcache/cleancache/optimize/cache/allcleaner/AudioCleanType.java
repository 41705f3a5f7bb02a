/*
 * findFiles queries MediaStore through queryFiles for every row of audio media type, with the type
 * number passed as a bound argument. queryFiles drops rows whose file no longer exists.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.provider.MediaStore;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Audio files (MediaStore media type audio).
 */
public class AudioCleanType extends CleanCategory {

    public AudioCleanType(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public List<ApkInfo> findFiles() {
        return queryFiles("media_type = ?", new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)});
    }
}
