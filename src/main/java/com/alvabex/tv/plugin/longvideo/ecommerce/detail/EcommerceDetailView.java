/*
 * Declares how a product detail is shown, with position, category, source method and entrance
 * info, plus a per-product detail status.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.detail;

import com.alvabex.tv.plugin.library.common.model.ProductInfo;

public interface EcommerceDetailView {
    void showDetail(ProductInfo productInfo, int position, String categoryName, String sourceMethod, String entranceInfo);

    void showDetailStatus(long productId, int position);
}
