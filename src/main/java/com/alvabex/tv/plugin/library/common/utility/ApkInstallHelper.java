/*
 * Hands an APK file to the host's upgrade installer, catching any Throwable so installation
 * failures never reach the caller.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;

import com.alvabex.hostcommon.proxy.utils.AppUpgradeInstallUtils;

import java.io.File;

@SuppressWarnings("unused")
public class ApkInstallHelper {
    public static void installApk(Context context, File apkFile) {
        try {
            AppUpgradeInstallUtils.installApk4Upgrade(context, apkFile);
        } catch (Throwable ignored) {
        }
    }
}
