/*
 * Bridges ILoggerWriterWrapper calls into DefaultLogger.INSTANCE by joining "sdk_logger" to the
 * tag with no separator, so tag "Net" becomes "sdk_loggerNet". The warn and error throwable
 * overloads pass the throwable through. The verbose, debug and info overloads instead fold the
 * throwable into the message and delegate to their two-argument form, which adds the prefix.
 */
package com.alvabex.tv.plugin.library.common.utility.log.wrapper;

import com.alvabex.android.tv.log.ILoggerWriterWrapper;
import com.alvabex.tv.plugin.library.common.utility.log.DefaultLogger;

/**
 * 实现 ILoggerWriterWrapper，给 tag 加上 sdk_logger 前缀后转发到 DefaultLogger
 */
public final class LoggerWriterAdapter implements ILoggerWriterWrapper, LogWrapperMarker {


    @Override
    public void logV(String tag, String msg) {
        DefaultLogger.INSTANCE.verbose("sdk_logger" + tag, msg);
    }

    @Override
    public void logV(String tag, String msg, Throwable tr) {
        // The message becomes, for example, "msg=boom throwable=java.lang.RuntimeException", and
        // calling logV(tag, ...) rather than DefaultLogger directly keeps the tag prefixed only
        // once.
        logV(tag, "msg=" + msg + " throwable=" + tr);
    }

    @Override
    public void logD(String tag, String msg) {
        DefaultLogger.INSTANCE.debug("sdk_logger" + tag, msg);
    }

    @Override
    public void logD(String tag, String msg, Throwable tr) {
        logD(tag, "msg=" + msg + " throwable=" + tr);
    }

    @Override
    public void logI(String tag, String msg) {
        DefaultLogger.INSTANCE.info("sdk_logger" + tag, msg);
    }

    @Override
    public void logI(String tag, String msg, Throwable tr) {
        logI(tag, "msg=" + msg + " throwable=" + tr);
    }

    @Override
    public void logW(String tag, String msg) {
        DefaultLogger.INSTANCE.warn("sdk_logger" + tag, msg);
    }

    @Override
    public void logW(String tag, String msg, Throwable tr) {
        DefaultLogger.INSTANCE.warn("sdk_logger" + tag, msg, tr);
    }

    @Override
    public void logK(String tag, String msg) {
        // logK logs at the warn level under the prefix "sdk_loggerk", so only the tag separates
        // its output from logW.
        DefaultLogger.INSTANCE.warn("sdk_loggerk" + tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        DefaultLogger.INSTANCE.error("sdk_logger" + tag, msg);
    }

    @Override
    public void logE(String tag, String msg, Throwable tr) {
        DefaultLogger.INSTANCE.error("sdk_logger" + tag, msg, tr);
    }

}
