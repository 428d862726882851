/*
 * Mutable static logging switches that can be changed at runtime; LOG_DEBUG starts true.
 */
package com.nornezo.sdk2third.common;

/**
 * 功能性配置信息，如 sdk 日志开关，日志级别等
 */
public class FunctionConfig {
    public static boolean LOG_DEBUG = true;

    public static String HTTP_LOG_LEVEL = "";
}
