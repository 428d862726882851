package com.alvabex.tv.plugin.ecommerce.promotion.callback

import com.alvabex.tv.plugin.ecommerce.promotion.model.Promotion

interface PromotionListener {
    fun onPromotionUpdate(promotion: Promotion?)
}
