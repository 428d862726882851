/*
 * Outgoing message unit. The constructor maps the method string to a PayloadItemType and keeps the
 * body, headers and content type as given. The seq and offset arguments are stored as timestamp
 * and expireTime, so getTimestamp returns the seq passed in.
 */
package com.ss.ugc.live.sdk.message.data;

import com.ss.ugc.live.sdk.msg.network.Header;

import java.util.List;

public class MessagePayload {

  private PayloadItemType type;
  private String contentType;
  private byte[] body;
  private List<Header> headers;
  private long timestamp;
  private long expireTime;

  public MessagePayload(String method, String contentType, byte[] bytes, List<Header> headers,
      long seq, long offset) {
    this.type = PayloadItemType.of(method);
    this.body = bytes;
    this.headers = headers;

    this.timestamp = seq;
    this.expireTime = offset;
    this.contentType = contentType;
  }

  public PayloadItemType getType() {
    return type;
  }

  public byte[] getBody() {
    return body;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public long getExpireTime() {
    return expireTime;
  }

  public List<Header> getHeaders() {
    return headers;
  }

  /**
   * A public field apart from the constructor's seq, which goes to timestamp; it holds whatever
   * callers assign, 0 by default.
   */
  public long sequence;
}
