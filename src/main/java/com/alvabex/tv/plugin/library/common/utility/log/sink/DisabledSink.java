/*
 * Accepts every SimpleLogger call and discards it, because all seven method bodies are empty, so
 * only the arguments the caller already built are evaluated. The private constructor leaves
 * INSTANCE as the single shared object to hand out.
 */
package com.alvabex.tv.plugin.library.common.utility.log.sink;

import com.alvabex.tv.plugin.library.common.utility.log.api.SimpleLogger;

public final class DisabledSink implements SimpleLogger {

    public static final DisabledSink INSTANCE = new DisabledSink();

    private DisabledSink() {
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
