/*
 * Three calls for the origin that triggered a popup: resume it on return, hide it until resumed,
 * or dismiss it for good.
 */
package com.bytedance.sdk.ttlynx.container.popup.mode;

public interface TriggerOriginController {
    void resumeWhenBack();
    void hideAndWaitResume();
    void dismissForever();
}
