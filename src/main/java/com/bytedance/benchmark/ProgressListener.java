package com.bytedance.benchmark;

public interface ProgressListener {

  /**
   * update current download progress
   */
  void onProgress(int status);


  /**
   * a file is available in the base dir, either downloaded or already present
   */
  void onDownloadSuccess(String savePath);


  /**
   * Carries no file name, so listeners cannot tell which download failed.
   */
  void onDownloadFailed();
}
