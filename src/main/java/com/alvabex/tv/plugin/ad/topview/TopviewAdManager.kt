/*
 * Runs a preloaded video ad on a shared media view, either as a full-screen splash or as an ad
 * inside the feed, and reports its shows, plays, pauses, completions and skips. getAdBean picks
 * the ad from cached preload JSON and, for an adType 0 ad that the frequency cap allows, sets the
 * inherited shown and dismissed flags. attachMediaView then adds an overlay layer and hooks the
 * play listener, whose callbacks drive the skip countdown, QR code, tracking and the delayed
 * header restore. Key handling reads the same two flags: both true is the splash, dismissed alone
 * is the header still over the feed, and anything else lets keys through. A lifecycle monitor on
 * the top activity ends the splash state when that activity stops, and show and release detach the
 * view.
 */
package com.alvabex.tv.plugin.ad.topview

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.alvabex.android.tv.hostbase.LifeCycleMonitor
import com.alvabex.hostcommon.proxy.common.activity.LifeAwareActivity
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter
import com.alvabex.tv.plugin.common.business.ad.topview.cache.TopviewAdCache
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.ad.halfscreen.TopviewAdLayer
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playback.PlaybackControl
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error
import org.json.JSONArray
import org.json.JSONObject

/**
 * A Kotlin object, so these fields exist once and are shared by every media view attached to it;
 * state left by one ad stays until something changes it.
 */
object TopviewAdManager : TopviewAdPresenter() {

    /**
     * Set by attachMediaView and cleared by show and release; every use is null-safe, so the
     * handlers below do nothing once it is null.
     */
    private var mediaView: SimpleMediaView? = null
    /**
     * A new layer is built on each attachMediaView call; an earlier layer is not reused.
     */
    private var topviewLayer: TopviewAdLayer? = null

    /**
     * Once set, getAdBean returns this ad without reading the cache again, and all tracking and
     * logging calls read it.
     */
    var currentAd: TopviewAdBean? = null
        private set
    /**
     * True once play_valid has been sent for the current play; onProgressUpdate sends it at most
     * once while false, and the first-play paths in onVideoPlay reset it so a new play can report
     * again.
     */
    private var playValid = false
    /**
     * Gates first-play work: while true, the first play records a show in the cache and logs it.
     * It is turned off by the feed-ad first play, by the path taken when mAllowBadDeviceTopview is
     * off, by the skip countdown running out, or through setAdEnabled.
     */
    private var adEnabled = true
    /**
     * Last progress in ms taken from onProgressUpdate; getPlaybackPosition falls back to it when
     * no state inquirer is available. It stays -1 until the first update.
     */
    private var position = -1     // 播放进度

    fun setAdEnabled(enabled: Boolean) {
        adEnabled = enabled
    }

    fun setPlayValid(valid: Boolean) {
        playValid = valid
    }

    /**
     * Both flags are only set from outside and only read by isTopviewShowing.
     */
    private var topviewFading = false
    private var topviewHeaderShown = false

    fun setTopviewFading(fading: Boolean) {
        topviewFading = fading
    }

    fun setTopviewHeaderShown(headerShown: Boolean) {
        topviewHeaderShown = headerShown
    }

    /** Splash playing (shown and dismissed) or its header still up after it. */
    fun isTopviewShowing() = dismissed || topviewFading || topviewHeaderShown

    /**
     * True only in the splash state. getAdBean starts that state, and the Back skip, onStop and
     * the path taken when mAllowBadDeviceTopview is off end it.
     */
    fun isTopviewPlaying() = shown && dismissed

