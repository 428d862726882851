/*
 * Callbacks around each task run; cost is elapsed uptime in milliseconds.
 */
package com.bytedance.idletask;

public interface IdleTaskListener {

  void onTaskStart(IdleTask task);

  void onTaskEnd(IdleTask task, long cost);
}
