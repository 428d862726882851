// Stand-in for the bytebridge SDK's call context as the entries pass it: a BridgeContext with the page it came from.
package com.bytedance.sdk.bytebridge.base.context;

import org.json.JSONObject;

public class BridgeContext2 extends BridgeContext {
    private final BaseContext pageContext;

    public BridgeContext2(String bridgeName, JSONObject params, BaseContext pageContext) {
        super(bridgeName, params);
        this.pageContext = pageContext;
    }

    public BaseContext getPageContext() {
        return pageContext;
    }
}
