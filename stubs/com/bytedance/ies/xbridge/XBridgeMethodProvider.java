// Stand-in for the xbridge SDK's XBridgeMethodProvider: hands out the method a registered name stands for.
package com.bytedance.ies.xbridge;

public interface XBridgeMethodProvider {
    XBridgeMethod provideMethod();
}
