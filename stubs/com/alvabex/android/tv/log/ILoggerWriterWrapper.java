// Replacement for the maker's logging library: a log writer the host can route its logs through.
package com.alvabex.android.tv.log;

public interface ILoggerWriterWrapper {
    void logV(String tag, String msg);

    void logV(String tag, String msg, Throwable tr);

    void logD(String tag, String msg);

    void logD(String tag, String msg, Throwable tr);

    void logI(String tag, String msg);

    void logI(String tag, String msg, Throwable tr);

    void logW(String tag, String msg);

    void logW(String tag, String msg, Throwable tr);

    void logK(String tag, String msg);

    void logE(String tag, String msg);

    void logE(String tag, String msg, Throwable tr);
}
