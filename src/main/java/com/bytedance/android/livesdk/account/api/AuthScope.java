/*
 * Two authorization scopes, each declared with a remark string argument.
 */
package com.bytedance.android.livesdk.account.api;

public enum AuthScope {
    /**
     * 观众看播
     */
    AUDIENCE("观众看播"),
    /**
     * 主播开播
     */
    BROADCAST("主播开播");

    AuthScope(String remark) {

    }
}
