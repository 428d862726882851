/*
 * Receiver that a subscriber registers so it is handed messages one call at a time.
 */
package com.ss.ugc.live.sdk.message.api;

import com.ss.ugc.live.sdk.message.data.DataMessage;

public interface MessageReceiver {
  void onMessage(DataMessage msg);
}
