/*
 * Reports this app's code, data and cache byte counts through a SizeCallback, choosing the query
 * path by platform level. From Android O it asks StorageStatsManager once per storage volume.
 * Below that it calls the hidden getPackageSizeInfo through reflection and gets the result later
 * in a binder observer. Failures are sent to ExceptionMonitor and reported as success false with
 * zero sizes. A null callback is accepted on every path.
 */
package com.alvabex.tv.plugin.feed.home.metrics;

import android.Manifest;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class StorageSizeQuery {
    public static void queryStorageSize(Context context, SizeCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            queryStorageSizeApi26(context, callback);
        } else {
            queryStorageSizeLegacy(context, callback);
        }
    }

    /**
     * The callback runs once for each volume that can be queried, so a device with several volumes
     * gives several calls. A failure partway through can follow earlier successful calls.
     */
    private static void queryStorageSizeApi26(Context context, SizeCallback callback) {
        try {
            final StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();

            for (StorageVolume storageVolume : storageVolumes) {
                String uuidStr = storageVolume.getUuid();
                // A volume with no UUID string is queried with the default volume UUID.
                UUID uuid = StorageManager.UUID_DEFAULT;
                if (uuidStr != null) {
                    try {
                        uuid = UUID.fromString(uuidStr);
                    } catch (IllegalArgumentException e) {
                        // Short FAT-style volume IDs are not UUIDs and cannot be queried here.
                        continue;
                    }
                }
                // queryStatsForUid needs this app's uid, so it is looked up from the package's
                // ApplicationInfo.
                final int myUid = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).uid;
                final StorageStats stats = storageStatsManager.queryStatsForUid(uuid, myUid);
                if (callback != null) {
                    callback.onReceived(true, stats.getAppBytes(), stats.getDataBytes(), stats.getCacheBytes());
                }
            }
        } catch (Throwable throwable) {
            throwable.toString();
            ExceptionMonitor.ensureNotReachHere(throwable, "Android O及以上获得应用大小错误");
            if (callback != null) {
                callback.onReceived(false, 0, 0, 0);
            }
        }
    }

    private static void queryStorageSizeLegacy(Context context, SizeCallback callback) {
        try {
            // Without GET_PACKAGE_SIZE the legacy path reports failure at once instead of calling
            // the hidden method.
            boolean permission = context.getPackageManager().checkPermission(Manifest.permission.GET_PACKAGE_SIZE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (permission) {
                //反射获取方法
                Method method = PackageManager.class.getMethod
                        ("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                // The sizes arrive later through this observer, not as the return value of invoke.
                method.invoke(context.getPackageManager(), context.getPackageName(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                        if (callback != null) {
                            if (succeeded && pStats != null) {
                                // Each size sums the internal and external parts; for example
                                // codeSize 10 MB plus externalCodeSize 2 MB gives 12 MB as
                                // bytesVideoTotal.
                                callback.onReceived(true, pStats.codeSize + pStats.externalCodeSize, pStats.dataSize + pStats.externalDataSize, pStats.cacheSize + pStats.externalCacheSize);
                            } else {
                                callback.onReceived(false, 0, 0, 0);
                            }
                        }
                    }
                });
            } else if (callback != null) {
                callback.onReceived(false, 0, 0, 0);
            }
        } catch (Throwable throwable) {
            throwable.toString();
            ExceptionMonitor.ensureNotReachHere(throwable, "Android O以下获得应用大小错误");
            if (callback != null) {
                callback.onReceived(false, 0, 0, 0);
            }
        }
    }

    /**
     * Sizes are in bytes, and every failure path passes success false with all three sizes zero.
     */
    public interface SizeCallback {
        void onReceived(boolean success, long bytesVideoTotal, long bytesUserData, long bytesVideoCache);
    }
}
