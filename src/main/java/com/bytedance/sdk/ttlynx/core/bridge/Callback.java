/*
 * Receives a bridge call's result map together with a status code and message.
 */
package com.bytedance.sdk.ttlynx.core.bridge;

import com.lynx.react.bridge.JavaOnlyMap;

public interface Callback {
    void result(JavaOnlyMap result,int code,String msg);
}
