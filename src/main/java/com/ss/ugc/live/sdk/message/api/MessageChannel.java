/*
 * Transport contract for a message connection. It is started and stopped, configured with a URL,
 * query parameters and headers, and sends payloads or raw bytes. Registered listeners hear about
 * received data, errors, completed sends and acks.
 */
package com.ss.ugc.live.sdk.message.api;

import com.ss.ugc.live.sdk.message.data.MessageExtra;
import com.ss.ugc.live.sdk.message.data.MessagePayload;

import java.util.Map;

public interface MessageChannel {

  void start();

  void addListener(Listener l);

  void send(MessagePayload payload);

  /**
   * Raw form of send, carrying the same seq and offset pair that the MessagePayload constructor
   * takes.
   */
  void sendRaw(String type, String contentType, byte[] data, long seq, long offset);

  void setParams(Map<String, String> params);

  void setHeaders(Map<String, String> headers, String url);

  void stop();

  void addParams(Map<String, String> params);

  void cancel(MessagePayload payload);

  void reset();

  void setUrl(String url);

  boolean isRunning();

  String getUrl();

  /**
   * Each callback gets a MessageExtra describing the exchange, except onError, which gets the
   * Exception.
   */
  interface Listener {
    void onReceive(MessageExtra extra);

    void onError(Exception e);

    void onSent(MessageExtra data);

    void onAck(MessageExtra data);
  }

}
