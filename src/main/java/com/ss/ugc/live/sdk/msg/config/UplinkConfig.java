/*
 * Settings for the upstream send path: the target URL, encryption, batching and retry flags, and
 * the sender. The default sender is null.
 */
package com.ss.ugc.live.sdk.msg.config;

import com.ss.ugc.live.sdk.msg.uplink.Uplink;

public interface UplinkConfig {

  String getUplinkUrl();

  boolean isEncrypted();

  boolean isBatching();

  boolean isRetryable();

  Uplink getUplinkSender();

  final class Defaults {
    public static Uplink defaultUplinkSender(UplinkConfig config) {
      return null;
    }
  }

}
