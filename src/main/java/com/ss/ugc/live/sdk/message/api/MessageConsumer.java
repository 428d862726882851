/*
 * Consumer that receives one DataMessage per call and returns nothing.
 */
package com.ss.ugc.live.sdk.message.api;

import com.ss.ugc.live.sdk.message.data.DataMessage;

public interface MessageConsumer {

  void consume(DataMessage message);

}
