package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Obsolete APKs: archives of an app that is installed in the same or a newer version (install
 * state 3). parse reads one archive for this and the other APK categories.
 */
public class ApkParser extends CleanCategory {
    public static final int NOT_INSTALLED = 1;
    public static final int NEWER = 2;
    public static final int INSTALLED = 3;

    public ApkParser(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public List<ApkInfo> findFiles() {
        return findApks(this, INSTALLED);
    }

    /** The .apk files of the MediaStore whose install state is one of the given ones. */
    public static List<ApkInfo> findApks(CleanCategory category, int... installStates) {
        List<ApkInfo> found = new ArrayList<>();
        for (ApkInfo f : category.queryExtensions("apk")) {
            parse(category.context, f, f.getPath());
            for (int state : installStates) {
                if (f.installState == state) found.add(f);
            }
        }
        return found;
    }

    /**
     * Fills appName, packageName and versionCode from the archive at path, and installState: 1
     * the app is not installed, 2 the archive is newer than the installed version, 3 installed in
     * the same or a newer version. An archive that cannot be read leaves the entry as it is.
     */
    public static void parse(Context context, ApkInfo info, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (archive == null) return;
        ApplicationInfo app = archive.applicationInfo;
        if (app != null) {
            // the label is loaded from the archive's own resources
            app.sourceDir = path;
            app.publicSourceDir = path;
            info.appName = String.valueOf(app.loadLabel(pm));
        }
        info.packageName = archive.packageName;
        info.versionCode = archive.versionCode;
        try {
            int installed = pm.getPackageInfo(archive.packageName, 0).versionCode;
            info.installState = archive.versionCode > installed ? NEWER : INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            info.installState = NOT_INSTALLED;
        }
    }
}
