/*
 * Callbacks a task uses to report completion, failure and state changes.
 */
package com.bytedance.benchmark;

public interface StatusListener {

  void onTaskComplete(int what, String params);

  void onTaskFailed(int what, String err);

  void onStateChanged(int state);
}
