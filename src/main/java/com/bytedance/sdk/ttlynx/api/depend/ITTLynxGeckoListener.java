/*
 * Notified with a string when a Gecko activation succeeds or an update fails.
 */
package com.bytedance.sdk.ttlynx.api.depend;

public interface ITTLynxGeckoListener {
    void notifyActivateSuccess(String str);

    void notifyUpdateFailed(String str);
}