    /**
     * One listener registered on the attached media view. Each callback reads the bundle flags
     * is_topview and is_feed_ad to tell splash, feed ad and plain feed videos apart.
     */
    private var playListener: IVideoPlayListener = object : IVideoPlayListener.Stub() {
        // Set by onVideoPause and cleared by onVideoPlay, so a play that follows a pause is
        // reported as a continue rather than as a new play.
        private var wasPaused = false

        override fun onRenderStart(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            // The layer is made visible first and hidden again below for entities that are neither
            // splash nor feed ad.
            topviewLayer?.rootView?.visibility = View.VISIBLE
            val bundle = entity?.bundle
            val bundle1 = entity?.bundle
            if (bundle?.getBoolean("is_topview", false) == true || bundle1?.getBoolean(
                    "is_feed_ad",
                    false
                ) == true
            ) {
                trackEvent("show")
                TopviewAdLogger.reportShow(currentAd)
            } else {
                topviewLayer?.rootView?.visibility = View.GONE
            }
        }

        override fun onVideoPlay(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            val bundle = entity?.bundle ?: return
            if (bundle.getBoolean("is_topview", false)) {
                // When this setting is off, the splash does not run: its state is cleared at once,
                // and the video only seeks to the start and shows its QR code.
                if (!PluginSettings.inst().mAllowBadDeviceTopview.enable()) {
                    shown = false
                    dismissed = false
                    // Runs once, because adEnabled is cleared right after; a later play of the
                    // same entity records no second show.
                    if (adEnabled) {
                        TopviewAdCache.instance.recordShow()
                        PluginServiceLocator.obtainService(FeedView::class.java)?.seekTo(0L)
                        adEnabled = false
                    }
                    currentAd?.qrCodeUrl?.let {
                        topviewLayer?.setQrCodeVisible(true)
                        topviewLayer?.loadQrCode(it)
                    }
                } else {
                    // First splash play: logs the cache hit, records the show, registers the
                    // lifecycle monitor so onStop can end the splash, and sends play tracking.
                    // adEnabled stays true here so onProgressUpdate can drive the skip countdown.
                    if (adEnabled) {
                        val logJson = JSONObject()
                        logJson.put("hit_cache_size", inquirer?.hitCacheSize ?: 0L)
                        logJson.put("ad_id", currentAd?.adId)
                        TopviewAdLogger.reportEvent("topview_play_fine", logJson)
                        playValid = false
                        TopviewAdCache.instance.recordShow()
                        (ActivityStack.getTopActivity() as? LifeAwareActivity)?.registerLifeCycleMonitor(
                            lifeCycleMonitor
                        )
                        trackEvent("play")
                        TopviewAdLogger.reportPlay(currentAd)
                        TopviewAdLogger.reportSplashShow(currentAd)
                        TopviewAdLogger.reportSplashPlay(currentAd)
                        // In the splash state the header is hidden and ViewRestoreTask brings it
                        // back 6000 ms later, while the skip hint fades in.
                        if (shown) {
                            // 显示动画效果
                            topLayout?.visibility = View.GONE
                            GlobalHandler.getMainHandler().postDelayed(ViewRestoreTask, 6000)
                            topviewLayer?.skipHintRoot?.let {
                                FadeAnimator.fadeInShort(it)
                            }
                        }
                    } else {
                        if (wasPaused) {
                            TopviewAdLogger.reportPlayContinue(currentAd)
                        }
                    }
                    wasPaused = false
                    // While the splash or its header is up, the QR code is left to
                    // ViewRestoreTask, onStop or the header key path instead of being shown here.
                    if (dismissed || shown) {
                        return
                    }
                    currentAd?.qrCodeUrl?.let {
                        topviewLayer?.setQrCodeVisible(true)
                        topviewLayer?.loadQrCode(it)
                    }
                }
            } else if (bundle.getBoolean("is_feed_ad", false)) {
                // First play of a feed ad records the show once and clears adEnabled, so the
                // countdown logic in onProgressUpdate never runs for feed ads.
                if (adEnabled) {
                    val logJson = JSONObject()
                    logJson.put("hit_cache_size", inquirer?.hitCacheSize ?: 0L)
                    logJson.put("ad_id", currentAd?.adId)
                    TopviewAdLogger.reportEvent("topview_feed_play_fine", logJson)
                    TopviewAdCache.instance.recordShow()
                    adEnabled = false
                }
                if (wasPaused) {
                    TopviewAdLogger.reportPlayContinue(currentAd)
                } else {
                    TopviewAdLogger.reportPlay(currentAd)
                    trackEvent("play")
                }
                wasPaused = false
                // Reset on every feed-ad play, so play_valid can fire again for each play.
                playValid = false
                currentAd?.qrCodeUrl?.let {
                    topviewLayer?.loadQrCode(it)
                    topviewLayer?.setQrCodeVisible(true)
                }
            } else if (bundle.getBoolean("is_topview", false).not()
                && bundle.getBoolean("is_feed_ad", false).not()
            ) {
                // Feed流非广告视频播放
                topviewLayer?.setQrCodeVisible(false)
                topviewLayer?.setLeftUpMarkVisible(false)
            }
        }

        override fun onError(inquirer: VideoStateInquirer?, entity: PlayEntity?, error: Error?) {
            val bundle = entity?.bundle ?: return
            // Only a first splash play, with adEnabled still true, is logged as failed. If the ad
            // has a fallback image, the playback scene is told the stream changed and the layer
            // shows the image.
            if (bundle.getBoolean("is_topview", false) && adEnabled) {
                val eventJson = JSONObject()
                eventJson.put("ad_id", currentAd?.adId)
                eventJson.put("error", "$error")
                TopviewAdLogger.reportEvent("topview_play_error", eventJson)
                currentAd?.fallbackImage?.let {
                    PluginServiceLocator.obtainService(FeedView::class.java)?.let { view ->
                        (view.currentScene as? PlaybackControl)?.onStreamChanged(view.currentStreamBean)
                    }
                    topviewLayer?.showFallbackAd(it)
                }
            }
        }

        // Handled the same way as onError, except that the status code is logged instead of the
        // error.
        override fun onVideoStatusException(
            inquirer: VideoStateInquirer?,
            entity: PlayEntity?,
            status: Int
        ) {
            val bundle = entity?.bundle ?: return
            if (bundle.getBoolean("is_topview", false) && adEnabled) {
                val eventJson = JSONObject()
                eventJson.put("ad_id", currentAd?.adId)
                eventJson.put("status", status)
                TopviewAdLogger.reportEvent("topview_play_error", eventJson)
                currentAd?.fallbackImage?.let {
                    PluginServiceLocator.obtainService(FeedView::class.java)?.let { view ->
                        (view.currentScene as? PlaybackControl)?.onStreamChanged(view.currentStreamBean)
                    }
                    topviewLayer?.showFallbackAd(it)
                }
            }
        }

        override fun onVideoCompleted(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            val bundle = entity?.bundle ?: return
            if (bundle.getBoolean("is_topview", false) || bundle.getBoolean(
                    "is_feed_ad",
                    false
                )
            ) {
                // Completion of either ad kind sends all four end reports plus play_over tracking
                // together.
                TopviewAdLogger.reportFeedOver(currentAd)
                TopviewAdLogger.reportShowOver(currentAd)
                TopviewAdLogger.reportPlayBreak(currentAd)
                TopviewAdLogger.reportPlayOver(currentAd)
                trackEvent("play_over")
            }
        }

        override fun onVideoPause(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            val bundle = entity?.bundle ?: return
            if (bundle.getBoolean("is_topview", false) || bundle.getBoolean(
                    "is_feed_ad",
                    false
                )
            ) {
                // Marks the pause so that onVideoPlay sends a continue report.
                wasPaused = true
                TopviewAdLogger.reportPlayBreak(currentAd)
                // The QR code and the corner mark are hidden only when the play control layer is
                // showing.
                if (topviewLayer?.isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) == true) {
                    topviewLayer?.setQrCodeVisible(false)
                    topviewLayer?.setLeftUpMarkVisible(false)
                }
            }
        }

