/*
 * Reports a commodity as not purchasable for status 5, 2, 3 or 6. These are the same statuses for
 * which CommodityStatusBinder shows a status container.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity

fun isPurchasable(commodityCardEntity: CommodityCardEntity): Boolean {
    // 库存不足、售罄、下架、未开售均不可购买
    return when (commodityCardEntity.status) {
        5,
        2,
        3,
        6 -> {
            false
        }
        else -> true
    }
}
