/*
 * Swallows all log calls at every level, with or without a throwable, because each method body is
 * empty. Callers can pass INSTANCE wherever a SimpleLogger is required to turn output off, and no
 * other instance can be created.
 */
package com.alvabex.tv.plugin.library.common.utility.log.sink;

import com.alvabex.tv.plugin.library.common.utility.log.api.SimpleLogger;

public final class SilentSink implements SimpleLogger {

    public static final SilentSink INSTANCE = new SilentSink();

    private SilentSink() {
    }

    @Override
    public void verbose(String tag, String msg) {
    }

    @Override
    public void debug(String tag, String msg) {
    }

    @Override
    public void info(String tag, String msg) {
    }

    @Override
    public void warn(String tag, String msg) {
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
    }

    @Override
    public void error(String tag, String msg) {
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
    }

}
