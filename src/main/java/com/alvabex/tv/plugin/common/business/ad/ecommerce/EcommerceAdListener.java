package com.alvabex.tv.plugin.common.business.ad.ecommerce;

public interface EcommerceAdListener {

    /**
     * Called when the commodity card expands: by the OK key (false) or from the detail view (true).
     */
    void onCardExpanded(boolean isFromDetail);

    /**
     * Called when the expanded card is closed with the back key.
     */
    void onCardCollapsed();
}
