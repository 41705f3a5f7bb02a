package app.model;

import android.content.pm.ApplicationInfo;

/**
 * A plain holder for an app's ApplicationInfo, package name, display name and byte size, read
 * through getters.
 */
public class AppInfoBean {
    public ApplicationInfo appInfo;
    /*安装包名*/
    public String packageName;
    /*应用名称*/
    public String appName;
    /*app大小*/
    public long size;

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }


    public long getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }


}
