package com.alvabex.tv.plugin.ad.specialshape

import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.ad.specialshape.data.SpecialShapeAdDataManager
import com.alvabex.tv.plugin.ad.specialshape.view.SpecialShapeAdContract
import com.alvabex.tv.plugin.ad.specialshape.view.SpecialShapeAdView
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener

/**
 * Puts the stored special-shape ad of one id over the scene's activity and reports its show.
 */
class SpecialShapeAdPlayHelper(private val adId: Long, private val scene: AdListener) {

    /**
     * False when the scene is unavailable or has no activity, or no ad of this id is stored.
     */
    fun tryPlayVideo(): Boolean {
        if (!scene.isAvailable) return false
        val activity = (scene as? Scene)?.activity ?: return false
        val decorView = activity.window?.decorView as? ViewGroup ?: return false
        val adData = SpecialShapeAdDataManager.getBean(adId) ?: return false
        val adView = SpecialShapeAdView(activity, adData, 0L)
        adView.setOnAdShowListener(object : SpecialShapeAdContract.AdShowListener {
            override fun onAdShow() {
                SpecialShapeAdTracker.reportShow(adData)
            }
        })
        decorView.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        adView.show()
        return true
    }
}
