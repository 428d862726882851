/*
 * Callbacks a caller supplies to learn when the TV service becomes available or unavailable.
 */
package com.zalmevik.rotation;

public interface IHisenseCheckListener {
    void onServiceAvailable();
    void onServiceUnavailable();
}
