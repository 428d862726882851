/*
 * Lifecycle callbacks given to each DownloadTask at creation; DownloadTaskManager's implementation
 * forwards them to the registered TaskListeners and updates its task list.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import java.util.Map;

public interface TaskStateListener {

  void onTaskBegin(DownloadTask downloadTask);
  void onTaskProgress(DownloadTask downloadTask, long total, long loaded, int percent,
      float speed);
  void onTaskFail(DownloadTask downloadTask, int errorCode, Map<String, String> errorMessage);
  void onTaskCompleted(DownloadTask downloadTask, Map<String, String> header);
  void onTaskPaused(DownloadTask downloadTask);
  void onTaskCanceled(DownloadTask downloadTask);

}
