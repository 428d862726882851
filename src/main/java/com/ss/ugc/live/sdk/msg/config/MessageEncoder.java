/*
 * Turns an outgoing payload into bytes and supplies the headers sent with the encoded data.
 */
package com.ss.ugc.live.sdk.msg.config;

import com.ss.ugc.live.sdk.message.data.MessagePayload;

import java.util.Map;

public interface MessageEncoder {
  Map<String, String> getHeaders();

  byte[] encode(MessagePayload msg);
}
