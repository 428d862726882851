/*
 * Receives a signal that connectivity changed, with no state passed.
 */
package com.alvabex.tv.plugin.lynx.downloader;

public interface NetworkChangeListener {
  void onNetworkChanged();
}
