/*
 * Single sink for live data, where the DataType says how to read the Object.
 */
package com.bytedance.android.purelive.api.callback;

public interface PureLiveDataCallback {

    void handleData(DataType type, Object data);

}
