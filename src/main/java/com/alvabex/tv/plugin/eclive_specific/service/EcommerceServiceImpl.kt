package com.alvabex.tv.plugin.eclive_specific.service

import android.app.Activity
import com.alvabex.tv.plugin.service.ecommerce.EcommerceService
import java.lang.ref.WeakReference

/**
 * Keeps the activity whose feed shows an e-commerce room, from the room's start until the feed moves on to a short
 * video or an ad clears it.
 */
class EcommerceServiceImpl : EcommerceService {

    private var shoppingActivity: WeakReference<Activity>? = null

    override fun attachShoppingView(activity: Activity) {
        shoppingActivity = WeakReference(activity)
    }

    override fun detachShoppingView(activity: Activity) {
        if (shoppingActivity?.get() === activity) {
            shoppingActivity = null
        }
    }

    override fun clearShoppingState() {
        shoppingActivity = null
    }
}
