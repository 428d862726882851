// Stand-in for the xbridge SDK's XBridgeMethod: one named bridge method with its access level; it answers through a Callback.
package com.bytedance.ies.xbridge;

import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;

import java.util.Map;

public interface XBridgeMethod {
    enum Access {
        PRIVATE,
        PROTECT,
        PUBLIC,
        SECURE
    }

    interface Callback {
        void invoke(Map<String, Object> data);
    }

    interface JsEventDelegate {
        void sendJsEvent(String eventName, XReadableMap params);
    }

    String getName();

    Access getAccess();

    void handle(XReadableMap params, Callback callback, XBridgePlatformType type);

    void setProviderFactory(XContextProviderFactory factory);

    void release();
}
