/*
 * Notified with a time value when a heartbeat occurs.
 */
package com.ss.ugc.live.sdk.msg.config;

public interface HeartbeatListener {

  void onHeartbeat(long time);
}
