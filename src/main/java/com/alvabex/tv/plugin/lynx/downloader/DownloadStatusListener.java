package com.alvabex.tv.plugin.lynx.downloader;

/**
 * Coarse callbacks that fire only for tasks that count as video tasks.
 */
public interface DownloadStatusListener {

  void onDownloadCompleted();
  void onDownloadError();
  void onDownloading();

}
