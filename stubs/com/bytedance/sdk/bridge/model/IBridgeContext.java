// Stand-in for the bridge SDK's IBridgeContext: the page a bridge call came from, and the way to answer it.
package com.bytedance.sdk.bridge.model;

import android.app.Activity;

public interface IBridgeContext {
    Activity getActivity();

    void callback(BridgeResult result);
}
