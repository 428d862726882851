/*
 * Enum of host setting keys, each carrying the string that getKey returns.
 */
package com.bytedance.android.livesdkapi.setting;

public enum HostSettingKey {
  LIVE_SAAS_CASH_EXCHANGE_ENABLE("live_saas_cash_exchange_enable");

  private final String key;

  private HostSettingKey(String key) {
    this.key = key;
  }

  public final String getKey() {
    return this.key;
  }
}
