/*
 * Queues tasks through a chainable addTask and starts running them with dispatch.
 */
package com.bytedance.idletask;

public interface IdleTaskDispatcher {

  IdleTaskDispatcher addTask(IdleTask task);

  /**
   * 开始分发
   */
  void dispatch();
}
