/*
 * Lists campaign kinds, each giving an explicit integer code in raw.
 */
package com.alvabex.tv.plugin.live.data

enum class Campaign(val raw: Int = 0) {
    SECKILL(0),
    GROUP(1),
    PRE_SALE(2),
    AUCTION(3),
    PREHEAT(4),
    PLATFORM(5),
    SHOP_VIP_PRODUCT(7)
}
