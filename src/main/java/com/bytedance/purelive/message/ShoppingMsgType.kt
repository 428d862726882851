/*
 * Maps numeric shopping message values to enum constants, with UNKNOWN as the fallback for values
 * it does not know.
 */
package com.bytedance.purelive.message

// 直播间购物车消息类型
enum class ShoppingMsgType(private val valueType: Int) {
    // 未知
    UNKNOWN(-1),
    // 调价
    PRICE(0),
    // 停卖
    SOLD_OUT(1),
    // 优惠券
    COUPON(2),
    // 商品填写
    CAMPAIGN(3),
    // 添加导读视频
    COMMENTARY_VIDEO(4),
    // 分组信息
    GROUP_INFO(5),
    // 添加商品
    PRODUCT(6),
    // 修改点击购买数量
    PRODUCT_CHANGE(8);

    companion object{

        /**
         * UNKNOWN is left out of the map, so -1 goes through the fallback. Since 7 has no
         * constant, fromValue(7) also returns UNKNOWN.
         */
        private val map = HashMap<Int,ShoppingMsgType>().also { types ->
            values().forEach{ if(it != UNKNOWN) types[it.valueType] = it }
        }

        fun fromValue(value: Int):ShoppingMsgType = if(map.containsKey(value)) map[value]!! else UNKNOWN
    }
}
