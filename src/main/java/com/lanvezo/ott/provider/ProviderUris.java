package com.lanvezo.ott.provider;

import com.lanvezo.ott.authsdk.SdkEntry;

public class ProviderUris {

    public final static String CONFIG_AUTHORITY =  SdkEntry.appPackage + ".provider.config";
    public final static String AUTHEN_AUTHORITY =  SdkEntry.appPackage + ".provider.authen";
    public final static String USER_AUTHORITY =  SdkEntry.appPackage + ".provider.user";
    public final static String MODULE_AUTHORITY =  SdkEntry.appPackage + ".provider.module";
    public final static String AUTH_AUTHORITY =  SdkEntry.appPackage + ".provider.auth";
    public final static String BOOKMARK_AUTHORITY =  SdkEntry.appPackage + ".provider.bookmark";
    public final static String FAVORITE_AUTHORITY =  SdkEntry.appPackage + ".provider.favorite";
    public final static String MESSAGE_AUTHORITY =  SdkEntry.appPackage + ".provider.message";
    /**
     * These two put "provider" last, unlike the ".provider.x" pattern of the others, and an
     * authority must match its provider declaration exactly, so keep each suffix as written.
     */
    public final static String BEANS_UPGRADE_AUTHORITY = SdkEntry.appPackage + ".beansupgrade.provider";
    public final static String INSIDE_UPGRADE_AUTHORITY = SdkEntry.appPackage + ".inside.upgrade.provider";
    public final static String SYSPROP_AUTHORITY = SdkEntry.appPackage + ".provider.sysprop";
    public final static String WEATHER_AUTHORITY = SdkEntry.appPackage + ".provider.weather";
    public final static String PARENTAL_CONTROLS_AUTHORITY = SdkEntry.appPackage + ".provider.parentalcontrols";
    public final static String SCREENSAVER_AUTHORITY = SdkEntry.appPackage + ".provider.screensaver";
    public final static String QOS_AUTHORITY = SdkEntry.appPackage + ".provider.qos";
    public final static String PAGE_PATH_AUTHORITY = SdkEntry.appPackage + ".provider.pagepathstr";
    public final static String EXPOSURE_AUTHORITY = SdkEntry.appPackage + ".provider.exposure";
    public final static String SEARCH_AUTHORITY = SdkEntry.appPackage + ".provider.search";

    /**
     * Each URI reads an authority constant declared above; Java initializes static fields in
     * textual order, so these must stay after the authorities.
     */
    public final static String CONFIG_URI = "content://" + CONFIG_AUTHORITY;
    public final static String AUTHEN_URI = "content://" + AUTHEN_AUTHORITY;
    public final static String USER_URI = "content://" + USER_AUTHORITY;
    public final static String MODULE_URI = "content://" + MODULE_AUTHORITY;
    public final static String AUTH_URI = "content://" + AUTH_AUTHORITY;
    public final static String BOOKMARK_URI = "content://" + BOOKMARK_AUTHORITY;
    public final static String FAVORITE_URI = "content://" + FAVORITE_AUTHORITY;
    public final static String MESSAGE_URI = "content://" + MESSAGE_AUTHORITY;
    public final static String BEANS_UPGRADE_URI = "content://" + BEANS_UPGRADE_AUTHORITY;
    public final static String INSIDE_UPGRADE_URI = "content://" + INSIDE_UPGRADE_AUTHORITY;
    public final static String SYSPROP_URI = "content://" + SYSPROP_AUTHORITY;
    public final static String WEATHER_URI = "content://" + WEATHER_AUTHORITY;
    public final static String PARENTAL_CONTROLS_URI = "content://" + PARENTAL_CONTROLS_AUTHORITY;
    public final static String SCREENSAVER_URI = "content://" + SCREENSAVER_AUTHORITY;
    public final static String QOS_URI = "content://" + QOS_AUTHORITY;
    public final static String PAGE_PATH_URI = "content://" + PAGE_PATH_AUTHORITY;
}
