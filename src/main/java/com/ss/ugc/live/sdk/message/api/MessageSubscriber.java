/*
 * Subscriber with start and stop hooks, and registration of receivers for one int type or for all
 * types.
 */
package com.ss.ugc.live.sdk.message.api;

public interface MessageSubscriber {
  void onStart();

  void onStop();

  void subscribe(int type, MessageReceiver consumer);

  void subscribeAll(MessageReceiver consumer);
}
