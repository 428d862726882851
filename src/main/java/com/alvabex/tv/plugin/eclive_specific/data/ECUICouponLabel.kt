package com.alvabex.tv.plugin.eclive_specific.data

import java.io.Serializable

/**
 * A coupon label as the views draw it, filled from an [ECCouponLabel] by the views' convert.
 */
class ECUICouponLabel : Serializable {
    var tag: String? = null

    var tagHeader: String? = null

    var url: String? = null

    var tagIcon: String? = null

    var id: String? = null

    var kolUserTag: Long = 0

    var tagColor: String? = null

    var type: Int = ECCouponLabel.COUPON_TYPE_1

    var isShow: Int = 0
}
