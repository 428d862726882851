/*
 * Connection settings a message client reads: the endpoint URL, headers and auth token, secure and
 * compression flags, and an encoder. They also set the heartbeat period, the retry delay and
 * whether reconnecting is on, along with network and parser objects.
 */
package com.ss.ugc.live.sdk.msg.config;

import com.ss.ugc.live.sdk.msg.dispatch.MessageParser;
import com.ss.ugc.live.sdk.msg.network.ConnectionFactory;
import com.ss.ugc.live.sdk.msg.network.NetworkClient2;

import java.util.Map;

public interface ClientOptions {

  String getUrl();

  NetworkClient2 getNetworkConfig();

  MessageParser getConnector();

  Map<String, String> getHeaders();

  ConnectionFactory getConnectionInfo();

  long getRetryDelayMillis();

  String getAuthToken();

  boolean isSecure();

  MessageEncoder getEncoder();

  boolean isCompressed();

  boolean isReconnectEnabled();

  long getHeartbeatMillis();

  /**
   * Fixed fallbacks that ignore the options passed in: no auth token (null) and a connection that
   * is not secure.
   */
  final class Defaults {

    public static String defaultAuthToken(ClientOptions clientOptions) {
      return null;
    }

    public static boolean defaultSecure(ClientOptions clientOptions) {
      return false;
    }

  }
}
