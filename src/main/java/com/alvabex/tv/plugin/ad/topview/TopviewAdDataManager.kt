package com.alvabex.tv.plugin.ad.topview

import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean

/**
 * Start-up's view of the topview ad: the preloaded ad that TopviewAdManager will show, if any.
 */
object TopviewAdDataManager {

    fun getTopviewAd(): TopviewAdBean? = TopviewAdManager.getAdBean()
}
