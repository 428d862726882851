/*
 * Common supertype of both logger interfaces, exposing a shared Noop constant.
 */
package com.alvabex.tv.plugin.library.common.utility.log.api;

public interface LoggerBase {
  Noop NOOP = Noop.INSTANCE;

  final class Noop {
    static final Noop INSTANCE = new Noop();
    private Noop() {
    }
  }
}
