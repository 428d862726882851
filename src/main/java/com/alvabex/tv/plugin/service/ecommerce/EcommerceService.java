package com.alvabex.tv.plugin.service.ecommerce;

import android.app.Activity;

/**
 * The shopping view shown over the feed while an e-commerce stream plays.
 */
public interface EcommerceService {

    void attachShoppingView(Activity activity);

    void detachShoppingView(Activity activity);

    void clearShoppingState();
}
