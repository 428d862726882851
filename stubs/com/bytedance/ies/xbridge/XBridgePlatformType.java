// Stand-in for the xbridge SDK's XBridgePlatformType: the container kind a bridge call came from.
package com.bytedance.ies.xbridge;

public enum XBridgePlatformType {
    NONE,
    WEB,
    LYNX,
    RN,
    ALL
}
