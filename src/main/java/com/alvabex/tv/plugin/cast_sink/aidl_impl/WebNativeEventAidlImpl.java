/*
 * Forwards a native event string from a remote caller to CastNativeBridge and returns
 * postWebEvent's result to that caller.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl;

import com.alvabex.tv.aidl.cast.IWebNativeEvent;
import com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge;

public final class WebNativeEventAidlImpl extends IWebNativeEvent.Stub {

    @Override
    public boolean sendNativeEvent(@org.jetbrains.annotations.Nullable String s) {
        CastNativeBridge.Companion companion = CastNativeBridge.Companion;
        // A null event is replaced by an empty string, so postWebEvent never receives null.
        if (s == null) {
            s = "";
        }
        return companion.postWebEvent(s);
    }

}
