/*
 * Adapts one non-standard ad category to the SubAdController contract by picking a type-specific
 * player at construction and forwarding lifecycle calls to it. The ad type is read from
 * NonStandardAdManager on every call through getProgress. Eligibility comes from
 * NonStandardAdPolicy and is cached after the first check. setCallback hands the callback's player
 * to the player object, isPlaying clears other pop views and starts the ad, pause stops it, and
 * refresh records the show that the policy's frequency checks read later.
 */
package com.alvabex.tv.plugin.ad.nonstandard.display

import android.content.Context
import android.text.TextUtils
import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.ad.nonstandard.report.NonStandardAdReporter
import com.alvabex.tv.plugin.ad.nonstandard.player.NonStandardAdPlayer
import com.alvabex.tv.plugin.ad.nonstandard.player.NonStandardAdPlayer2
import com.alvabex.tv.plugin.ad.nonstandard.player.NonStandardAdPopupController
import com.alvabex.tv.plugin.ad.nonstandard.player.NonStandardAdPresenter
import com.alvabex.tv.plugin.ad.nonstandard.policy.NonStandardAdPolicy
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider
import com.alvabex.tv.plugin.service.ad.subad.SubAdCallback
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.ss.android.videoshop.mediaview.SimpleMediaView
import org.json.JSONObject

/**
 * The no-argument constructor leaves category null, so every manager lookup then falls back to an
 * empty string key.
 */
class NonStandardAdController() : SubAdController {

    private var category: String? = null
    private var callback: SubAdCallback? = null
    private var player: NonStandardAdPlayer? = null
    private var context: Context? = null
    /**
     * Stays null until the first isShowing call that gets past the control check. After that, the
     * stored policy result is returned for the rest of this instance's life.
     */
    private var isShowingCache: Boolean? = null

    constructor(category: String) : this() {
        this.category = category
    }

    constructor(
        category: String, mediaView: SimpleMediaView, sceneProvider: SceneProvider?
    ) : this(category) {
        context = mediaView.context
        // Type 1 or 2 gets an inline presenter bound to the media view, type 3 gets a popup and
        // type 4 or 5 gets a scene-based player. Any other type leaves player null, so start,
        // stop, refresh and media-view calls do nothing.
        player = when (getProgress()) {
            // channel top, in-list video
            1, 2 -> {
                NonStandardAdPresenter(
                    category, mediaView
                )
            }

            // pop-up image
            3 -> {
                NonStandardAdPopupController(
                    category, sceneProvider
                )
            }

            // pop-up video, occupy screen
            4,
            5 -> {
                NonStandardAdPlayer2(category, sceneProvider)
            }

            else -> null
        }
    }

    override fun isShowing(): Boolean {
        // The control block is checked before the cache, so it still hides the ad after a cached
        // true.
        if (isBlockedByControl()) return false
        val showingCache = isShowingCache
        if (showingCache != null) return showingCache
        val shouldShow = NonStandardAdPolicy.isAllowedToShow(category)
        isShowingCache = shouldShow
        return shouldShow
    }

    private fun isBlockedByControl(): Boolean {
        // Types 3, 4 and 7 are suppressed whenever the radical incentive ad setting is on.
        val type = getProgress()
        // pop-up image, pop-up video, float window
        return AdControlManager.isRadicalIncentiveAdEnabled() && (type == 3 || type == 4 || type == 7)
    }

    override fun getProgress(): Int {
        // The type is not stored, so each call reflects the manager's current data for this
        // category.
        return NonStandardAdManager.getInstance().getAdType(category ?: "")
    }

    override fun isPlaying(): Boolean {
        // Returns false with no side effects when the ad is hidden or when no media view was
        // given, because context is set only by the three-argument constructor.
        if (!isShowing() || context == null) return false
        // Before the ad starts, other pop views are cleared through PopViewManager or, when that
        // is disabled, the video layer size is posted as -1 and 0.
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PluginServiceLocator.obtainService(PopViewManager::class.java)?.clear()
        } else {
            SizeHolder.instance.postSize(-1, 0)
        }
        player?.startAd()
        LaunchTraceUtils.mark()
        return true
    }

    override fun start() {
        NonStandardAdReporter().report()
    }

    override fun bindImage(adCoverImageView: AsyncImageView) {
        val url = NonStandardAdManager.getInstance().getCoverUrl(category ?: "")
        // A null or empty URL leaves the image view unchanged.
        if (!TextUtils.isEmpty(url)) {
            adCoverImageView.setUrl(url)
        }
    }


    /**
     * Dismisses the host first, then stops the player, then resumes the pop views that isPlaying
     * cleared.
     */
    override fun pause() {
        callback?.onDismiss()
        player?.stopAd()
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PluginServiceLocator.obtainService(PopViewManager::class.java)?.resume()
        }
    }

    override fun release() {
        player?.refresh()
    }

    override fun getSubAd(): NonStandardAdBean.SubAd? {
        return NonStandardAdManager.getInstance().getSubAd(category ?: "")
    }

    override fun isFinished(): Boolean {
        val type = getProgress()
        var isFinished = false
        // Feed types take completion from the callback and live types from the player. Any other
        // type, or a missing callback or player, gives false.
        if (AdStateUtils.isFeedAdType(type)) {
            callback?.let {
                isFinished = it.isCompleted
            }
        } else if (AdStateUtils.isLiveAdType(type)) {
            player?.let {
                isFinished = it.isAdShowing()
            }
        }
        return isFinished
    }

    override fun setCallback(callback: SubAdCallback?) {
        this.callback = callback
        // A null callback passes null on to the player.
        player?.setPlayerSource(callback?.player)
    }

    override fun setVisible(visible: Boolean) {
        callback?.setPaused(visible)
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PluginServiceLocator.obtainService(PopViewManager::class.java)?.resume()
        }
    }

    override fun getMediaView(): SimpleMediaView? {
        return player?.getMediaView()
    }

    override fun refresh() {
        // Counts a show against the sub ad's parent plan and stamps the in-memory interval timer,
        // which are the values NonStandardAdPolicy uses to gate later shows.
        val subAd = NonStandardAdManager.getInstance().getSubAd(category ?: "")
        NonStandardAdPolicy.incrementShowCount(subAd?.parentPlanId)
        NonStandardAdPolicy.recordLastShowTime()
    }

    /**
     * Read from the manager each time and the same for every category.
     */
    val impressionId: String
        get() = NonStandardAdManager.getInstance().getRequestId()

    fun getPricingInfo(adPlanId: Long): NonStandardAdBean.AdPlanInfo? {
        return NonStandardAdManager.getInstance().getAdByPlanId(adPlanId)
    }

    /**
     * getSubAd is called again for each field. A missing sub ad leaves ad_id, rit and sub_plan_id
     * out, because JSONObject.put with null removes the key. Pricing then looks up plan 0 and
     * falls back to 0.
     */
    override fun getExtraJson(): JSONObject {
        val extraJsonObj = JSONObject()
        extraJsonObj.put("ad_id", getSubAd()?.parentPlanId)
        extraJsonObj.put(
            "pricing_category", getPricingInfo(getSubAd()?.parentPlanId ?: 0L)?.adType2 ?: 0
        )
        extraJsonObj.put("rit", getSubAd()?.adType)
        extraJsonObj.put("impr_id", impressionId)
        extraJsonObj.put("sub_plan_id", getSubAd()?.subPlanId)
        return extraJsonObj
    }
}
