/*
 * Single-method callback that is handed the raw template bytes as its result.
 */
package com.bytedance.sdk.ttlynx.api.template;

public interface TemplateCallback {
    void onResult(byte[] templateData);
}
