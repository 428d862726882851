/*
 * BaseView contract with one operation: show a product card, given a boolean clickBuyNow flag.
 */
package com.alvabex.tv.plugin.eclive_specific.view;

import com.alvabex.tv.plugin.library.common.model.ProductInfo;
import com.alvabex.tv.plugin.mvp.BaseView;

public interface ECommerceCardView extends BaseView {
    public void showCard(ProductInfo product, boolean clickBuyNow);

}
