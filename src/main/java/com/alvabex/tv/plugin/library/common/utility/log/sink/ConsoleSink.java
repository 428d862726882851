/*
 * Prints every log call to standard output as one line built from a level prefix, the tag and the
 * message; for example, debug("Net", "ok") prints "XLog.d: tag:Net msg:ok". The throwable
 * overloads append " tr: " and the throwable's toString(). String concatenation turns a null tag,
 * message or throwable into "null" rather than throwing. INSTANCE is the only instance.
 */
package com.alvabex.tv.plugin.library.common.utility.log.sink;

import com.alvabex.tv.plugin.library.common.utility.log.api.SimpleLogger;

public final class ConsoleSink implements SimpleLogger {

    public static final ConsoleSink INSTANCE = new ConsoleSink();

    private ConsoleSink() {
    }

    @Override
    public void verbose(String tag, String msg) {
        System.out.println("XLog.v: tag:" + tag + " msg:" + msg);
    }

    @Override
    public void debug(String tag, String msg) {
        System.out.println("XLog.d: tag:" + tag + " msg:" + msg);
    }

    @Override
    public void info(String tag, String msg) {
        System.out.println("XLog.i: tag:" + tag + " msg:" + msg);
    }

    @Override
    public void warn(String tag, String msg) {
        System.out.println("XLog.w: tag:" + tag + " msg:" + msg);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        System.out.println("XLog.w: tag:" + tag + " msg:" + msg + " tr: " + tr);
    }

    @Override
    public void error(String tag, String msg) {
        System.out.println("XLog.e: tag:" + tag + " msg:" + msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        System.out.println("XLog.e: tag:" + tag + " msg:" + msg + " tr: " + tr);
    }

}
