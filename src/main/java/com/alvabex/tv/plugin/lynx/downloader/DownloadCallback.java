/*
 * Callback contract reporting download progress with a flag, and errors.
 */
package com.alvabex.tv.plugin.lynx.downloader;

public interface DownloadCallback {
  void onProgress(long progress, boolean compete);
  void onError(Throwable t);
}
