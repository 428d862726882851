/*
 * Static logging facade that filters by a shared level and forwards to a LogDelegate. Here the
 * level is a private static starting at Log.INFO, and the delegate is a private static no-op
 * singleton. Each entry point drops null input first, then asks the delegate's isLoggable, which
 * by default compares against Logger2's level.
 */
package com.bytedance.android.standard.tools.logger;

import android.util.Log;

public class Logger2 {

    private static int level = Log.INFO;

    private static LogDelegate delegate = NoopLogger.getInstance();


    public static int getLevel() {
        return level;
    }

    public static boolean isDebugEnabled() {
        // Android priorities are DEBUG 3 and INFO 4, so at the default level this returns false,
        // because 4 <= 3 fails.
        return level <= Log.DEBUG;
    }

    public static void debug(String tag, String msg) {
        if (msg == null) {
            return;
        }

        // The delegate's isLoggable decides here, not isDebugEnabled, so a delegate that overrides
        // isLoggable can ignore the level field.
        if (delegate.isLoggable(Log.DEBUG)) {
            delegate.debug(tag, msg);
        }
    }


    public static void error(String msg) {
        Logger2.errorTagged("Logger", msg);
    }

    public static void errorTagged(String tag, String msg) {
        if (msg == null) {
            return;
        }

        if (delegate.isLoggable(Log.ERROR)) {
            delegate.errorTagged(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        // Only the case where both are null is dropped; a throwable with a null message is still
        // forwarded.
        if (msg == null && throwable == null) {
            return;
        }

        if (delegate.isLoggable(Log.ERROR)) {
            delegate.errorWithThrowable(tag, msg, throwable);
        }
    }

    public static void logStackTrace(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // The trace is built only at DEBUG or lower, wrapped in a RuntimeException whose cause is
        // the original. It then goes through error and errorTagged, so the delegate must also
        // accept ERROR.
        if (Logger2.isDebugEnabled()) {
            Logger2.error(Log.getStackTraceString(
                new RuntimeException("Error! Now in debug, we alert to you to correct it !", throwable)));
        }
    }

    public abstract static class LogDelegate {

        /**
         * Default filter: at level INFO (4), ERROR (6) passes because 4 <= 6, but DEBUG (3) does
         * not.
         */
        public boolean isLoggable(int level) {
            return Logger2.getLevel() <= level;
        }

        public void debug(String tag, String msg) {

        }

        public void errorWithThrowable(String tag, String msg, Throwable throwable) {

        }

        public void errorTagged(String tag, String msg) {

        }
    }

    private static final class NoopLogger extends LogDelegate {
        /**
         * The holder class is initialized, and the instance created, only when getInstance first
         * touches it, and the JVM runs that initialization once.
         */
        private static class InstanceHolder {
            static final NoopLogger instance = new NoopLogger();
        }

        static NoopLogger getInstance() {
            return InstanceHolder.instance;
        }

        @Override
        public void debug(String tag, String msg) {
        }

        @Override
        public void errorWithThrowable(String tag, String msg, Throwable throwable) {
        }

        @Override
        public void errorTagged(String tag, String msg) {
        }
    }
}
