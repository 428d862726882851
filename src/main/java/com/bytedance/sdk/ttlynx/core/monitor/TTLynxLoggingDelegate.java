/*
 * Singleton Lynx log delegate that forwards every log call to the logger from TTLynxDepend, using
 * numeric levels 2 to 6 for v through e.
 */
package com.bytedance.sdk.ttlynx.core.monitor;

import com.bytedance.sdk.ttlynx.core.TTLynxDepend;
import com.lynx.tasm.base.AbsLogDelegate;

public final class TTLynxLoggingDelegate extends AbsLogDelegate {

  public static final TTLynxLoggingDelegate INSTANCE;
  /**
   * Static, so every user of INSTANCE shares one threshold. It starts at 5, so isLoggable passes
   * only w (5) and e (6).
   */
  private static int minimumLoggingLevel;

  public void setMinimumLoggingLevel(int level) {
    minimumLoggingLevel = level;
  }

  public int getMinimumLoggingLevel() {
    return minimumLoggingLevel;
  }

  public boolean isLoggable(int level) {
    return minimumLoggingLevel <= level;
  }

  public void v(String tag, String msg) {
    println(2, tag, msg);
  }

  public void d(String tag, String msg) {
    println(3, tag, msg);
  }

  public void i(String tag, String msg) {
    println(4, tag, msg);
  }

  public void w(String tag, String msg) {
    println(5, tag, msg);
  }

  public void e(String tag, String msg) {
    println(6, tag, msg);
  }

  public void log(int level, String tag, String msg) {
    println(level, tag, msg);
  }

  private TTLynxLoggingDelegate() {
  }

  /**
   * println forwards each message whatever minimumLoggingLevel is. Null tags and messages become
   * empty strings before they reach the logger.
   */
  private final void println(int level, String tag, String msg) {
    if (tag == null) {
      tag = "";
    }
    if (msg == null) {
      msg = "";
    }
    TTLynxDepend.INSTANCE.getLogger().println(level, tag, msg);
  }

  static {
    TTLynxLoggingDelegate delegate;
    delegate = new TTLynxLoggingDelegate();
    INSTANCE = delegate;
    minimumLoggingLevel = 5;
  }
}
