/*
 * Callback through which a connection reports categorised messages and exposes whether it is open
 * or closing.
 */
package com.ss.ugc.live.sdk.message.api;

public interface ConnectionCallback {

  void onReport(String category, String msg);

  boolean isOpen();

  boolean isClosing();
}
