/*
 * Dispatch-side settings: the filters, consumers and interceptors applied to messages, plus a
 * duplicate listener, a debug flag and tags. It also covers the timeout and retry settings, a
 * batch processor, and whether a restart clears dispatcher state. Defaults supplies fixed
 * fallbacks that implementations can return.
 */
package com.ss.ugc.live.sdk.msg.config;

import com.ss.ugc.live.sdk.message.api.DuplicateListener;
import com.ss.ugc.live.sdk.message.api.MessageConsumer;
import com.ss.ugc.live.sdk.message.api.MessageFilter;
import com.ss.ugc.live.sdk.msg.dispatch.DispatchEnsure;
import com.ss.ugc.live.sdk.msg.dispatch.MessageBatchProcessor;

import java.util.List;
import java.util.Set;

public interface MessageConfig {

  List<MessageFilter> getFilters();

  List<MessageConsumer> getConsumers();

  /**
   * get duplicate message listener
   */
  DuplicateListener getDuplicateListener();

  List<DispatchEnsure> getInterceptors();

  boolean isDebug();

  Set<String> getTags();

  long getTimeoutMillis();

  boolean isRetryEnabled();

  long getRetryIntervalMillis();

  MessageBatchProcessor getChannelProvider();

  /**
   * Whether the dispatcher drops its listeners and queued messages when the client restarts.
   */
  boolean isClearOnRestart();

  /**
   * Fallback values for implementations.
   */
  final class Defaults {

    /**
     * Ignores its argument and gives 1200 ms.
     */
    public static long defaultTimeout(MessageConfig messageConfig) {
      return 1200L;
    }

    /**
     * Null means no batch processor, so callers of getChannelProvider must allow for it.
     */
    public static MessageBatchProcessor defaultChannelProvider(MessageConfig messageConfig) {
      return null;
    }

    /**
     * Retry is on by default here, unlike ChannelConfig, whose retry flag starts false.
     */
    public static boolean defaultRetryEnabled(MessageConfig messageConfig) {
      return true;
    }
  }
}