        override fun onProgressUpdate(
            inquirer: VideoStateInquirer?,
            entity: PlayEntity?,
            progress: Int,
            duration: Int
        ) {
            val bundle = entity?.bundle ?: return
            if (bundle.getBoolean("is_topview", false)) {
                // Example: an update at progress 5000 sends play_valid and sets playValid, so a
                // later update at 5200 sends nothing more.
                if (progress >= 5000 && playValid.not()) {
                    trackEvent("play_valid")
                    playValid = true
                }
                if (adEnabled) {
                    position = progress
                    if (shown) {
                        PluginServiceLocator.obtainService(FeedView::class.java)?.setPlayStartTime(0L)
                        // Seconds left of the skip window: progress 1200 gives 4799 / 1000 = 4,
                        // and progress 5000 gives 0.
                        topviewLayer?.updateSkipCountdown((5999 - progress) / 1000)
                    } else {
                        // Outside the splash state the countdown shows 0.
                        topviewLayer?.updateSkipCountdown(0)
                    }
                    // Integer division truncates toward zero, so this turns negative only from
                    // progress 7000 (-1001 / 1000 = -1); at 6000 it is still 0. From then on
                    // adEnabled is false and countdown updates stop.
                    if ((5999 - progress) / 1000 < 0) {
                        adEnabled = false
                        return
                    }
                }
            } else if (bundle.getBoolean("is_feed_ad", false)) {
                // Feed ads record position on every update, not only while adEnabled is true.
                position = progress
                if (progress >= 5000 && playValid.not()) {
                    trackEvent("play_valid")
                    playValid = true
                }
            }
        }
    }
    /**
     * A single monitor instance, registered with the top activity on the first splash play.
     */
    private val lifeCycleMonitor = TopviewLifeCycleMonitor()

    /**
     * 插屏页面生命周期
     */
    private class TopviewLifeCycleMonitor : LifeCycleMonitor {

        override fun onCreate() {

        }

        override fun onStart() {

        }

        // Puts the header and video info views back at full opacity when the activity resumes,
        // whatever a fade left them at.
        override fun onResume() {
            topLayout?.alpha = 1f
            videoInfoLayout?.alpha = 1f
        }

        override fun onPause() {

        }

        // Leaving the activity ends the splash or header state. It clears the flags, cancels
        // pending fades through FadeAnimator.cancelFade, seeks the video back to the start, and
        // loads the QR code, making it visible right away only if its show positions include 1.
        override fun onStop() {
            if (dismissed || shown) {
                shown = false
                dismissed = false
                FadeAnimator.cancelFade = true
                PluginServiceLocator.obtainService(FeedView::class.java)?.seekTo(0L)
                currentAd?.qrCodeUrl?.let {
                    topviewLayer?.updateSkipCountdown(0)
                    if (isQrCodeShownAtStart()) {
                        topviewLayer?.qrCodeContainer?.visibility = View.VISIBLE
                    }
                    topviewLayer?.loadQrCode(it)
                }
            }
        }

        override fun onDestroy() {

        }
    }

    /**
     * Posted 6000 ms after the first splash play. It fades the header back in and logs a feed
     * show, fades in the video info and schedules QrCodeShowTask 3500 ms later, and logs splash
     * over in every case.
     */
    private object ViewRestoreTask : Runnable {
        override fun run() {
            // 重新展示
            val top = topLayout
            top?.let {
                FadeAnimator.fadeInWithCallback(it)
                TopviewAdLogger.reportFeedShow(currentAd)
            }
            videoInfoLayout?.let {
                topviewLayer?.setLeftUpMarkVisible(false)
                FadeAnimator.fadeInWithPlayEvent(it)
                // QrCodeShowTask is scheduled only when a video info layout exists.
                GlobalHandler.getMainHandler().postDelayed(QrCodeShowTask, 3500)
            }
            TopviewAdLogger.reportSplashOver(currentAd)
        }

        /**
         * Loads the QR code whenever the ad has one, but fades its container in only when
         * qrCodeShowPos contains 1.
         */
        private object QrCodeShowTask : Runnable {
            override fun run() {
                currentAd?.qrCodeUrl?.let {
                    topviewLayer?.loadQrCode(it)
                    if (isQrCodeShownAtStart()) {
                        topviewLayer?.qrCodeContainer?.let { b ->
                            FadeAnimator.fadeInQuick(b)
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted with View.post, so focus is requested after the key handler that removed the layer
     * has returned.
     */
    private object FocusRequestTask : Runnable {
        override fun run() {
            mediaView?.requestFocus()
        }
    }

    /**
     * Null is ignored, which leaves any previous view attached. Each call builds a new layer and
     * registers the shared listener on the given view.
     */
    override fun attachMediaView(mediaView: SimpleMediaView?) {
        if (mediaView != null) {
            this.mediaView = mediaView
            topviewLayer = TopviewAdLayer()
            this.mediaView?.addLayers(topviewLayer)
            this.mediaView?.registerVideoPlayListener(playListener)
        }
    }

    /**
     * Hides the layer, unregisters the listener, then drops the view, so later callbacks and key
     * paths that use mediaView do nothing.
     */
    override fun show() {
        if (mediaView != null) {
            topviewLayer?.rootView?.visibility = View.GONE
            mediaView?.unregisterVideoPlayListener(playListener)
        }
        mediaView = null
    }

    /**
     * Returns the cached ad if there is one. Otherwise it walks the preload JSON keys in order and
     * returns the first ad that passes the filters, caching it in currentAd.
     */
    override fun getAdBean(): TopviewAdBean? {
        currentAd?.let {
            return it
        }
        val data = TopviewAdCache.instance.getPreloadData() ?: return null
        data.keys().forEach {
            // The setting chooses manual field-by-field parsing or Gson for the same JSON string.
            val ad = if (PluginSettings.inst().mManualParseTopviewData.enable()) {
                parseAdBean(data, it)
            } else {
                GsonProvider.getGson().fromJson(data.optString(it), TopviewAdBean::class.java)
            }
            // Skipped ads: adType 1 while radical incentive ads are on, and ads with a userOpenId
            // while live ads are off.
            if (ad.adType == 1 && AdControlManager.instance.isRadicalIncentiveAdEnabled()) {
                return@forEach
            }
            if (PluginSettings.inst().mEnableLiveAd.enable().not() && ad.userOpenId.isNotEmpty()) {
                return@forEach
            }
            // Preview ads are taken at once, bypassing the enable switches and the time window. An
            // adType 0 preview still starts the splash only if the frequency cap allows it.
            if (ad.isPreview) {
                if (ad.adType == 0 && TopviewAdCache.instance.isFrequencyAllowed()) {
                    shown = true
                    dismissed = true
                }
                currentAd = ad
                return ad
            }
            if (ad.adType == 1 && AdControlManager.instance.isFeedAdEnabled().not()) {
                return@forEach
            }
            if (ad.adType == 0 && AdControlManager.instance.isTopviewAdEnabled().not()) {
                return@forEach
            }
            // The time window is [displayTime, expiredTime). With displayTime 1000 and expiredTime
            // 2000, now 1500 qualifies and now 2000 does not.
            val currentTime = System.currentTimeMillis()
            if (currentTime < ad.expiredTime && currentTime >= ad.displayTime) {
                if (ad.adType == 0 && TopviewAdCache.instance.isFrequencyAllowed()) {
                    shown = true
                    dismissed = true
                }
                // A capped frequency ends the whole lookup with null rather than trying the next
                // key, and no ad is cached.
                if (TopviewAdCache.instance.isFrequencyAllowed().not()) {
                    return null
                }
                currentAd = ad
                return ad
            }
        }
        return null
    }

    /**
     * The opt* defaults apply to missing fields: empty strings, zero numbers and false flags. A
     * missing expiredTime of 0 therefore keeps the ad outside the time window in getAdBean.
     */
    private fun parseAdBean(data: JSONObject, key: String): TopviewAdBean {
        val tmpObj = JSONObject(data.optString(key))
        return TopviewAdBean().apply {
            adId = tmpObj.optString("adId")
            adLabelText = tmpObj.optString("adLabelText")
            adType = tmpObj.optInt("adType")
            userOpenId = tmpObj.optString("userOpenId")
            displayTime = tmpObj.optLong("displayTime")
            expiredTime = tmpObj.optLong("expiredTime")
            fallbackImage = tmpObj.optString("fallbackImage")
            logExtra = tmpObj.optString("logExtra")
            pauseFloatImageUrl = tmpObj.optString("pauseFloatImageUrl")
            preloadKey = tmpObj.optString("preloadKey")
            qrCodeHint = tmpObj.optString("qrCodeHint")
            qrCodeUrl = tmpObj.optString("qrCodeUrl")
            sourceAvatar = tmpObj.optString("sourceAvatar")
            sourceName = tmpObj.optString("sourceName")
            videoModelJson = tmpObj.optString("videoModelJson")
            title = tmpObj.optString("title")
            tmpObj.apply {
                isPreview = optBoolean("isPreview")
                canSkip = optBoolean("canSkip")
                trackUrlList = JsonUtils2.getStringList(tmpObj, "trackUrlList") ?: emptyList()
                effectPlayTrackList =
                    JsonUtils2.getStringList(tmpObj, "effectPlayTrackList") ?: emptyList()
                playTrackList = JsonUtils2.getStringList(tmpObj, "playTrackList") ?: emptyList()
                qrCodeTrackList = JsonUtils2.getStringList(tmpObj, "qrCodeTrackList") ?: emptyList()
                playOverTrackList =
                    JsonUtils2.getStringList(tmpObj, "playOverTrackList") ?: emptyList()

                // Position lists keep the raw JSON element objects, passed through toList.
                qrCodeShowPos = toList(tmpObj.optJSONArray("qrCodeShowPos"))
                liveImagePos = toList(tmpObj.optJSONArray("liveImagePos"))
                liveImageList = JsonUtils2.getStringList(tmpObj, "liveImageList") ?: emptyList()
            }
        }
    }

    /**
     * Unchecked cast: elements are added as whatever objects the JSONArray holds. A null array
     * gives an empty list, and elements for which opt returns null are skipped.
     */
    private fun <T> toList(array: JSONArray?): ArrayList<T> {
        if (array == null) return arrayListOf()
        val result = arrayListOf<T>()
        //遍历jsonArray
        for (i in 0 until array.length()) {
            //如果想获得类型转换后的数据，可以用get这个方法，将会得到一个Object类型的，也有getDouble,getString等方法获得确定类型的值，
            val obj = array.opt(i)
            if (obj != null) {
                result.add(obj as T)
            }
        }
        return result
    }

    /**
     * Keys are routed by the inherited flags: shown and dismissed both true is the splash,
     * dismissed alone is the header over the feed, and otherwise ad entities only get DPAD_DOWN
     * logging.
     */
    override fun onKeyEvent(event: KeyEvent?): Boolean {
        // During the splash every key returns true; only a Back key-up on a skippable ad ends it.
        if (shown && dismissed) {
            currentAd?.let {
                if (it.canSkip && event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
                    // Clears the splash state, removes the overlay layer, logs the skip, hands
                    // control back to the playback scene, then focuses the media view.
                    shown = false
                    dismissed = false
                    mediaView?.removeLayer(topviewLayer)
                    TopviewAdLogger.reportSplashSkip(currentAd)
                    PluginServiceLocator.obtainService(FeedView::class.java)?.let { view ->
                        (view.currentScene as? PlaybackControl)?.onStreamChanged(view.currentStreamBean)
                        (view.currentScene as? PlaybackControl)?.autoHideNow()
                        (view.currentScene as? PlaybackControl)?.clearHomePagerFocus()
                    }
                    mediaView?.post(FocusRequestTask)
                }
            }
            return true
        } else if (!shown && dismissed) {
            // In the header state only key-up events act; every other event returns true with no
            // effect.
            if (event == null || event.action != KeyEvent.ACTION_UP) {
                return true
            }
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    return false
                }

                // Down, center or Enter leave the header. They detach the header tab and stop its
                // loading, notify the media view and focus it, show the QR code if its positions
                // include 1, clear dismissed, then pause playback and set up the window callback.
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER -> {
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        TopviewAdLogger.reportTopviewFeedDown(currentAd)
                    }
                    (topLayout as? FeedHeaderView)?.onDetachTab()
                    (topLayout as? FeedHeaderView)?.setLoading(false)
                    mediaView?.notifyEvent(CommonLayerEvent(10041))
                    mediaView?.requestFocus()
                    if (currentAd != null) {
                        if (isQrCodeShownAtStart()) {
                            topviewLayer?.qrCodeContainer?.visibility = View.VISIBLE
                            currentAd?.qrCodeUrl?.let { topviewLayer?.loadQrCode(it) }
                        }
                    }
                    dismissed = false
                    PluginServiceLocator.obtainService(FeedView::class.java)?.let { view ->
                        view.pausePlayback()
                        (view.currentScene as? PlaybackControl)?.setupWindowCallback()
                    }
                    return true
                }

                // Left, right and Back return false; Up and every other key return true.
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    return false
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    return true
                }

                else -> {
                    return true
                }
            }
        } else {
            // Outside both states, keys always return false. DPAD_DOWN presses are logged as a
            // feed-down for feed ads or as a topview feed-down for splash entities.
            if (mediaView?.playEntity?.bundle?.getBoolean("is_feed_ad") == true) {
                if (event == null) {
                    return false
                }
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    TopviewAdLogger.reportFeedDown(currentAd)
                }
                return false
            }
            if (mediaView?.playEntity?.bundle?.getBoolean("is_topview") == true) {
                if (event == null) {
                    return false
                }
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    TopviewAdLogger.reportTopviewFeedDown(currentAd)
                }
                return false
            }
        }
        return false
    }


    /**
     * Sends the tracking URLs for one event type. Unknown types fall back to the show list, a
     * non-numeric adId is sent as 0, and the last flag is true only when logExtra is non-empty.
     * Nothing happens without a current ad.
     */
    fun trackEvent(type: String) {
        currentAd?.apply {
            val trackList = when (type) {
                "show" -> trackUrlList
                "play" -> playTrackList
                "play_over" -> playOverTrackList
                "play_valid" -> effectPlayTrackList
                "qrcode_show" -> qrCodeTrackList
                else -> trackUrlList
            }
            AdEventTracker.sendEvent(
                type,
                trackList,
                adId.toLongOrNull() ?: 0L,
                logExtra,
                !TextUtils.isEmpty(logExtra)
            )
        }
    }

    /**
     * Example: an ad entity with no state inquirer returns the last recorded progress, such as
     * 3200. A non-ad entity, or no entity at all, returns -1.
     */
    fun getPlaybackPosition(): Int {
        val bundle = mediaView?.playEntity?.bundle
        if (bundle?.getBoolean("is_feed_ad") == true || mediaView?.playEntity?.bundle?.getBoolean(
                "is_topview"
            ) == true
        ) {
            mediaView?.videoStateInquirer?.let {
                return it.currentPosition
            }
            return position
        }
        return -1
    }

    /**
     * Only view references are cleared; currentAd and the state flags stay, so getAdBean keeps
     * returning the same ad.
     */
    override fun release() {
        mediaView = null
        topLayout = null
        videoInfoLayout = null
        topviewLayer = null
    }

    /**
     * Checked by onStop, QrCodeShowTask and the header key path before they make the QR container
     * visible.
     */
    private fun isQrCodeShownAtStart(): Boolean {
        return currentAd?.qrCodeShowPos?.contains(1) == true
    }
}
