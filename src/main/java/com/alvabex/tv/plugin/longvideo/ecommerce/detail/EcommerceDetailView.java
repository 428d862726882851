package com.alvabex.tv.plugin.longvideo.ecommerce.detail;

import com.alvabex.tv.plugin.library.common.model.ProductInfo;

/**
 * Shows one product's details and reports which product and position got selected.
 */
public interface EcommerceDetailView {
    void showProductDetail(ProductInfo productInfo, int position, String title, String subtitle, String extra);

    void onProductSelected(long productId, int position);
}
