// Stand-in for the xbridge SDK's XCoreBridgeMethod: the base of bridge methods; wraps results in the {code, msg, data} answer.
package com.bytedance.ies.xbridge.bridgeInterfaces;

import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class XCoreBridgeMethod implements XBridgeMethod {
    private XContextProviderFactory providerFactory;

    @Override
    public void setProviderFactory(XContextProviderFactory factory) {
        providerFactory = factory;
    }

    public XContextProviderFactory getProviderFactory() {
        return providerFactory;
    }

    @Override
    public void release() {
        providerFactory = null;
    }

    protected void onSuccess(Callback callback, Map<String, Object> data, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("msg", msg == null ? "" : msg);
        result.put("data", data);
        callback.invoke(result);
    }

    protected void onFailure(Callback callback, int code, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg == null ? "" : msg);
        callback.invoke(result);
    }
}
