package com.alvabex.tv.plugin.ecommerce.promotion.model

import com.alvabex.tv.plugin.player.host.model.VideoInfo2

/**
 * A product on sale in a live room; title, cover and the price (tag, in cents) come from
 * VideoInfo2. Status 6 means not for sale.
 */
class Promotion : VideoInfo2() {
    var roomId: String? = null
    var promotionId: String? = null
    var status: Int = 0
}
