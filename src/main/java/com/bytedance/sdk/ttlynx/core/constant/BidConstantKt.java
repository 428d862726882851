/*
 * Holds the TTLYNX_BID string constant.
 */
package com.bytedance.sdk.ttlynx.core.constant;

public final class BidConstantKt {
    public static final String TTLYNX_BID = "ttlynx";
}
