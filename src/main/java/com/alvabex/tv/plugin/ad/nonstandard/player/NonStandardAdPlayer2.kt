/*
 * Plays a non-standard video ad inside a host scene and tears it down again, driven by the video
 * SDK's play callbacks, a weak message handler and a window key hook. startAd inflates the layout,
 * binds its media view, installs the key hook, arms a 5-second fallback timer, then fades in the
 * cover and starts playback. Callbacks arm or clear timeout messages 2, 3 and 4, and any of them
 * can end the ad through refreshAdViews, which reports, animates out and calls finishAd. The
 * isAdDismissed flag, shared by callbacks, timers and keys, lets only the first closing path
 * report and dismiss; stopAd resets it with isAdShowing and isPendingLink.
 */
package com.alvabex.tv.plugin.ad.nonstandard.player

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.scene.group.x30_b
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.frontpatch.request.FrontPatchAdLoader
import com.alvabex.tv.plugin.ad.overlay2.AdLayerFactory
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.nonstandard.display2.fadeIn
import com.alvabex.tv.plugin.ad.nonstandard.display2.fadeOut
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.ad.nonstandard.policy.AdEventReporter
import com.alvabex.tv.plugin.ad.nonstandard.policy.NonStandardAdPolicy
import com.alvabex.tv.plugin.ad.nonstandard.policy.NonStandardAdViews
import com.alvabex.tv.plugin.ad.playback.AdPlayerBase
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.window.WindowCallbackHook
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error
import java.lang.ref.WeakReference

