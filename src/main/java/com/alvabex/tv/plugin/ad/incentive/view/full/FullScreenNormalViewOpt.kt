/*
 * Same page as its parent, with only the title text changed; loading, polling and release all come
 * from the parent class.
 */
package com.alvabex.tv.plugin.ad.incentive.view.full

import android.arch.lifecycle.Lifecycle
import android.content.Context
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource

/** FullScreenNormalView with the optimised (mIadOpt) copy. */
class FullScreenNormalViewOpt(
    adSource: IncentiveAdSource,
    rewardData: IncentiveAdResponse.RewardData,
    eventCommonParams: String,
    adIndex: Int,
    sourceTag: String?,
    lifecycle: Lifecycle,
    context: Context
) : FullScreenNormalView(adSource, rewardData, eventCommonParams, adIndex, sourceTag, lifecycle, context) {

    /**
     * A constant getter is safe here because the base init reads it before this class's own setup
     * has run.
     */
    override val titleRes: Int get() = R.string.iad_halfscreen_page_title_normal_opt
}
