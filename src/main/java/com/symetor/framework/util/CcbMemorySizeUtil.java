/*
 * Reports the free and total bytes of the data partition through StatFs. It also asks the package
 * manager for an app's cache, data and code sizes by calling its getPackageSizeInfo through
 * reflection. The size query is asynchronous: getAppSize stores the caller's listener in a static
 * field, and the PkgSizeObserver it passes in reads that field later, when the stats arrive. As a
 * result, the callback goes to whichever listener the most recent getAppSize call stored.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.UserHandle;

import android.content.pm.IPackageStatsObserver;

import java.io.File;
import java.lang.reflect.Method;

public class CcbMemorySizeUtil {

    public static final String TAG = "CcbMemorySizeUtil";

    /**
     * Holds the byte counts from one size query; the observer computes totalsize as the sum of the
     * other three.
     */
    public static class PackageSize {
        public PackageSize(long cachesize, long datasize, long codesize,
                           long totalsize) {
            this.cachesize = cachesize;
            this.codesize = codesize;
            this.datasize = datasize;
            this.totalsize = totalsize;
        }

        public long cachesize;
        public long datasize;
        public long codesize;
        public long totalsize;
    }

    /**
     * 获得可用的内部存储空间（当手机存储空间为外存时，获得rom剩余存储空间）
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // blockSize is a long, so the product is computed in long arithmetic: 4096-byte blocks
        // times 1,000,000 blocks gives 4,096,000,000, which is beyond the int range.
        return availableBlocks * blockSize;
    }

    /**
     * 总存储空间（当手机存储空间为外存时，获得rom总存储空间）
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Uses the same block arithmetic as the available-space method, but counts every block
        // instead of only the available ones.
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Shared by every query; each getAppSize call overwrites it, and the observer reads it when
     * results arrive.
     */
    public static OnGetPackageSizeListener onGetPackageSizeListener;

    public static interface OnGetPackageSizeListener {
        public void onGotPackageSize(PackageSize packageSize);
    }

    /**
     * 通过反射调用 PackageManager.getPackageSizeInfo 查询应用程序的大小，
     * 结果通过 onGetPackageSizeListener 回调。
     */
    public static void getAppSize(Activity activity, String pName,
                                  OnGetPackageSizeListener onGetPackageSizeListener) {
        CcbMemorySizeUtil.onGetPackageSizeListener = onGetPackageSizeListener;
        // A null package name skips the query, so the listener is stored but is not called for
        // this request.
        if (pName != null) {
            PackageManager pm = activity.getPackageManager();
            try {

                // Below API 17 the method takes only the package name and the observer; from 17 on
                // it also takes a user id.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Method method = pm.getClass().getDeclaredMethod(
                            "getPackageSizeInfo", String.class,
                            IPackageStatsObserver.class);//方法名+参数类型
                    method.invoke(pm, pName,//参数
                            new PkgSizeObserver());//将参数传递给调用的方法
                } else {
                    //android4.2的version.sdk_int=17
                    Method myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
                    // myUserId is static, so the receiver passed to invoke is ignored; the
                    // returned Integer is unboxed to int.
                    int userID = (int) myUserIdMethod.invoke(pm);
                    Method method = pm.getClass().getDeclaredMethod(
                            "getPackageSizeInfo", String.class, int.class,
                            IPackageStatsObserver.class);
                    method.invoke(pm, pName,
                            userID,
                            new PkgSizeObserver());
                }
            } catch (Exception ex) {
                // Any reflection failure, such as a missing method, is only logged, and the
                // listener is then not called.
                CcbLogger.error(TAG, "查询应用程序大小出错。。。", ex);
            }
        }
    }

    public static class PkgSizeObserver extends IPackageStatsObserver.Stub {

        private PkgSizeObserver() {
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            //pStats用于表示应用程序大小的对象
            //succeeded 表示查询是否成功
            long cachesize = pStats.cacheSize; //缓存大小
            long datasize = pStats.dataSize; //数据大小
            long codesize = pStats.codeSize; //程序大小
            // Example: cache 10, data 200 and code 5000 bytes give a total of 5210.
            long totalsize = cachesize + datasize + codesize;
            CcbLogger.debug(TAG, "cachesize--->" + cachesize + " datasize---->" + datasize + " codeSize---->" + codesize);
            // Skipped when no listener has been stored.
            if (onGetPackageSizeListener != null) {
                onGetPackageSizeListener.onGotPackageSize(new PackageSize(cachesize, datasize, codesize, totalsize));
            }
        }
    }
}
