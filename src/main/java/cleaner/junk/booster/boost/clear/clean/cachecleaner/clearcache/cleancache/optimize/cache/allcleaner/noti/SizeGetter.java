/*
 * Estimates reclaimable bytes as the sum of three parts: app caches reported by the package
 * manager, files under DCIM/.thumbnails, and media-store files matched against the words tmp,
 * temp, apk and log. App caches come from calling getPackageSizeInfo by reflection once per
 * installed package. Each call's CacheStatsObserver adds into a shared SizeHolder under its lock
 * and counts down a latch sized to the package count, and getPackageCacheSize blocks on that latch
 * before reading the sum. The thumbnail walk accumulates into the totalSize field, so
 * getThumbnailSize zeroes the field before walking.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ApkParser;
import cache.util.SystemUtil;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.util.query.SelectionBuilder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SizeGetter {
    /**
     * Running sum for addFileSize. getThumbnailSize zeroes it before each walk.
     */
    public long totalSize;

    public static long getPackageCacheSize(Context context) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Log.d("aaa", "begin get cache ");
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        // One count per installed package. With no packages the count is zero, so await returns at
        // once and the result is 0.
        CountDownLatch countDownLatch = new CountDownLatch(installedPackages.size());
        // getMethod throws NoSuchMethodException if the package manager class lacks this method;
        // getTotalSize then treats the cache part as 0.
        Method method = context.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        method.setAccessible(true);
        notifyAlarm.SizeHolder sizeHolder = new notifyAlarm.SizeHolder();
        Iterator<PackageInfo> it = installedPackages.iterator();
        while (it.hasNext()) {
            // Because run is called directly rather than start, each reflective call happens on
            // this thread, one after another. Only the stats callbacks arrive later.
            new PackageStatsTask(it.next(), context.getPackageManager(), countDownLatch, method, sizeHolder).run();
        }
        // the observers count down asynchronously once each package's stats arrive
        try {
            // await has no timeout. It returns only after every package has counted down once,
            // either in its observer or in a task's catch block.
            countDownLatch.await();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        installedPackages.clear();
        return sizeHolder.size;
    }

    /**
     * Sums the three sources. A reflection failure zeroes only the cache part. For example, a
     * cache part of 0 (skipped or failed), thumbnails of 4096 and temp files of 10000 give 14096.
     */
    public long getTotalSize(Context ctx) {
        long size = 0;
        try {
            // When SystemUtil reports cache scanning as unsupported, the cache part stays 0 and
            // the package manager is not called.
            if (!SystemUtil.isCacheScanUnsupported()) {
                size = getPackageCacheSize(ctx);
            }
            AppLogger.log("cache=" + size);
        } catch (NoSuchMethodException e) {
            size = 0;
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            size = 0;
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            size = 0;
            e3.printStackTrace();
        }
        return (size + getThumbnailSize()) + getTempFilesSize(ctx);
    }

    /**
     * Sums the sizes of media-store files in the rows that SelectionBuilder selects for the four
     * words. Files that no longer exist are skipped, and a null cursor yields 0.
     */
    public long getTempFilesSize(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        String[] projection = {"_id", "_data"};
        Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"),
                projection,
                SelectionBuilder.build(new String[]{"tmp", "temp", "apk", "log"}),
                SelectionBuilder.args(new String[]{"tmp", "temp", "apk", "log"}),
                null);
        long total = 0;
        if (cursor != null) {
            int dataIndex = cursor.getColumnIndexOrThrow("_data");
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                // An apk counts only when its parsed installState equals ApkParser.INSTALLED; any
                // other apk adds nothing.
                if (file.getName().toLowerCase().endsWith("apk")) {
                    ApkInfo apk = new ApkInfo(file);
                    ApkParser.parse(ctx, apk, file.getAbsolutePath());
                    if (apk.installState != ApkParser.INSTALLED) {
                        continue;
                    }
                    total += file.length();
                } else {
                    total += file.length();
                }
            }
            cursor.close();
        }
        AppLogger.log("data=" + total);
        return total;
    }

    public long getThumbnailSize() {
        // The reset is needed because addFileSize only adds to the field; without it, a second
        // call would include the first call's total.
        this.totalSize = 0;
        String thumbnailPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/.thumbnails";
        File thumbnailDir = new File(thumbnailPath);
        if (thumbnailDir.exists()) {
            // With ignoreDot false, dot-named files and folders inside the tree are counted too.
            this.addFileSize(thumbnailDir, false);
        }
        AppLogger.log("thumb=" + this.totalSize);
        return this.totalSize;


    }

    /**
     * Recursively adds the lengths of the files under dir to totalSize. With ignoreDot true, any
     * file or folder whose name starts with a dot is skipped, along with everything beneath it. A
     * null listing, as for a non-directory or an unreadable folder, adds nothing.
     */
    public void addFileSize(File dir, boolean ignoreDot) {
        File[] files = dir.listFiles();
        if (files != null) {

            for (File file : files) {
                if (file.isDirectory() && (!ignoreDot || file.getName() == null || !file.getName().startsWith("."))) {
                    addFileSize(file, ignoreDot);
                } else if (file.exists() && file.length() > 0 && (!ignoreDot || file.getName() == null || !file.getName().startsWith("."))) {

                    totalSize = totalSize + file.length();


                }
            }
        }
    }

    /**
     * Issues one reflective getPackageSizeInfo call for one package. Each package must count the
     * latch down exactly once: through the observer when the call succeeds, or through a catch
     * block here when it fails.
     */
    public static class PackageStatsTask extends Thread {
        public PackageInfo packageInfo;
        public PackageManager packageManager;
        public CountDownLatch doneLatch;
        public Method getPackageSizeMethod;
        public notifyAlarm.SizeHolder sizeHolder;

        public PackageStatsTask(PackageInfo packageInfo, PackageManager packageManager, CountDownLatch doneLatch, Method getPackageSizeMethod, notifyAlarm.SizeHolder sizeHolder) {
            this.packageInfo = packageInfo;
            this.packageManager = packageManager;
            this.doneLatch = doneLatch;
            this.getPackageSizeMethod = getPackageSizeMethod;
            this.sizeHolder = sizeHolder;
        }

        @Override
        public void run() {
            try {
                this.getPackageSizeMethod.invoke(this.packageManager, this.packageInfo.packageName, new CacheStatsObserver("", this.packageInfo, this.packageInfo.applicationInfo.packageName, this.sizeHolder, this.doneLatch));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                this.doneLatch.countDown();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                this.doneLatch.countDown();
            } catch (InvocationTargetException e3) {
                // the call was rejected, so no callback will count this package down
                e3.printStackTrace();
                this.doneLatch.countDown();
            }
        }
    }

    /**
     * Receives one package's stats and adds its cache size to the shared holder. The lock on
     * sizeHolder serializes adds from callbacks that can arrive on different binder threads. The
     * finally block counts down even when pStats is null or reading it throws.
     */
    public static class CacheStatsObserver extends IPackageStatsObserver.Stub {
        public notifyAlarm.SizeHolder sizeHolder;
        public CountDownLatch doneLatch;

        public CacheStatsObserver(String id, PackageInfo pkgInfo, String pkgName, notifyAlarm.SizeHolder sizeHolder, CountDownLatch doneLatch) {
            this.sizeHolder = sizeHolder;
            this.doneLatch = doneLatch;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            try {
                long realCacheSize = 0;
                long packageCacheSize = pStats.cacheSize;
                // from API 17 on, caches of 26 KB or less are not counted
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || packageCacheSize > 26624) {
                    realCacheSize = packageCacheSize;
                }
                synchronized (this.sizeHolder) {
                    this.sizeHolder.size += realCacheSize;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.doneLatch.countDown();
            }
        }

    }
}
