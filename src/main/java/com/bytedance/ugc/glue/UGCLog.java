/*
 * Static logging facade that forwards error, debug and info calls to protected hooks on the
 * current UGCLog instance, and those hooks do nothing in this base class. Calling register on a
 * subclass instance replaces the shared instance, so later static calls reach its overrides.
 */
package com.bytedance.ugc.glue;

/**
 * <p>用于打印日志
 */
public class UGCLog {

    private static UGCLog instance = new UGCLog();

    protected UGCLog() {
    }

    private static UGCLog getInstance() {
        // Every static log call first sets the log level to 0 through GlueCore, then forwards.
        GlueCore.setLogLevel(0);
        return instance;
    }

    public final void register() {
        instance = this;
    }

    public static void e(String TAG, String msg) {
        getInstance().eImpl(TAG, msg);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        getInstance().eImpl(TAG, msg, tr);
    }

    public static void d(String TAG, String msg) {
        getInstance().dImpl(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        getInstance().iImpl(TAG, msg);
    }

    protected void dImpl(String TAG, String msg) {
    }

    protected void eImpl(String TAG, String msg) {
    }

    protected void eImpl(String TAG, String msg, Throwable tr) {
    }

    protected void iImpl(String TAG, String msg) {
    }
}
