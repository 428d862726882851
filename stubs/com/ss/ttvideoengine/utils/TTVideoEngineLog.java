// Stand-in for the video engine's log switch: passes the engine's log lines to the listener while on.
package com.ss.ttvideoengine.utils;

public class TTVideoEngineLog {
    private static TTVideoEngineLogListener sListener;
    private static int sLevel;
    private static int sSwitch;

    public static void setListener(TTVideoEngineLogListener listener) {
        sListener = listener;
    }

    public static void turnOn(int logSwitch, int level) {
        sSwitch = logSwitch;
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        TTVideoEngineLogListener listener = sListener;
        if (sSwitch != 0 && listener != null) {
            listener.consoleLog(tag + ": " + msg);
        }
    }
}
