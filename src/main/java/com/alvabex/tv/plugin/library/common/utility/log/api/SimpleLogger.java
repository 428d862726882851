/*
 * Logger contract taking a tag and message per level, with throwable overloads only for warn and
 * error. DefaultLogger both implements it and dispatches to it.
 */
package com.alvabex.tv.plugin.library.common.utility.log.api;

public interface SimpleLogger extends LoggerBase {

  void verbose(String tag, String message);

  void debug(String tag, String message);

  void info(String tag, String message);

  void warn(String tag, String message);

  void warn(String tag, String message, Throwable throwable);

  void error(String tag, String message);

  void error(String tag, String message, Throwable throwable);
}
