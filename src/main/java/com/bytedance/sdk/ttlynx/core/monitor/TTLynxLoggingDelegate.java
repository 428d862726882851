package com.bytedance.sdk.ttlynx.core.monitor;

import com.bytedance.sdk.ttlynx.core.TTLynxDepend;
import com.lynx.tasm.base.AbsLogDelegate;

public final class TTLynxLoggingDelegate extends AbsLogDelegate {

  public static final TTLynxLoggingDelegate INSTANCE;
  /**
   * Levels follow android.util.Log: 2 verbose up to 6 error.
   */
  private static int minimumLoggingLevel;

  public void setMinimumLoggingLevel(int i) {
    minimumLoggingLevel = i;
  }

  public int getMinimumLoggingLevel() {
    return minimumLoggingLevel;
  }

  /**
   * True for levels at or above the minimum; with the default 5 only w and e pass.
   */
  public boolean isLoggable(int i) {
    return minimumLoggingLevel <= i;
  }

  public void v(String str, String str2) {
    println(2, str, str2);
  }

  public void d(String str, String str2) {
    println(3, str, str2);
  }

  public void i(String str, String str2) {
    println(4, str, str2);
  }

  public void w(String str, String str2) {
    println(5, str, str2);
  }

  public void e(String str, String str2) {
    println(6, str, str2);
  }

  public void log(int i, String str, String str2) {
    println(i, str, str2);
  }

  private TTLynxLoggingDelegate() {
  }

  /**
   * Does not consult isLoggable; null tag or message becomes "" before reaching the logger.
   */
  private final void println(int i, String str, String str2) {
    if (str == null) {
      str = "";
    }
    if (str2 == null) {
      str2 = "";
    }
    TTLynxDepend.INSTANCE.getLogger().println(i, str, str2);
  }

  static {
    TTLynxLoggingDelegate delegate;
    delegate = new TTLynxLoggingDelegate();
    INSTANCE = delegate;
    // Default minimum is warning.
    minimumLoggingLevel = 5;
  }
}
