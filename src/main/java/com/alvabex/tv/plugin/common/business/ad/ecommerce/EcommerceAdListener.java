package com.alvabex.tv.plugin.common.business.ad.ecommerce;

public interface EcommerceAdListener {

    /**
     * Called when the e-commerce ad is shown.
     */
    void onShow();

    /**
     * Tells the listener whether the ad is now expanded.
     */
    void setExpanded(boolean expanded);
}
