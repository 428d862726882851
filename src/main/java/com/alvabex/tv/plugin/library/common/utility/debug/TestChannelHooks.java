/*
 * Singleton that, when the host debug check reports a test channel, calls each listener in
 * insertion order. The listener set is static, so it is shared process-wide.
 */
package com.alvabex.tv.plugin.library.common.utility.debug;

import com.alvabex.hostcommon.proxy.utils.DebugUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TestChannelHooks {
  public static final TestChannelHooks INSTANCE = new TestChannelHooks();

  private final static Set<Listener> listeners = new LinkedHashSet<>();

  private TestChannelHooks() {
  }

  public void notifyIfTestChannel() {
    if (DebugUtils.isTestChannel()) {
      notifyListeners();
    }
  }

  private void notifyListeners() {
    for (Listener listener : listeners) {
      listener.onTestChannel();
    }
  }

  public interface Listener {
    void onTestChannel();
  }
}
