/*
 * Static build settings tagged with property keys; EPG_VERSION is an int, so it starts at 0 rather
 * than null.
 */
package com.nornezo.sdk2third.common;

import com.nornezo.setting.property;

public class BuildInfo {

    @property("EPG_URL")
    public static String EPG_URL;
    @property("EPG_VERSION")
    public static int EPG_VERSION;

    @property("SITE")
    public static String SITE;
    @property("TVID")
    public static String TVID;

    @property("UPM_PASSWORD")
    public static String UPM_PASSWORD;

}
