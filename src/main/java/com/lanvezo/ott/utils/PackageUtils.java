/*
 * Loads Properties files and reads the running package's name through PackageManager behind a
 * HookGuard privacy gate. Also holds fixed package-name strings for other apps.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Package工具包，提供有关Package的一些方法
 */
public class PackageUtils {

    // 加载当前包的配置文件
    public static Properties loadProperties(String file) {

        Properties prop = null;
        FileInputStream is = null;

        try {

            is = new FileInputStream(file);
            // Opens the file, delegates to the stream overload and closes the stream in finally.
            // It returns null only when opening fails.
            prop = loadProperties(is);

        } catch (Throwable throwable) {

            LogUtils.error("ConfigUtils", "fail to load config, because of " + throwable.toString());

        } finally {

            IoUtils.closeQuietly(is);

        }

        return prop;
    }

    // 加载指定的配置流
    public static Properties loadProperties(FileInputStream is) {

        // Never returns null; a failed load keeps whatever keys were read before the error. The
        // stream is not closed here, so the caller owns it. Properties.load on a byte stream
        // decodes ISO-8859-1.
        Properties prop = new Properties();

        try {

            prop.load(is);

        } catch (Throwable throwable) {

            LogUtils.error("ConfigUtils", "fail to load config, because of " + throwable.toString());

        }

        return prop;
    }

    /**
     * 获取当前APK的Package Name
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = getPackageInfo(packageManager,
                    context.getPackageName(), 0);
            // A null PackageInfo from the gate raises NullPointerException here, which the catch
            // turns into null.
            return packInfo.packageName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prints the name to standard output when it is null or differs from the expected literal.
     * Every path, including a null context, returns true.
     */
    public static boolean checkPackageName(Context context) {
        if ( context != null ) {
            String packageName = getPackageName(context);
            if ( packageName == null || !packageName.equals("com.alvabex.android.tv.bestv") && !packageName.equals("com.alvabex.android.tv.bestv")) {
                System.out.println("getPackageName | " + packageName);
                return true;
            }
        }

        return true;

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

    public static String moretvKidsPackage = "com.moretv.kids";

    public static String utvPackage = "com.utv.android";

    public static String baiduBootWizardPackage = "com.baidu.muses.bootwizard";

    public static String homeschoolTocPackage = "tv.homeschool.toc";

    public static String homeschoolYiqixuePackage = "tv.homeschool.yiqixue";

    public static String playControlSdkPackage = "com.androidclound.PlayControlSdk";

    public static String huanxiPackage = "com.huanxi.tv";

    public static String konkaEduPackage = "com.konka.apkhall.edu";

}
