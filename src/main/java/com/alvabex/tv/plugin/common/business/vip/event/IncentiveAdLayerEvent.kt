/*
 * Layer event that adds an incentive-ad page type string and an integer code to the base event.
 */
package com.alvabex.tv.plugin.common.business.vip.event

import com.ss.android.videoshop.event.CommonLayerEvent

class IncentiveAdLayerEvent(
    type: Int,
    data: Any?,
    flag: Boolean,
    val incentiveAdPageType: String,
    val code: Int
) : CommonLayerEvent(type, data, flag)
