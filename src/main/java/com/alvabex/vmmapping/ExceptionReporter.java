package com.alvabex.vmmapping;

/**
 * Reports caught exceptions: logged through DebugLogger, and rethrown in debug mode.
 */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void report(Throwable e) {
        if (e == null) {
            return;
        }
        DebugLogger.logMessage("ExceptionReporter: " + e);
        DebugLogger.throwIfDebug(e);
    }
}
