/*
 * Static debug logging helpers: a private level set to INFO decides whether debug-only checks
 * throw, and messages go to a LogPrinter that filters by that level before printing. The printer
 * assigned here is a no-op, so logged messages are discarded after the level check.
 */
package com.alvabex.vmmapping;

import android.util.Log;

public class DebugLogger {

    private static int level = Log.INFO;

    private static LogPrinter printer = NoOpLogPrinter.getInstance();

    public static int getLevel() {
        return level;
    }

    private static class NoOpLogPrinter extends LogPrinter {
        static NoOpLogPrinter getInstance() {
            return InstanceHolder.instance;
        }

        private static class InstanceHolder {
            static final NoOpLogPrinter instance = new NoOpLogPrinter();
        }

        private NoOpLogPrinter() {

        }

        @Override
        public void print(String tag, String msg) {

        }
    }

    public static boolean isDebug() {
        // Android's DEBUG is 3 and INFO is 4, so at the INFO level set here this returns false.
        return level <= Log.DEBUG;
    }

    public static abstract class LogPrinter {

        /**
         * @param level Could be same as Android log system.
         * @return True for log it, use {@link #print(String, String)} to print it.
         */
        public boolean isLoggable(int level) {
            // A message is loggable when its level is above the current one: at INFO (4), ERROR
            // (6) passes and DEBUG (3) does not.
            return DebugLogger.getLevel() < level;
        }

        public void print(String tag, String msg) {

        }
    }

    public static void throwIfDebug(Throwable exception) {
        if (exception == null) {
            return;
        }
        // In debug the given throwable is rethrown wrapped in a RuntimeException; otherwise it is
        // ignored, as is null.
        if (isDebug()) {
            throw new RuntimeException("Error! Now in debug, we alert to you to correct it !", exception);
        }
    }

    public static void logWithTag(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (printer.isLoggable(Log.ERROR)) {
            printer.print(tag, msg);
        }
    }


    public static void logMessage(String msg) {
        logWithTag("Logger", msg);
    }
}
