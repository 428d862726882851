package com.alvabex.tv.plugin.library.common.utility.log;

/**
 * Start-up step of the logging: hands the plug-in's logger to the host's XLog when the host and the
 * settings allow it (see LogRouter).
 */
public final class LogInitializer {

    private LogInitializer() {
    }

    public static void init() {
        LogRouter.migrateLoggerToXLog();
    }
}
