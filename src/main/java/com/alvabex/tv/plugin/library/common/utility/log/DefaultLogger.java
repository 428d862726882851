/*
 * Routes each log call through the factory helper to obtain a record from LogRouter.instance, then
 * hands the message to whatever implementation that record carries. Every level method follows the
 * same steps: build the record with the level's priority, stop if the record is null, prefer the
 * TaggedLogger form with the record's event name, and fall back to SimpleLogger. An implementation
 * of neither type receives nothing. The class holds no state and is used through its single
 * instance.
 */
package com.alvabex.tv.plugin.library.common.utility.log;

import com.alvabex.tv.plugin.library.common.utility.log.api.LogRecordFactory;
import com.alvabex.tv.plugin.library.common.utility.log.api.SimpleLogger;
import com.alvabex.tv.plugin.library.common.utility.log.api.TaggedLogger;

public final class DefaultLogger implements SimpleLogger {
  /**
   * Single shared instance; the private constructor keeps it the only one.
   */
  public static final DefaultLogger INSTANCE = new DefaultLogger();

  private DefaultLogger() {
  }

  @Override
  public void verbose(String tag, String message) {
    // Priority 2 matches Android's verbose level. Mask 8 tells the helper to drop the throwable,
    // which is null here anyway. A null record means the message is discarded.
    LogConfig record = LogRecordFactory.Defaults.createRecord(LogRouter.instance, 2, tag, message, null, 8, null);
    if (record != null) {
      // TaggedLogger is tested first, so an implementation of both interfaces gets the event-name
      // overload.
      if (record.getImpl() instanceof TaggedLogger) {
        ((TaggedLogger) record.getImpl())
            .verbose(record.getEventName(), tag, message);
      } else if (record.getImpl() instanceof SimpleLogger) {
        ((SimpleLogger) record.getImpl()).verbose(tag, message);
      }
    }
  }

  @Override
  public void debug(String tag, String message) {
    // Priority 3, the debug level; otherwise identical to verbose.
    LogConfig record = LogRecordFactory.Defaults.createRecord(LogRouter.instance, 3, tag, message, null, 8, null);
    if (record != null) {
      if (record.getImpl() instanceof TaggedLogger) {
        ((TaggedLogger) record.getImpl())
            .debug(record.getEventName(), tag, message);
      } else if (record.getImpl() instanceof SimpleLogger) {
        ((SimpleLogger) record.getImpl()).debug(tag, message);
      }
    }
  }

  @Override
  public void info(String tag, String message) {
    // Priority 4, the info level.
    LogConfig record = LogRecordFactory.Defaults.createRecord(LogRouter.instance, 4, tag, message, null, 8, null);
    if (record != null) {
      if (record.getImpl() instanceof TaggedLogger) {
        ((TaggedLogger) record.getImpl())
            .info(record.getEventName(), tag, message);
      } else if (record.getImpl() instanceof SimpleLogger) {
        ((SimpleLogger) record.getImpl()).info(tag, message);
      }
    }
  }

  @Override
  public void warn(String tag, String message) {
    // Priority 5, the warn level, with the throwable masked out.
    LogConfig record = LogRecordFactory.Defaults.createRecord(LogRouter.instance, 5, tag, message, null, 8, null);
    if (record != null) {
      if (record.getImpl() instanceof TaggedLogger) {
        ((TaggedLogger) record.getImpl())
            .warn(record.getEventName(), tag, message);
      } else if (record.getImpl() instanceof SimpleLogger) {
        ((SimpleLogger) record.getImpl()).warn(tag, message);
      }
    }
  }

  @Override
  public void warn(String tag, String message, Throwable tr) {
    // The record is built with tr, so mask 0 keeps the throwable. tr is also passed to the
    // implementation through the call below.
    LogConfig record = LogRecordFactory.Defaults.createRecord(LogRouter.instance, 5, tag, message, tr, 0, null);
    if (record != null) {
      if (record.getImpl() instanceof TaggedLogger) {
        ((TaggedLogger) record.getImpl())
            .warn(record.getEventName(), tag, message, tr);
      } else if (record.getImpl() instanceof SimpleLogger) {
        ((SimpleLogger) record.getImpl()).warn(tag, message, tr);
      }
    }
  }

  @Override
  public void error(String tag, String message) {
    // Priority 6, the error level.
    LogConfig record = LogRecordFactory.Defaults.createRecord(LogRouter.instance, 6, tag, message, null, 8, null);
    if (record != null) {
      // Error without a throwable uses the same dispatch order as every other level.
      if (record.getImpl() instanceof TaggedLogger) {
        ((TaggedLogger) record.getImpl())
            .error(record.getEventName(), tag, message);
      } else if (record.getImpl() instanceof SimpleLogger) {
        ((SimpleLogger) record.getImpl()).error(tag, message);
      }
    }
  }

  @Override
  public void error(String tag, String message, Throwable tr) {
    // As in warn, tr is used for record creation and is passed directly to the implementation.
    LogConfig record = LogRecordFactory.Defaults.createRecord(LogRouter.instance, 6, tag, message, tr, 0, null);
    if (record != null) {
      if (record.getImpl() instanceof TaggedLogger) {
        ((TaggedLogger) record.getImpl())
            .error(record.getEventName(), tag, message, tr);
      } else if (record.getImpl() instanceof SimpleLogger) {
        ((SimpleLogger) record.getImpl()).error(tag, message, tr);
      }
    }
  }
}
