/*
 * Per-task listener for download events; the result of onFail decides whether the listener stays
 * registered and whether the task leaves the tracked list.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import com.alvabex.tv.plugin.lynx.downloader.pojo.Task;

import java.util.Map;

public interface TaskListener {
  void onSuccess(Task task, Map<String, String> httpHeaders);
  boolean onFail(Task task, int errorCode, Map<String, String> errorMessage);
  void onProgress(Task task, long total, long loaded, int percent, float speed);
  void onPause(Task task);
  void onCancel(Task task);
  void onResume(Task task);
}
