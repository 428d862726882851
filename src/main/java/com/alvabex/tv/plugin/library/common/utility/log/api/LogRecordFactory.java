/*
 * Defines how a priority, tag, message and optional throwable become a LogConfig. A helper applies
 * a defaults bitmask before delegating to a factory.
 */
package com.alvabex.tv.plugin.library.common.utility.log.api;

import com.alvabex.tv.plugin.library.common.utility.log.LogConfig;

public interface LogRecordFactory {
  LogConfig createRecord(int priority, String tag, String message,
      Throwable throwable);

  final class Defaults {
    public static LogConfig createRecord(LogRecordFactory factory, int priority, String tag, String message, Throwable throwable, int defaultsMask, Object mask0) {
      if (mask0 != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: create");
      }
      // Bit 8 drops the throwable: mask 8 gives 8 & 8 = 8, so it becomes null, while mask 0 keeps
      // it.
      if ((defaultsMask & 8) != 0) {
        throwable = (Throwable) null;
      }
      return factory.createRecord(priority, tag, message, throwable);
    }
  }
}
