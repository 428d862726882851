/*
 * Single-method callback receiving an integer and a string as its result.
 */
package com.bytedance.sdk.bytebridge.web.callback;

public interface ResultCallback {
    void onResult(int i, String str);
}
