/*
 * Immutable event for a finished incentive ad task. With @JvmOverloads, Java callers may leave out
 * fromCheckoutCounterView, which defaults to false.
 */
package com.alvabex.tv.plugin.common.business.ad.incentive

class IncentiveAdTaskDoneEvent @JvmOverloads constructor(
    val awardTime: Int,
    val adSource: IncentiveAdSource,
    val qrcodeSource: IncentiveAdQrcodeSource,
    val incentiveAdStatus: IncentiveAdStatus,
    val tag: String,
    val fromCheckoutCounterView: Boolean = false
)
