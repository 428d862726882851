/*
 * Forwards connectivity broadcasts to the manager's network dispatcher, discarding any throwable
 * so a failing listener never escapes onReceive.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.Logger;

public class NetworkReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Logger.debug()) {
      Logger.d("NetworkReceiver", "onReceive");
    }
    try {
      DownloadManager.getInstance().getNetworkDispatcher().notifyNetworkChanged();
    } catch (Throwable e) {

    }
  }
}
