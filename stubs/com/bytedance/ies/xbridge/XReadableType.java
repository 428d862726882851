// Stand-in for the xbridge SDK's XReadableType: the kinds of value a bridge parameter holds.
package com.bytedance.ies.xbridge;

public enum XReadableType {
    Null,
    Boolean,
    Int,
    Number,
    String,
    Map,
    Array
}
