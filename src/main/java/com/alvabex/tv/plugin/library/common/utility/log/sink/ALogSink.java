/*
 * Adapts the SimpleLogger interface to the ALog utility: each of the seven methods passes its tag,
 * message and, where given, throwable straight to the ALog call of the same level, with no
 * filtering or formatting. The constructor is private, so INSTANCE is the only object callers can
 * use.
 */
package com.alvabex.tv.plugin.library.common.utility.log.sink;

import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.tv.plugin.library.common.utility.log.api.SimpleLogger;

public final class ALogSink implements SimpleLogger {

    public static final ALogSink INSTANCE = new ALogSink();

    private ALogSink() {
    }

    @Override
    public void verbose(String tag, String msg) {
        ALog.v(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        ALog.d(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        ALog.i(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        ALog.w(tag, msg);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        ALog.w(tag, msg, tr);
    }

    @Override
    public void error(String tag, String msg) {
        ALog.e(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        ALog.e(tag, msg, tr);
    }

}