class NonStandardAdPlayer2(
    adKey: String?,
    sceneProvider: SceneProvider?,
) : AdPlayerBase(), WeakHandler.IHandler, NonStandardAdPlayer {
    /** 返回宿主 Scene 对应的 Activity，用于 KeyEvent 拦截。 */
    private val activity: Activity?
        get() {
            // Resolves to an activity only while the host provider is still referenced and is an
            // x30_b; otherwise the key hook gets null.
            val provider = hostRef?.get()
            return (provider as? x30_b)?.activity
        }

    /** 广告是否已关闭（防止重复关闭）。 */
    private var isAdDismissed: Boolean = false
    /** 广告开始播放的时间戳（SystemClock.elapsedRealtime），用于计算停留时长。 */
    private var playStartTime: Long = 0
    /**
     * Set only after a link opens successfully; stopAd does not reset it, so refresh() can still
     * close the ad afterwards.
     */
    private var hasClicked: Boolean = false
    /**
     * Becomes true in onVideoPlay and gates onLinkKey, so the confirm key opens nothing before
     * playback has begun.
     */
    private var isPendingLink: Boolean = false
    /**
     * True from startAd until stopAd; exposed through isAdShowing().
     */
    private var isAdShowing: Boolean = false

    /** 有效播放（5 秒）是否已上报。 */
    private var isProgressReported: Boolean = false

    /** 是否为首次展示，播放完成后置为 false。 */
    private var isFirstShow: Boolean = true

    /** 宿主 SceneProvider 的弱引用，防止内存泄漏。 */
    private var hostRef: WeakReference<SceneProvider?>? = WeakReference(sceneProvider)

    /** 当前广告的唯一标识，用于从 Manager 查询广告信息。 */
    private var adKey: String? = adKey
    /**
     * Built once per player, so stopAd can unregister the same instance that playAd registered.
     */
    private var playListener: IVideoPlayListener = this.createPlayListener()

    /** 广告容器 View 的弱引用。 */
    private var adRootRef: WeakReference<ViewGroup?>? = null
    /**
     * Read once at construction; when true the cover fade-in and the fade-out are both skipped and
     * playback starts or finishing happens immediately.
     */
    private val isCloseAutoPlay: Boolean = PlayerLocalDefaultSettings.isCloseAutoPlay()
    private val stayTime: Long
        /** 计算广告停留时长（从开始播放到当前的毫秒数）。 */
        get() = SystemClock.elapsedRealtime() - playStartTime

    /**
     * Weak handler that delivers timeout messages 2, 3 and 4 to handleMsg; every one of them ends
     * in the same guarded dismiss.
     */
    private val handler: Handler = WeakHandler(this)
    private val keyEventDelegate = AdKeyEventDelegate()
    /**
     * May be null if the locator has no UrlOpener; it is dereferenced only in onLinkKey.
     */
    private val dataService: UrlOpener?

    init {
        dataService = PluginServiceLocator.obtainService<UrlOpener>(UrlOpener::class.java)
    }

    /**
     * 启动广告播放：渲染广告 View → 拦截 KeyEvent → 启动兜底 Message(4) → 显示封面。
     * Message(4) 为兜底：5 秒内未开始播放则关闭广告。
     */
    override fun startAd() {
        // Must run first: it sets adRootRef and binds the media view, and showAdCover returns
        // early without a root.
        this.showAdView()
        this.isAdShowing = true
        this.keyEventDelegate.installCallback()
        // Fallback: cleared in onVideoPlay, otherwise after 5000 ms handleMsg dismisses the ad;
        // with no layout for the ad type this is what closes it.
        this.handler.sendEmptyMessageDelayed(4, 5000L)
        this.showAdCover()
    }

    /**
     * 停止广告播放并清理资源。
     * 恢复宿主播放器原始回调、解注册播放监听、移除广告 View、释放状态。
     */
    override fun stopAd() {
        // Unregistering first stops further SDK callbacks from re-entering the closing logic
        // during teardown.
        val nullableContext = this.videoContextRef?.get()
        if (nullableContext != null) {
            nullableContext.unregisterVideoPlayListener(this.playListener)
        }
        val nullableMediaView = this.mediaViewRef?.get()
        if (nullableMediaView != null) {
            // The host's own layer root was hidden in onVideoPlay and is made visible again here.
            val lastMediaLayout = nullableMediaView.layerHostMediaLayout
            UIUtils.setViewVisibility(lastMediaLayout?.layerRoot, View.VISIBLE)
            nullableMediaView.removeView(this.adController as View?)
            // Restores the play status callback and the listeners that were saved when the media
            // view was bound, then clears the saved copies so a later stopAd cannot restore them
            // twice.
            val nullableOriginalCallback = this.playStatusCallback
            if (nullableOriginalCallback != null) {
                nullableMediaView.setPlayStatusChangeCallback(nullableOriginalCallback)
            }
            val nullableOriginalPlayListeners = this.playListeners
            if (nullableOriginalPlayListeners != null) {
                val allVideoPlayListeners = nullableMediaView.getAllVideoPlayListener()
                allVideoPlayListeners?.addAll(nullableOriginalPlayListeners)
            }
            // Released only if not already released, so repeated stopAd calls do not release
            // twice.
            if (!nullableMediaView.isReleased) {
                nullableMediaView.release()
            }
            this.setPlayListeners(null)
            this.setPlayStatusCallback(null)
        }
        val nullableHostRef = this.hostRef
        if (nullableHostRef != null) {
            val sceneProvider = nullableHostRef.get()
            if (sceneProvider != null) {
                NonStandardAdViews.removeAdView(sceneProvider)
            }
        }
        // Removing the hook returns all keys, including back and confirm, to the host window.
        this.keyEventDelegate.uninstallCallback()
        // All pending timeouts are removed here, since the flags are reset below.
        this.handler.removeMessages(2)
        this.handler.removeMessages(3)
        this.handler.removeMessages(4)
        // Undoes the volume ramp started in onPrepare.
        VolumeCrescendoController.restoreVolume()
        this.setAdController(null)
        this.setContext(null)
        this.isAdShowing = false
        this.isAdDismissed = false
        this.isPendingLink = false
    }

    /** 已点击外链时直接关闭广告（不上报、无退出动画）。 */
    override fun refresh() {
        // Acts only after onLinkKey opened a link; reporting was already done there, so this
        // closes without reporting or animation.
        if (this.hasClicked) {
            this.refreshAdViews(false, shouldSkipAnimation = true)
        }
    }

    override fun isAdShowing(): Boolean {
        return this.isAdShowing
    }

    /**
     * 加载广告布局并绑定其中的 MediaView。
     */
    private fun showAdView() {
        // Ad types other than 4 and 5 have no layout, so nothing is inflated and adRootRef stays
        // unchanged.
        val adLayoutId = this.adLayoutRes ?: return

        // Touch mode is requested only for ads whose key supports a link.
        val needAutoTouchMode = NonStandardAdViews.isSupportLink(this.adKey)

        var nullableAdRoot: ViewGroup? = null
        val sceneProvider = this.hostRef?.get()
        if (sceneProvider != null) {
            nullableAdRoot = NonStandardAdViews.inflateAdView(sceneProvider, adLayoutId, needAutoTouchMode)
        }

        // Only the popup type (4) gets the rounded colorful button background, with a 6dp radius
        // converted to pixels.
        if (this.adType == 4 && nullableAdRoot != null) {
            val adBtn = nullableAdRoot.findViewById<View?>(R.id.nad_btn)
            adBtn?.background = getColorfulRoundReactDrawable(VUIUtils.dp2px(6f))
        }

        var videoAdPlayer: SimpleMediaView? = null
        if (nullableAdRoot != null) {
            videoAdPlayer = nullableAdRoot.findViewById<SimpleMediaView?>(R.id.video_ad_player)
        }
        if (videoAdPlayer != null) {
            // Binding is inherited from the base player and gives mediaViewRef, which the play
            // callbacks and stopAd rely on.
            bindMediaView(videoAdPlayer)
        }
        this.adRootRef = WeakReference(nullableAdRoot)
    }

    private val adLayoutRes: Int?
        /** 根据广告类型返回布局资源 ID：4 为弹窗布局，5 为占屏布局。 */
        get() = when (this.adType) {
            4 -> R.layout.layout_nad_popup_video
            5 -> R.layout.layout_nad_occupy_screen_video
            else -> null
        }

    /**
     * Passed to reportClick in onLinkKey; null for unknown types.
     */
    private val adTrigger: String?
        /** 根据广告类型返回触发方式标识（button/window），用于统计上报。 */
        get() = when (this.adType) {
            4 -> "button"
            5 -> "window"
            else -> null
        }

    /**
     * Looked up on every access rather than cached, with an empty key when adKey is null.
     */
    private val adType: Int
        /** 获取当前广告的类型（从 Manager 间接查询）。 */
        get() = NonStandardAdManager.getInstance().getAdType(this.adKey ?: "")

    /** 通知宿主 Scene 的生命周期监听（先 pause 后 resume）。 */
    private fun closeHostScene() {
        // Only a scene that implements LifecycleListener is notified; a pause followed by a resume
        // lets the host scene react as if it regained focus.
        val sceneProvider = this.hostRef?.get()?.getScene() as? LifecycleListener
        if (sceneProvider != null) {
            sceneProvider.onPause2()
            sceneProvider.onResume2()
        }
    }

    /** 按需上报后关闭广告；未跳过动画且非关闭自动播放时先播放退出动画。 */
    private fun refreshAdViews(
        shouldReport: Boolean = true,
        isFinished: Boolean = false,
        shouldSkipAnimation: Boolean = false,
    ) {
        // Without a root view nothing was shown, so reporting is skipped and the ad is only torn down.
        val adContainer = this.adRootRef?.get()
        // finishAd still runs the whole teardown, so the host is restored even when no root was
        // shown.
        if (adContainer == null) {
            this.finishAd()
            return
        }
        if (shouldReport) {
            // On completion the progress is forced to 100; on error, timeout or back key it is the
            // base player's current percent.
            AdEventReporter.reportPlayProgress(
                this.adKey,
                if (isFinished) 100 else this.getPlayProgressPercent(),
                this.getWatchedDuration(),
                this.getDuration(),
                this.isFullScreen()
            )
            AdEventReporter.reportStayPage(this.adKey, this.isFirstShow, this.isFullScreen(), this.stayTime)
        }
        // Skipping the animation here means finishAd runs synchronously before this method
        // returns.
        if (this.isCloseAutoPlay || shouldSkipAnimation) {
            this.finishAd()
            return
        }
        val cover = adContainer.findViewById<AsyncImageView?>(R.id.video_ad_player_cover)
        val blurBg = adContainer.findViewById<View?>(R.id.nad_bg)
        // Popup ads (4) animate their inner container and screen-occupying ads (5) animate the
        // cover view; other types pass null.
        val animTarget: View? = when (this.adType) {
            4 -> adContainer.findViewById<View?>(R.id.nad_ad_container)
            5 -> cover
            else -> null
        }
        // The cover is hidden before the dismiss
        // animation runs on the container.
        UIUtils.setViewVisibility(cover, View.GONE)
        // The first lambda hides the media view as the fade starts; the second finishes the ad
        // once the fade ends, so teardown waits for the animation.
        fadeOut(animTarget, blurBg, {
            UIUtils.setViewVisibility(this.mediaViewRef?.get(), View.INVISIBLE)
            UIUtils.setViewVisibility(cover, View.GONE)
        }, {
            this.finishAd()
        })
    }

    /** 加载并显示广告封面图，随后开始播放。 */
    private fun showAdCover() {
        val adContainer = this.adRootRef?.get() ?: return
        val coverView = adContainer.findViewById<AsyncImageView?>(R.id.video_ad_player_cover)
        // The cover URL comes from the manager for the current key; an empty key is used when
        // adKey is null.
        coverView?.setUrl(NonStandardAdManager.getInstance().getCoverUrl(this.adKey ?: ""))
        UIUtils.setViewVisibility(coverView, View.VISIBLE)
        // Without the fade-in, playAd is called directly and the media view keeps its existing
        // visibility.
        if (this.isCloseAutoPlay) {
            this.playAd()
            return
        }
        val blurBg = adContainer.findViewById<View?>(R.id.nad_bg)
        val animTarget: View? = when (this.adType) {
            4 -> adContainer.findViewById<View?>(R.id.nad_ad_container)
            5 -> coverView
            else -> null
        }
        // The media view stays invisible while the cover fades in and is shown only when the fade
        // ends, right before playback starts.
        fadeIn(animTarget, blurBg, {
            UIUtils.setViewVisibility(this.mediaViewRef?.get(), View.INVISIBLE)
        }, {
            UIUtils.setViewVisibility(this.mediaViewRef?.get(), View.VISIBLE)
            this.playAd()
        })
    }

    /** 创建 PlayEntity 并启动广告播放。 */
    private fun playAd() {
        // An empty video id leaves nothing playing; the 5-second fallback from startAd then
        // dismisses the ad.
        val playUrl = NonStandardAdManager.getInstance().getVid(this.adKey ?: "")
        if (TextUtils.isEmpty(playUrl)) {
            return
        }
        val playEntity = this.createAdPlayEntity(playUrl)
        // Registers playListener with the SDK; its callbacks drive the rest of the ad's life.
        this.startPlayback(playEntity, this.playListener, false)
        AdEventReporter.reportShow(this.adKey)
        // stayTime is measured from this moment and is reported when the ad closes or a link
        // opens.
        this.playStartTime = SystemClock.elapsedRealtime()
    }

    private fun finishAd() {
        // Teardown comes first so the host's callbacks and views are restored before the scene is
        // paused and resumed.
        this.stopAd()
        this.closeHostScene()
        // The pop view manager is resumed only when that setting is enabled and the service
        // exists.
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            val popViewManager = PluginServiceLocator.obtainService(PopViewManager::class.java)
            if (popViewManager != null) {
                popViewManager.resume()
            }
        }
    }

    /**
     * 广告播放事件监听，实现 SDK 回调。
     */
    private fun createPlayListener(): IVideoPlayListener.Stub {
        val player = this
        return object : IVideoPlayListener.Stub() {
            override fun onBufferStart(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
            ) {
                // Shows the loading state while buffering.
                player.adController?.toggleLoading(true)
                val adController = player.adController
                // The 3-second buffering timeout is armed only while the controller's button is
                // not focusable; onBufferEnd removes it.
                if (adController != null && !adController.isButtonFocusable()) {
                    val handler = player.handler
                    handler.sendEmptyMessageDelayed(3, 3000L)
                }
            }

            override fun onBufferEnd(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
            ) {
                player.adController?.toggleLoading(false)
                val handler = player.handler
                handler.removeMessages(3)
            }

            override fun onRenderStart(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
            ) {
                AdEventReporter.reportVideoPlay(player.adKey)
                // Gives the whole video plus 5000 ms before forcing a dismiss; a 15000 ms video
                // arms message 2 for 20000 ms, and an unknown duration falls back to 5000 ms.
                val duration = (videoStateInquirer?.getDuration() ?: 0)
                val safeDuration = (duration + 5000).toLong()
                player.handler.sendEmptyMessageDelayed(2, safeDuration)
            }

            override fun onError(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
                error: Error?,
            ) {
                // Errors close the ad even if another path already started closing it, since this
                // path does not check the flag.
                player.isAdDismissed = true
                player.refreshAdViews()
            }

            override fun onVideoCompleted(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
            ) {
                player.isAdDismissed = true
                // Completion is the only path that ends the first show and reports 100 percent
                // progress.
                player.isFirstShow = false
                player.refreshAdViews(true, true)
            }

            override fun onVideoPreRelease(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
            ) {
                // Guarded so a release that follows another dismissal does not report or tear down
                // a second time.
                if (!player.isAdDismissed) {
                    player.isAdDismissed = true
                    player.refreshAdViews()
                }
            }

            override fun onVideoPlay(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
            ) {
                // From here the confirm key may open the ad's link.
                player.isPendingLink = true
                val mediaView = player.mediaViewRef?.get() ?: return
                // Playback has started, so the 5-second start fallback is no longer needed.
                player.handler.removeMessages(4)
                val closeMediaLayout = mediaView.layerHostMediaLayout
                UIUtils.setViewVisibility(closeMediaLayout?.layerRoot, View.GONE)
                // First play creates the overlay controller; on later calls the existing view is
                // removed and added again below, so it sits as the last child exactly once.
                if (mediaView.indexOfChild(player.adController as View?) == -1) {
                    val adInfo = UnifiedAdInfo(NonStandardAdManager.getInstance().getSubAd(player.adKey ?: ""))
                    val newAdController = AdLayerFactory.createLayer(
                        player.adType,
                        player.context,
                        player.adKey,
                        videoStateInquirer,
                        player as FrontPatchStateListener,
                        adInfo
                    )
                    player.setAdController(newAdController)
                } else {
                    mediaView.removeView(player.adController as View?)
                }
                UIUtils.setViewVisibility(mediaView, View.VISIBLE)
                val nullableAdPlaybackFeedback = player.adController
                if (nullableAdPlaybackFeedback != null) {
                    mediaView.addView(nullableAdPlaybackFeedback as View?)
                    nullableAdPlaybackFeedback.toggleLoading(false)
                }
                // Hiding the cover is posted so it happens after the media view has laid out the
                // newly added overlay.
                mediaView.post(Runnable {
                    val adContainer = player.adRootRef?.get() ?: return@Runnable
                    UIUtils.setViewVisibility(
                        adContainer.findViewById<View?>(R.id.video_ad_player_cover),
                        8
                    )
                })
                // Each play counts a show for the parent plan, records the show time and resets
                // the background listener; skipNextAd then tells the front-patch loader to skip
                // its next ad.
                val adInfo = NonStandardAdManager.getInstance().getSubAd(player.adKey ?: "")
                val planId = adInfo?.parentPlanId
                NonStandardAdPolicy.incrementShowCount(planId)
                NonStandardAdPolicy.recordLastShowTime()
                NonStandardAdPolicy.resetBackgroundListener()
                FrontPatchAdLoader.skipNextAd = true
            }

            override fun onProgressUpdate(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
                currentPosition: Int,
                videoDuration: Int,
            ) {
                val adPlaybackFeedback = player.adController
                if (adPlaybackFeedback != null) {
                    // Remaining time feeds the countdown; at 4000 ms of a 15000 ms video the tick
                    // is 11000.
                    adPlaybackFeedback.onCountDownTick((videoDuration - currentPosition).toLong())
                }
                // The valid-play event fires once per player, at the first update at or past 5000
                // ms, and isProgressReported is never reset.
                if (!player.isProgressReported && currentPosition >= 5000) {
                    player.isProgressReported = true
                    AdEventReporter.reportValidPlay(
                        player.adKey,
                        player.getPlayProgressPercent(),
                        player.getWatchedDuration(),
                        videoDuration
                    )
                }
            }

            override fun onPrepare(
                videoStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
            ) {
                super.onPrepare(videoStateInquirer, playEntity)
                // Starts the volume ramp as the video prepares; stopAd restores the volume.
                VolumeCrescendoController.start()
            }
        }
    }

    override fun handleMsg(msg: Message?) {
        // Every timeout shares this guard, so whichever fires first dismisses the ad and the rest
        // do nothing.
        val safeDismiss = {
            if (!this.isAdDismissed) {
                this.isAdDismissed = true
                this.refreshAdViews()
            }
        }
        when (msg?.what) {
            2 -> safeDismiss()
            3 -> safeDismiss()
            4 -> safeDismiss()
        }
    }

    /** 返回键：广告可跳过时关闭广告并上报。 */
    private fun onBackKey(event: KeyEvent?): Boolean {
        // Key presses other than the release are consumed without acting, so one press closes the
        // ad only once.
        if (event == null || event.action != KeyEvent.ACTION_UP) return true
        val adPlaybackFeedback = this.adController
        // While the controller is missing or its button is not focusable the ad cannot be skipped,
        // and false is returned instead of true.
        if (adPlaybackFeedback == null || !adPlaybackFeedback.isButtonFocusable()) return false

        this.isAdDismissed = true
        this.refreshAdViews()
        return true
    }

    /**
     * 确认键：视频已开始播放且广告支持外链时打开外链页，打开成功后上报统计数据。
     * 每次触发时通过 Manager 重新查询广告对象获取最新的外链地址。
     */
    private fun onLinkKey(event: KeyEvent?): Boolean {
        // Only the key release opens a link; other actions are consumed.
        if (event?.action != KeyEvent.ACTION_UP) {
            return true
        }

        val adTrigger = this.adTrigger

        val subAd = NonStandardAdManager.getInstance().getSubAd(this.adKey ?: "")
        // False is returned only when the manager has no sub-ad or detail for this key.
        val adDetail = subAd?.adDetail ?: return false

        if (this.isPendingLink && adDetail.isSupportLink) {
            val currentActivity = ContextUtils.getActivity(this.context)
            val linkUrl = this.dataService!!.resolveUrl(adDetail.linkUrl, "ns_ad")
            // Reporting happens only when the URL really opened; the ad stays on screen and
            // refresh() closes it later.
            val opened = this.dataService.tryOpenUrl(currentActivity, linkUrl)
            if (opened) {
                AdEventReporter.reportClick(this.adKey, adTrigger)
                // Marking the ad dismissed stops timers and pre-release from reporting and closing
                // it again while the link page is open.
                this.isAdDismissed = true
                AdEventReporter.reportPlayProgress(
                    this.adKey,
                    this.getPlayProgressPercent(),
                    this.getWatchedDuration(),
                    this.getDuration(),
                    this.isFullScreen()
                )
                AdEventReporter.reportStayPage(this.adKey, this.isFirstShow, this.isFullScreen(), this.stayTime)
                this.hasClicked = true
            }
        }
        return true
    }

    override fun getMediaView(): SimpleMediaView? {
        // Null both before any media view is bound and after its weak reference is cleared.
        return if (this.mediaViewRef != null) this.mediaViewRef!!.get() else null
    }

    private inner class AdKeyEventDelegate : WindowCallbackHook() {
        override fun getActivity(): Activity? {
            return this@NonStandardAdPlayer2.activity
        }

        /**
         * Every key except the volume keys is consumed, or decided by the back and confirm
         * handlers, while the hook is installed.
         */
        override fun interceptKeyEvent(event: KeyEvent?): Boolean? {
            val keyCode = event?.keyCode
            // Volume keys (volume up, volume down and mute) go to the base hook so the user can
            // still adjust volume during the ad; every other key is consumed below.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                return super.interceptKeyEvent(event)
            }

            when (keyCode) {
                // Back and Escape share one handler.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    return this@NonStandardAdPlayer2.onBackKey(event)
                }

                // DPAD center and Enter both count as the confirm key.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    return this@NonStandardAdPlayer2.onLinkKey(event)
                }

                else -> {
                    return true
                }
            }
        }
    }

    companion object
}
