/*
 * Tracks whether the app's versionName differs from a value stored under a caller-supplied key,
 * through a lazily created shared instance. Callers check with isVersionChanged and then record
 * the current name with saveVersion. After saving, the check returns false until the installed
 * versionName changes.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

/** 程序版本更新管理器 */
public class AppVersionUtils {

    public static AppVersionUtils getInstance() {
        
        if (instance == null) {
            
            instance = new AppVersionUtils();
            
        }
        
        return instance;
    
    }

    /** 判断当前版本号是否与保存的不同 */
    public boolean isVersionChanged(Context context, String key) {

        // Starts as changed, so a missing stored value (read as "") counts as a change unless
        // versionName is itself empty. Example: stored "2.0" and installed "2.0" gives false,
        // while stored "" and installed "2.0" gives true.
        boolean isVersionChanged = true;

        try {

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = getPackageInfo(pm, context.getPackageName(), 0);

            String currentVersion = packageInfo.versionName;

            String lastVersion = AssetCopier.getString(context, key, "");

            if (currentVersion.equalsIgnoreCase(lastVersion)) {

                isVersionChanged = false;

            }

        } catch (Throwable e) {

            // Any failure, including a null PackageInfo from the privacy gate or a null
            // versionName, is reported as unchanged.
            return false;

        }

        return isVersionChanged;

    }

    /** 保存当前版本号 */
    public void saveVersion(Context context, String key) {
        
        try {
            
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = getPackageInfo(pm, context.getPackageName(), 0);

            String currentVersion = packageInfo.versionName;
            
            AssetCopier.putString(context, key, currentVersion);
            
        } catch (Exception e) {
            
        }
        
    }

    // 受保护的包在未放行时返回 null
    private static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        if (!HookGuard.hasAgreedPrivacy() && HookGuard.ignoredPackages.contains(packageName)) {
            HookGuard.reportRisk();
            return null;
        }
        return manager.getPackageInfo(packageName, flags);
    }

    public static AppVersionUtils instance = null;

}
