/*
 * Lifecycle controls for a message client: connect, pause or resume, disconnect, restart and
 * release.
 */
package com.ss.ugc.live.sdk.msg;

public interface ClientControl {

  void connect();

  void setPaused(boolean isPaused);

  void disconnect();

  void release();

  void restart();

}
