package com.bytedance.android.monitorV2.logger;

/**
 * Where the monitor writes its log lines, by level.
 */
public interface ILogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
