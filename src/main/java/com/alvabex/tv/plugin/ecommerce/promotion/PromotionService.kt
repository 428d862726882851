package com.alvabex.tv.plugin.ecommerce.promotion

import android.content.Context
import com.alvabex.tv.plugin.ecommerce.promotion.callback.PromotionListener
import java.lang.ref.WeakReference

/**
 * Fetches the promotion running in a live room; the result reaches the listeners.
 */
interface PromotionService {
    fun fetchPromotion(context: WeakReference<Context>, uid: String?, roomId: String, type: Int, scene: Int)

    fun addPromotionListener(listener: PromotionListener)

    fun removePromotionListener(listener: PromotionListener)
}
