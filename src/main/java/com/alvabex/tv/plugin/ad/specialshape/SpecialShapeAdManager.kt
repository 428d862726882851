/*
 * Decides whether a special-shape ad may appear for one ad id, requests its data through the
 * presenter and plays it through a lazily created SpecialShapeAdPlayHelper. tryShowAd runs the
 * shouldShowAd checks and then plays the ad. On success it stores the show time in the companion
 * and in shared preferences, so the frequency window survives restarts. The ad's view is found,
 * and removed, by scanning the activity's decor view for children implementing
 * SpecialShapeAdContract.
 */
package com.alvabex.tv.plugin.ad.specialshape

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.ad.specialshape.data.SpecialShapeAdDataManager
import com.alvabex.tv.plugin.ad.specialshape.data.SpecialShapeAdManager as SpecialShapeAdPresenter
import com.alvabex.tv.plugin.ad.specialshape.view.SpecialShapeAdContract
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.controller.AdController
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.SSDialog
import com.alvabex.tv.plugin.utils.SharedPrefHelper

class SpecialShapeAdManager(private val adId: Long, private val scene: AdListener) : AdController {

    private val tag = "ISpecialShapeAdManager"
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { SpecialShapeAdPresenter() }
    private lateinit var playHelper: SpecialShapeAdPlayHelper

    companion object {
        // Shared across all managers so the frequency control applies globally
        private var lastShowTimeStamp = SharedPrefHelper.getInstance().getLong("sp_ad", "last_special_shape_ad_show_time", 0)

        /**
         * Scans only the decor view's direct children, from the top down, and stops at the first
         * SpecialShapeAdContract. A null activity or window, or a decor view that is not a
         * ViewGroup, counts as no view.
         */
        fun hasSpecialShapeView(activity: Activity?): Boolean {
            if (activity == null) {
                return false
            }
            val decorViewGroup = activity.window?.decorView as? ViewGroup ?: return false
            for (index in decorViewGroup.childCount - 1 downTo 0) {
                if (decorViewGroup.getChildAt(index) is SpecialShapeAdContract) {
                    return true
                }
            }
            return false
        }

        fun recordShowTime() {
            lastShowTimeStamp = System.currentTimeMillis()
            SharedPrefHelper.getInstance().putLong("sp_ad", "last_special_shape_ad_show_time", lastShowTimeStamp)
        }
    }

    override fun loadAd() {
        presenter.requestAd(adId)
    }

    override fun shouldShowAd(): Boolean {
        // Checks run left to right and stop at the first false, so a scene that is not a
        // LifecycleListener skips all the others.
        return scene is LifecycleListener
            && isOutFrequencyControl() && SpecialShapeAdDataManager.getBean(adId) != null
            && isSpecialShapeShowing().not() && isNotLiveAd() && isScreenClear()
    }

    private fun isOutFrequencyControl(): Boolean {
        // The setting is in minutes. With 30, the gap must exceed 1,800,000 ms, so a show 20
        // minutes ago (1,200,000 ms) still blocks. A stored time of 0 means never shown, and the
        // check passes.
        return lastShowTimeStamp <= 0 || (System.currentTimeMillis() - lastShowTimeStamp) > PluginSettings.inst().mSpecialShapeAdFreqControl.get() * 60 * 1000L
    }

    private fun isNotLiveAd(): Boolean {
        return PluginServiceLocator.obtainService(FeedView::class.java)?.getCurrentStreamBean()?.isLiveAd != true
    }

    private fun isScreenClear(): Boolean {
        // Any open SSDialog blocks the ad.
        return isDeviceSettingsSatisfied() && SSDialog.sDialogCount == 0
    }

    private fun isUserAgreed(): Boolean {
        return PrivacyConsentManager.INSTANCE.isPrivacyAccepted()
    }

    /**
     * Because of the comparison with false, a null server setting or null device settings counts
     * as not satisfied when privacy has not been accepted.
     */
    private fun isDeviceSettingsSatisfied(): Boolean {
        // 如果已经同意隐私，则不需要验证 DeviceSettings
        return isUserAgreed()
            || ServerSettingManager.getInstance().serverSetting?.deviceSettings?.isNeedPopAgreement == false
    }

    override fun tryShowAd(): Boolean {
        var res = false
        if (shouldShowAd()) {
            ensurePlayHelper()
            res = playHelper.tryPlayVideo()
        }
        // The show time is recorded only when playback actually started.
        if (res) {
            recordShowTime()
        }
        return res
    }

    private fun ensurePlayHelper() {
        // The helper is created once per manager and reused for later shows.
        if (!this::playHelper.isInitialized) {
            this.playHelper = SpecialShapeAdPlayHelper(this.adId, this.scene)
        }
    }

    override fun isSpecialShapeShowing(): Boolean {
        return hasSpecialShapeView((scene as? Scene)?.activity)
    }

    override fun isAdEnabled(): Boolean {
        return AdControlManager.isSpecialShapeAdEnabled()
    }

    override fun haveAdData(): Boolean {
        return SpecialShapeAdDataManager.getBean(adId) != null
    }

    // hides the special-shape ad without playing it: its view leaves the decor view
    override fun dismiss() {
        val decorViewGroup = (scene as? Scene)?.activity?.window?.decorView as? ViewGroup ?: return
        // Walks from the last child down, so removing a view does not shift the indices still to
        // be visited.
        for (index in decorViewGroup.childCount - 1 downTo 0) {
            val child = decorViewGroup.getChildAt(index)
            if (child is SpecialShapeAdContract) {
                decorViewGroup.removeView(child)
            }
        }
    }
}
