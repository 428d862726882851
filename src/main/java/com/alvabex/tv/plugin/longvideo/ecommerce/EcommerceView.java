package com.alvabex.tv.plugin.longvideo.ecommerce;

import com.alvabex.tv.plugin.library.common.model.ProductInfo;
import com.alvabex.tv.plugin.mvp.BaseView;

/**
 * View fed by the e-commerce presenter; a product is addressed by id together with its list
 * position.
 */
public interface EcommerceView extends BaseView {
    void updateProduct(long productId, int position);

    void showProduct(ProductInfo productInfo, int position);

    void showProductMessage(String message, long productId, int position);
}
