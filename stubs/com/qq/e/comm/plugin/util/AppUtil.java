// Stand-in for the GDT ad SDK's AppUtil: only the members this app calls.
package com.qq.e.comm.plugin.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package checks against the running application's package manager.
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * True when packageName is not installed on this device, so the app would have to be
     * downloaded. With no name, or no running application to ask, that is also true.
     */
    public static boolean needsDownload(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return true;
        }
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
