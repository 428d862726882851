/*
 * Fixed SDK constants; PREVIEW_TIME is 300*1000 = 300000, computed as int and then widened.
 */
package com.nornezo.sdk2third.common;

/**
 *
 * 配置信息，如 SDK 版本、试看时长等
 */
public class Config {

    public static final long PREVIEW_TIME = 300*1000;

    public static final String SDK_VERSION = "1.0.9";
    public static final String COUNT_VERSION = "1.0.0";

}
