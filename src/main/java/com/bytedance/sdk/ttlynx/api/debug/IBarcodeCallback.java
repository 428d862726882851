/*
 * Receives the string result of a scan started through startBarCodeScan.
 */
package com.bytedance.sdk.ttlynx.api.debug;

public interface IBarcodeCallback {
    void onBarcodeResult(String str);
}
