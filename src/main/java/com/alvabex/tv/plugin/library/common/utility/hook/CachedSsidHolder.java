package com.alvabex.tv.plugin.library.common.utility.hook;

public class CachedSsidHolder {
    public static String firstValue = null;
    public static long firstTime = 0;

    public static String secondValue = null;
    public static long secondTime = 0;

    public static String thirdValue = null;
    public static long thirdTime = 0;
}
