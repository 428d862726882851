/*
 * Formats a tagged message only when bit 6 of logFlags is set, which the default value 0b01110000
 * has.
 */
package com.bytedance.vcloud.mlcomponent_api;

public class DebugLog {

    public static int logFlags = 0b01110000;

    public static void log(String tag, String content) {
        if (((logFlags >> 6) & 1) == 1) {
            String whatIsThisThing = String.format("<%s>%s", tag, content);
        }
    }

}
