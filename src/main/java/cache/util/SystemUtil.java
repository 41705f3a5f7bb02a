/*
 * Static helpers for Android version checks, the usage-access check, and reading string resources
 * by name from the framework or the Settings app with a fallback. protected_packages is a static
 * list filled once when the class loads.
 */
package cache.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.util.ArrayList;

public class SystemUtil
{
    /**
     * Process and package names held in a shared mutable list that callers read by reference.
     */
    public static ArrayList<String> protected_packages = new ArrayList<String>();
    
    static
    {
        protected_packages.add("com.android.inputmethod");
        protected_packages.add("system");
        protected_packages.add("com.android.phone");
        protected_packages.add("android.process.acore");
        protected_packages.add("com.android.alarmclock");
        protected_packages.add("android.process.media");
        protected_packages.add("com.android.bluetooth");
        protected_packages.add("com.android.inputmethod");
        protected_packages.add("com.sec.android.widgetapp.favoriteswidget");
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * From Android 8 the hidden getPackageSizeInfo no longer reports other apps' caches.
     */
    public static boolean isCacheScanUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // looks up a string of the android framework by name, falling back to defaultID
    public static String getSystemString(Context context, String aString, int defaultID) {
        try {
            // getIdentifier returns 0 for an unknown name. getString(0) then throws
            // Resources.NotFoundException, which lands in the catch and returns the text of
            // defaultID.
            int id = Resources.getSystem().getIdentifier(aString, "string", "android");
            return context.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            return context.getText(defaultID).toString();
        }
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        // MODE_DEFAULT means the app op defers to the permission, so the granted state of
        // PACKAGE_USAGE_STATS decides. Any other mode counts as allowed only when it is
        // MODE_ALLOWED.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    // looks up a string of the Settings app by name, falling back to defaultID
    public static String getSettingsString(Context context, String aString, int defaultID) {
        try {
            String packageName = "com.android.settings";
            // Throws NameNotFoundException if the Settings package is absent, which leads to the
            // defaultID fallback. CONTEXT_IGNORE_SECURITY lets the foreign context load without
            // the usual security restrictions.
            Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Resources otherRes = otherContext.getResources();
            int resId = otherRes.getIdentifier(aString, "string", packageName);
            return otherRes.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return context.getText(defaultID).toString();
        }
    }

    /**
     * Same lookup as getSettingsString, but it returns null instead of a fallback when the package
     * or the string is missing, so callers must check for null.
     */
    public static String getSettingsStringOrNull(Context context, String aString) {
        try {
            String packageName = "com.android.settings";
            Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Resources otherRes = otherContext.getResources();
            int resId = otherRes.getIdentifier(aString, "string", packageName);
            return otherRes.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
