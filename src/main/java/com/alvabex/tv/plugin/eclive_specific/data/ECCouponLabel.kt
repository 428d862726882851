/*
 * Holds a Gson-mapped coupon label with display text, icon, colour and link fields, plus numeric
 * type, user-tag and visibility codes. It implements Serializable so it can be passed through Java
 * serialization.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ECCouponLabel(
): Serializable {

    @SerializedName("tag")
    var tag: String? = null

    @SerializedName("tag_header")
    var tagHeader: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("tag_icon")
    var tagIcon: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("kol_user_tag")
    var kolUserTag: Long = 0

    /**
     * The JSON key tag_background maps to the field named tagColor.
     */
    @SerializedName("tag_background")
    var tagColor: String? = null

    /**
     * Because the class has a no-argument constructor, a missing JSON type leaves the default 1,
     * equal to COUPON_TYPE_1.
     */
    @SerializedName("type")
    var type: Int = 1

    @SerializedName("coupon_applet")
    var applet: String? = null

    /**
     * Integer flag that defaults to 0 when the JSON omits it.
     */
    @SerializedName("is_show")
    var isShow: Int = 0

    /**
     * These codes are compared against type and kolUserTag.
     */
    companion object {
        const val COUPON_TYPE_1 = 1 // 1 有券列表
        const val COUPON_TYPE_2 = 2 // 2 搜索券
        const val COUPON_TYPE_3 = 3 // 3 新客券
        const val COUPON_TYPE_4 = 4 // 券显示在橱窗
        const val COUPON_TYPE_6 = 6 // 领券中心
        const val COUPON_NEW_CUSTOMER = 3 // 新客券
        const val COUPON_NEW_CUSTOMER_GIFT = 5 // 新客赠送券
        const val KOL_USER_TAG_ALL = 1
        const val KOL_USER_TAG_FANS = 1 // 粉丝
        const val COUPON_TYPE_8 = 8 // 招商任务绑定券
    }
}
