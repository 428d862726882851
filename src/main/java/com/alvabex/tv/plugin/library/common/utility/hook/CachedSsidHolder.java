package com.alvabex.tv.plugin.library.common.utility.hook;

public class CachedSsidHolder {
    public static String firstValue = null;
    public static long firstTime = 0;

    public static String secondValue = null;
    public static long secondTime = 0;

    public static String thirdValue = null;
    public static long thirdTime = 0;

    public static String cachedMacAddress = null;
    public static long lastMacAddressTime = 0;

    public static String deviceId = null;
    public static long deviceIdTime = 0;

    public static String macAddress = null;
    public static long macAddressTime = 0;
}
