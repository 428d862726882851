/*
 * Fans a connectivity change out to its listeners in registration order, on the caller's thread.
 * The list is a plain ArrayList with no locking; DownloadManager adds DownloadTaskManager once at
 * construction.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.lynx.downloader.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

class NetworkStatusDispatcher {

  private List<NetworkChangeListener> listeners = new ArrayList<>();

  /**
   * Null listeners are accepted here and skipped when notifying.
   */
  void addListener(NetworkChangeListener listener) {
    listeners.add(listener);
  }

  void notifyNetworkChanged() {
    if (Logger.debug()) {
      Context context = DownloadManager.getInstance().getContext();
      Logger.d("NetworkStatusDispatcher", "notifyNetworkChange: " + NetworkUtils2.getNetworkTypeName(context));
    }
    for (NetworkChangeListener listener : listeners) {
      if (listener != null) {
        listener.onNetworkChanged();
      }
    }
  }
}
