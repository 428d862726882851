/*
 * Holds BID_TTLYNX, the literal string "ttlynx", for shared use.
 */
package com.bytedance.sdk.ttlynx.api.depend;

public final class ConstantsKt {
    public static final String BID_TTLYNX = "ttlynx";
}
