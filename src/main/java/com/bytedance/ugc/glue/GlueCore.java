/*
 * Provides static entry points for the log level, the global Application and debug mode, each
 * forwarding to a protected hook on the single GlueCore instance. That field holds a plain
 * GlueCore, whose hooks do nothing or return null or false. Callers such as UGCSharePrefs
 * therefore have to handle a null Application.
 */
package com.bytedance.ugc.glue;

import android.app.Application;

/**
 * 内核一些公共能力的提供类
 */
public class GlueCore {

    private static GlueCore instance = new GlueCore();

    protected GlueCore() {
    }

    private static GlueCore getInstance() {
        return instance;
    }

    /**
     * 设置日志级别
     *
     */
    public static void setLogLevel(int level) {
        getInstance().applyLogLevel(level);
    }

    /**
     * 获取全局Application
     *
     */
    public static Application getApplication() {
        return getInstance().findApplication();
    }

    public static boolean isDebugMode() {
        return getInstance().checkDebugMode();
    }

    protected void applyLogLevel(int level) {
    }

    protected Application findApplication() {
        return null;
    }

    protected boolean checkDebugMode() {
        return false;
    }

}
