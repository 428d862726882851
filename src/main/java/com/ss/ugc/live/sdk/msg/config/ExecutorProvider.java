package com.ss.ugc.live.sdk.msg.config;

import java.util.concurrent.ExecutorService;

/**
 * provide executorService to client
 */
public interface ExecutorProvider {

  /**
   * Executor for client work.
   */
  ExecutorService getExecutor();

}
