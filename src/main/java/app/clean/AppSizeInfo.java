/*
 * Describes one installed app for listing and cleaning: label, package, version, update time, and
 * a byte size with its formatted text. The size can be set directly, recomputed from a
 * PackageStats by summing selected public fields through reflection, or restored from a line
 * written by toSaveString and read back by fromSaveString. The static sizeKeys set, filled once
 * from sizeFieldNames, decides which PackageStats fields count toward the total.
 */
package app.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import androidx.annotation.Nullable;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;

import java.lang.reflect.Field;
import java.util.HashSet;

public class AppSizeInfo {


    public String appName;

    public long lastUpdate;

    public String packageName;

    public long size;

    public String sizeText;
    public PackageStats sizeStats;

    public ApplicationInfo appInfo;

    public String versionName;

    public int versionCode;

    public boolean selected;

    public int count;

    public boolean installOnSd;

    public String lastUpdateText = null;

    /**
     * cacheSize and externalCacheSize are not listed, so cache bytes are left out of the computed
     * total.
     */
    public static String[] sizeFieldNames = new String[]{
            "codeSize"
            , "dataSize"

            , "externalCodeSize"
            , "externalDataSize"
            , "externalMediaSize"
            , "externalObbSize"
    };

    /**
     * A hash-set copy of sizeFieldNames, so each reflected field name is checked in constant time.
     */
    public static HashSet<String> sizeKeys = new HashSet<>();
    static {
        for (int i = 0; i < sizeFieldNames.length; i++) {
            sizeKeys.add(sizeFieldNames[i]);
        }
    }

    public AppSizeInfo(String appname, long size,
                       String sizeText, Drawable icon, String packageName
            , long lastUpdate
            , ApplicationInfo appInfo, String versionName) {
        super();
        this.appName = appname;
        this.size = size;
        this.sizeText = sizeText;
        this.packageName = packageName;
        this.appInfo = appInfo;
        this.lastUpdate = lastUpdate;
        this.versionName = versionName;
        // lastUpdateText stays null when no update time is known, that is, when lastUpdate is 0.
        if (lastUpdate != 0) {
            lastUpdateText = DateUtil.formatDate(lastUpdate);
        }



    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String toSaveString() {
        final StringBuilder b = new StringBuilder();
        // Fields are joined with the three-character separator ",:,". For example, package a.b,
        // versionCode 7, lastUpdate 1000 and size 2048 give "a.b,:,7,:,1000,:,2048", and
        // fromSaveString splits on the same token.
        b.append(packageName).append(",:,").append(versionCode).append(",:,")
                .append(lastUpdate).append(",:,").append(size);
        return b.toString();
    }
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("App [appname=").append(appName).append(", size=").append(size)
                .append(", SizeText=").append(sizeText).append(", packageName=")
                .append(packageName).append(", lastupdate=").append(lastUpdate)
                .append(", installOnSD=").append(installOnSd).append(", LastUpdateText=")
                .append(lastUpdateText).append(", vercode=").append(versionCode)
                .append(", sizeInfo=").append(sizeStats).append("]");
        return sb.toString();
    }

    public void setSizeStats(PackageStats sizeInfo) {
        this.sizeStats = sizeInfo;
    }

    public void updateSize(Context context, long sSize) {
        // Negative sizes are ignored, leaving the previous size and text in place.
        if (sSize >= 0) {
            size = sSize;
            sizeText = Formatter.formatFileSize(context, sSize);
        }
    }

    public void calculateSize(Context context) {
        try {
            // Nothing changes until setSizeStats has supplied stats.
            if (sizeStats != null) {
                long sizeCount = 0;
                // Field.get on a primitive long field returns a boxed Long, which the instanceof
                // test relies on. For example, codeSize 3000, dataSize 500 and externalObbSize -1
                // give 3500, because only positive values are added.
                Field[] fields = PackageStats.class.getFields();
                for (Field field : fields) {
                    if (sizeKeys.contains(field.getName())) {
                        try {
                            Object object = field.get(sizeStats);
                            if (object instanceof Long) {
                                if ((Long) object > 0) {
                                    sizeCount += (Long) object;
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (sizeCount >= 0) {
                    size = sizeCount;
                    sizeText = Formatter.formatFileSize(context, sizeCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static AppSizeInfo fromSaveString(Context context, PackageManager packageManager, String str) {
        try {
            // A line with fewer than four fields, or with a non-numeric number field, throws and
            // ends in the null return below.
            final String[] fields = str.split(",:,");
            final String packName = fields[0];
            final int versionCode = Integer.parseInt(fields[1]);
            final long lastUpdate = Long.parseLong(fields[2]);
            final long size = Long.parseLong(fields[3]);
            final PackageInfo packInfo;
            try {
                // A package that is no longer installed yields null, so the saved entry is
                // dropped.
                packInfo = packageManager.getPackageInfo(packName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            // Label and version name come from the installed package; size, update time and
            // versionCode come from the saved line.
            final AppSizeInfo app = new AppSizeInfo(packInfo.applicationInfo.loadLabel(packageManager).toString(),
                    size,
                    Formatter.formatFileSize(context, size), null, packName, lastUpdate,
                    packInfo.applicationInfo, packInfo.versionName);
            app.versionCode = versionCode;
            return app;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            //NOSONAR
        }
        // Any exception or error during parsing or construction falls through to here, so callers
        // must handle null.
        return null;
    }
}
