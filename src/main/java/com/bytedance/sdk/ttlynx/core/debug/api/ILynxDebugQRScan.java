/*
 * Debug hook that starts a barcode scan or a project-mode scan from an activity and delivers
 * results to the given callback.
 */
package com.bytedance.sdk.ttlynx.core.debug.api;

import android.app.Activity;

import com.bytedance.sdk.ttlynx.api.debug.IBarcodeCallback;

public interface ILynxDebugQRScan {

    void startBarCodeScan(Activity activity,IBarcodeCallback mCb);

    void projectmodeScan(Activity activity,IBarcodeCallback mCb);

}
