/*
 * Host hook that encrypts text and signs requests from body bytes, open id and method.
 */
package com.bytedance.android.purelive.api;

public interface PureLiveSigner {
    String encryptText(String text);

    String signRequest(String string, byte[] bytesUpload, String openId, String method);
}
