package com.alvabex.tv.plugin.common.business.ad.ecommerce.view;

import com.alvabex.tv.plugin.mvp.BaseView;

/**
 * Commodity card view that shows the QR of a commodity link.
 */
public interface CommodityAdView extends BaseView {

    /** Shows the QR of the short link openUrl; webUrl is the long URL it was made from. */
    void openUrl(String openUrl, String webUrl);

    /** Shows the QR of webUrl opened in a web view (the fallback when there is no short link). */
    void openWebView(String webUrl);

    // The commodity cards have no loading, error or empty state.
    @Override
    default void showLoading() {
    }

    @Override
    default void hideLoading() {
    }

    @Override
    default void showError() {
    }

    @Override
    default void showEmpty() {
    }
}
