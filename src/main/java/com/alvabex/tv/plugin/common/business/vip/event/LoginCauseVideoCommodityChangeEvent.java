/*
 * Carries one public product-ID string; the constructor overwrites its empty default, even with
 * null.
 */
package com.alvabex.tv.plugin.common.business.vip.event;

public class LoginCauseVideoCommodityChangeEvent {
    public String productIds = "";

    public LoginCauseVideoCommodityChangeEvent(String productIds) {
        this.productIds = productIds;
    }
}
