/*
 * Declares view callbacks for e-commerce content: a product summary, a product selection and a
 * coupon short URL, each with a position.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce;

import com.alvabex.tv.plugin.library.common.model.ProductInfo;
import com.alvabex.tv.plugin.mvp.BaseView;

public interface EcommerceView extends BaseView {
    void showProductSummary(long productId, int position);

    void onProductSelected(ProductInfo productInfo, int position);

    void showCoupon(String shortUrl, long productId, int position);
}
