/*
 * Same levels as SimpleLogger, but each call leads with an event argument. DefaultLogger fills it
 * with the record's event name and prefers this interface when an implementation supports both.
 */
package com.alvabex.tv.plugin.library.common.utility.log.api;

public interface TaggedLogger extends LoggerBase {
  void verbose(String event, String tag, String message);

  void debug(String event, String tag, String message);

  void info(String event, String tag, String message);

  void warn(String event, String tag, String message);

  void warn(String event, String tag, String message, Throwable throwable);

  void error(String event, String tag, String message);

  void error(String event, String tag, String message, Throwable throwable);
}
