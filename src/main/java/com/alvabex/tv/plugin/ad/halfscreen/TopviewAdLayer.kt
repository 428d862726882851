/*
 * Overlays ad elements on video playback for the ad in TopviewAdManager.currentAd: a QR code, a
 * pause overlay with a large image and a small QR code, a corner label, a skip countdown and a
 * fallback image. onCreateView inflates the layout, caches its views and calls bindAdViews once to
 * fill texts from the current ad. After that, handleVideoEvent switches views on and off for each
 * supported event code, mostly only when the play entity bundle marks the item as a topview or
 * feed ad. Images load through Fresco and QR codes through AsyncQrCodeLoader, and each display is
 * reported to TopviewAdLogger.
 */
package com.alvabex.tv.plugin.ad.halfscreen

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.topview.TopviewAdLogger
import com.alvabex.tv.plugin.ad.topview.TopviewAdManager
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.AdTipsLinearContainer
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.ss.android.common.applog.AppLog
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import java.util.concurrent.TimeUnit

/**
 * The views below stay null until onCreateView runs, so every access uses safe calls and does
 * nothing before inflation.
 */
class TopviewAdLayer : BaseVideoLayer() {
    /**
     * Holds the fallback countdown timer set in showFallbackAd, so updateSkipCountdown can cancel
     * it when it reaches zero or below.
     */
    private var countdownSubscription: Subscription? = null
    /**
     * Set only after bindAdViews has finished, so getRootView returns null while binding is still
     * running.
     */
    internal var rootView: View? = null
    private var skipHintTimeText: TextView? = null
    private var qrCodeImage: ImageView? = null
    // 位置1：二维码
    internal var qrCodeContainer: View? = null
    // 暂停浮层 整体容器
    private var pauseContainer: View? = null
    // 暂停浮层 大图
    private var topviewBgImage: AsyncImageView? = null
    // 位置2：暂停浮层 小二维码
    private var qrCodeContainerPause: View? = null
    private var qrCodeImagePause: ImageView? = null
    // 兜底广告图
    private var fallbackAdImage: AsyncImageView? = null
    // 跳过按钮
    private var skipHintContainer: AdTipsLinearContainer? = null
    /**
     * Visibility is driven by bindAdViews, updateSkipCountdown and showFallbackAd; event handling
     * never shows it.
     */
    internal var skipHintRoot: View? = null
    private var skipHintGradientBg: View? = null
    // 暂停时是否被抑制
    private var pauseSuppressed: Boolean = false
    // 二维码文案
    private var qrCodeHint: TextView? = null
    private var qrCodeHintPause: TextView? = null
    // 左上角角标
    private var leftUpMarkText: TextView? = null
    // 暂停浮层角标
    private var pauseAdMarkText: TextView? = null

    /**
     * Public accessors give outside callers read access to cached views; each returns null before
     * onCreateView.
     */
    fun getSkipHintRoot(): View? = skipHintRoot
    fun getQrCodeContainer(): View? = qrCodeContainer
    fun getFallbackAdImage(): AsyncImageView? = fallbackAdImage
    fun getRootView(): View? = rootView

    /**
     * Returns null when no inflater is supplied; otherwise returns a single entry, the whole
     * layout with MATCH_PARENT params in both directions.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>>? {
        val view = inflater?.inflate(R.layout.layout_ad_topview_widget, null) ?: return null
        skipHintTimeText = view.findViewById(R.id.tv_ad_skip_hint_time)
        skipHintRoot = view.findViewById<LinearLayout>(R.id.tv_ad_skip_hint_root)
        qrCodeImage = view.findViewById(R.id.tv_ar_code_iv)
        qrCodeContainer = view.findViewById<LinearLayout>(R.id.tv_qr_code_container)
        qrCodeContainerPause = view.findViewById<LinearLayout>(R.id.tv_qr_code_container_pause)
        qrCodeImagePause = view.findViewById(R.id.tv_ar_code_iv_pause)
        topviewBgImage = view.findViewById(R.id.tv_bg_ad)
        pauseContainer = view.findViewById<FrameLayout>(R.id.tv_pause_container)
        fallbackAdImage = view.findViewById(R.id.tv_fallback_ad_image)
        skipHintContainer = view.findViewById(R.id.tv_ad_skip_hint_container)
        skipHintGradientBg = view.findViewById(R.id.ad_skip_hint_gradient_bg)
        qrCodeHint = view.findViewById(R.id.tv_qr_code_hint)
        qrCodeHintPause = view.findViewById(R.id.tv_qr_code_hint_pause)
        leftUpMarkText = view.findViewById(R.id.tv_ad_left_up_mark)
        pauseAdMarkText = view.findViewById(R.id.tv_pause_ad_mark)
        // Binding needs the cached fields set just above, so it must run after every findViewById
        // call.
        bindAdViews()
        rootView = view
        return arrayListOf(
            Pair(
                view,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        )
    }

    /**
     * Reads TopviewAdManager.currentAd again for each block, so it reflects whatever ad is current
     * at inflation time; a null ad skips the skip-button and hint setup.
     */
    private fun bindAdViews() {
        // 大图圆角
        topviewBgImage?.setRoundRadius(
            AbsPluginApplication.getInst().resources
                .getDimension(R.dimen.ui_corner_radius_normal).toInt()
        )
        // 非开屏：隐藏角标和跳过按钮
        if (!isTopviewAd()) {
            // For items not flagged is_topview, the corner label and skip button start hidden;
            // later events may still show the label for feed ads.
            setLeftUpMarkVisible(false)
            skipHintRoot?.visibility = View.GONE
        }
        // 配置跳过按钮文本和图标
        val adBean = currentAdBean()
        // The skip texts and icon are set only for skippable ads; otherwise the container keeps
        // its layout defaults.
        if (adBean != null && adBean.canSkip) {
            skipHintContainer?.setTexts(
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text),
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text),
                true
            )
            // Throws an Error if the return-key drawable cannot be resolved; the icon is sized at
            // 20dp square.
            skipHintContainer?.setIcon(
                ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.icon_key_return)
                    ?: throw Error("drawable is null"),
                UIUtils.dip2Px(context, 20f).toInt(), UIUtils.dip2Px(context, 20f).toInt()
            )
        }
        val bean1 = currentAdBean()
        if (bean1 != null) {
            // 设置二维码文案
            val hint = bean1.qrCodeHint
            qrCodeHintPause?.text = hint
            qrCodeHint?.text = hint
        }
        val bean2 = currentAdBean()
        val text: CharSequence? = bean2?.adLabelText
        // A null or empty label hides both marks. Otherwise the pause mark is always shown, while
        // the corner mark is shown only for topview ads, though its text is still set.
        if (text.isNullOrEmpty()) {
            leftUpMarkText?.visibility = View.GONE
            pauseAdMarkText?.visibility = View.GONE
        } else {
            pauseAdMarkText?.visibility = View.VISIBLE
            if (isTopviewAd()) {
                leftUpMarkText?.visibility = View.VISIBLE
            }
            leftUpMarkText?.text = text
            pauseAdMarkText?.text = text
        }
    }

    /**
     * The stacking position comes from the enum ordinal of LAYER_TYPE_TOPVIEW.
     */
    override fun getZIndex(): Int = IVideoLayerType.LAYER_TYPE_TOPVIEW.ordinal

    /**
     * Only these event codes are delivered to handleVideoEvent; a new case added there also needs
     * its code added here.
     */
    override fun getSupportEvents(): ArrayList<Int>? {
        return arrayListOf(
            10064,
            10065,
            10067,
            10068,
            10066,
            10071,
            10132,
            10133,
            10072,
            10073
        )
    }

    /**
     * A null event returns false without calling super. Every handled code except the early return
     * in 10065 falls through to super.handleVideoEvent at the end.
     */
    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        if (event != null) {
            when (event.type) {
                // 隐藏二维码，展示暂停浮层
                10064 -> {
                    if (isTopviewAd() || isFeedAd()) {
                        qrCodeContainer?.visibility = View.GONE
                        setLeftUpMarkVisible(false)
                    }
                    // The pause overlay needs a non-empty pauseFloatImageUrl; an empty string is
                    // turned into null, so nothing is shown or loaded.
                    val bean = currentAdBean()
                    if (bean != null) {
                        val rawUrl = bean.pauseFloatImageUrl
                        val pauseFloatImageUrl: String? =
                            if (rawUrl.isNullOrEmpty()) null else rawUrl
                        pauseFloatImageUrl?.let {
                            if (isTopviewAd() || isFeedAd()) {
                                // return@let leaves only the let block, so super.handleVideoEvent
                                // still runs for a suppressed event.
                                if (pauseSuppressed) {
                                    pauseContainer?.visibility = View.GONE
                                    return@let
                                }
                                pauseContainer?.visibility = View.VISIBLE
                                loadPauseFloatImage(it)
                                // The small pause QR code is shown only when qrCodeShowPos
                                // contains 2; a null qrCodeUrl shows the container without loading
                                // a code.
                                if (hasQrCodeAtPos2()) {
                                    qrCodeContainerPause?.visibility = View.VISIBLE
                                    currentAdBean()?.qrCodeUrl?.let { url ->
                                        loadPauseQrCode(
                                            url
                                        )
                                    }
                                } else {
                                    qrCodeContainerPause?.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
                // 隐藏暂停浮层，恢复二维码和角标
                10065 -> {
                    // If the main QR code is already visible, this hands straight to super and
                    // leaves the pause overlay and corner label untouched.
                    if (qrCodeContainer?.visibility == View.VISIBLE) {
                        return super.handleVideoEvent(event)
                    }
                    if (isTopviewAd() || isFeedAd()) {
                        pauseContainer?.visibility = View.GONE
                        if (hasQrCodeAtPos1()) {
                            qrCodeContainer?.visibility = View.VISIBLE
                            // A null qrCodeUrl is passed on as an empty string.
                            loadQrCode(currentAdBean()?.qrCodeUrl ?: "")
                        }
                        setLeftUpMarkVisible(true)
                    }
                }
                10066 -> {
                    // For items that are neither topview nor feed ads, both the pause overlay and
                    // the main QR code are forced hidden.
                    if (!isTopviewAd() && !isFeedAd()) {
                        pauseContainer?.visibility = View.GONE
                        qrCodeContainer?.visibility = View.GONE
                    } else {
                        if (hasQrCodeAtPos1()) {
                            qrCodeContainer?.visibility = View.VISIBLE
                            loadQrCode(currentAdBean()?.qrCodeUrl ?: "")
                        }
                    }
                }
                10071 -> {
                    if (isTopviewAd() || isFeedAd()) {
                        qrCodeContainer?.visibility = View.GONE
                        setLeftUpMarkVisible(false)
                    }
                }
                10067 -> {
                    if (isTopviewAd() || isFeedAd()) {
                        setLeftUpMarkVisible(true)
                    }
                }
                10068 -> {
                    if (isTopviewAd() || isFeedAd()) {
                        setLeftUpMarkVisible(false)
                    }
                }
                10132 -> {
                    if (isTopviewAd() || isFeedAd()) {
                        // 10132 and 10133 only hide or show the main QR code container; they do
                        // not check qrCodeShowPos or load a code.
                        if (qrCodeContainer?.visibility == View.VISIBLE) {
                            qrCodeContainer?.visibility = View.GONE
                        }
                    }
                }
                10133 -> {
                    if (isTopviewAd() || isFeedAd()) {
                        if (qrCodeContainer?.visibility == View.GONE) {
                            qrCodeContainer?.visibility = View.VISIBLE
                        }
                    }
                }
                // 抑制暂停浮层
                10072 -> {
                    if (isTopviewAd() || isFeedAd()) {
                        // The flag stays set until 10073 clears it, and while it is set each 10064
                        // hides the pause overlay instead of showing it.
                        pauseSuppressed = true
                        pauseContainer?.visibility = View.GONE
                    }
                }
                // 取消抑制
                10073 -> {
                    // Clears the flag for any item, with no ad-type check, and changes no
                    // visibility at once.
                    pauseSuppressed = false;
                }
                else -> {}
            }
            return super.handleVideoEvent(event)
        }
        return false
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so an entity without the flag counts as
     * not a topview ad.
     */
    private fun isTopviewAd(): Boolean {
        val entity: PlayEntity? = playEntity
        return entity != null && entity.bundle != null && entity.bundle.getBoolean("is_topview")
    }

    private fun isFeedAd(): Boolean {
        val entity: PlayEntity? = playEntity
        return entity != null && entity.bundle != null && entity.bundle.getBoolean("is_feed_ad")
    }

    /**
     * If the image already has a drawable, it skips regeneration but still reports a QR show, so
     * each call logs one show event.
     */
    fun loadQrCode(url: String) {
        if (qrCodeImage?.drawable != null) {
            TopviewAdLogger.reportQrShow(currentAdBean())
            return
        }
        qrCodeImage?.let {
            AsyncQrCodeLoader.load(
                it, buildWebViewUrl(url),
                UIUtils.dip2Px(context, 100f).toInt(),
                UIUtils.dip2Px(context, 100f).toInt()
            )
            TopviewAdLogger.reportQrShow(currentAdBean())
        }
    }

    /**
     * Unlike loadQrCode, this always regenerates the code, even if a drawable is already present.
     */
    private fun loadPauseQrCode(url: String) {
        qrCodeImagePause?.let {
            AsyncQrCodeLoader.load(
                it, buildWebViewUrl(url),
                UIUtils.dip2Px(context, 100f).toInt(),
                UIUtils.dip2Px(context, 100f).toInt()
            )
            TopviewAdLogger.reportQrShow(currentAdBean())
        }
    }

    private fun loadPauseFloatImage(url: String) {
        topviewBgImage?.let {
            // Passing the old controller lets Fresco reuse it instead of building a fresh one on
            // each pause.
            it.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(topviewBgImage?.controller)
                .setImageRequest(ImageRequest.fromUri(url))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        // The show report depends on adType: 1 reports a popup show, 0 reports a
                        // topview popup show, and any other value reports nothing.
                        if (getAdBean(this@TopviewAdLayer)?.adType == 1) {
                            TopviewAdLogger.reportPopupShow(getAdBean(this@TopviewAdLayer))
                        }
                        else if (getAdBean(this@TopviewAdLayer)?.adType == 0) {
                            TopviewAdLogger.reportTopviewPopupShow(getAdBean(this@TopviewAdLayer))
                        }
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {}
                })
                .build()
        }
        // The pipeline is resumed after the request is set, so a paused pipeline does not hold
        // back the overlay image.
        if (Fresco.getImagePipeline().isPaused) {
            Fresco.getImagePipeline().resume()
        }
    }

    /**
     * A request to show is honoured only when qrCodeShowPos contains 1; otherwise the container is
     * hidden.
     */
    fun setQrCodeVisible(visible: Boolean) {
        qrCodeContainer?.visibility =
            if (visible && hasQrCodeAtPos1()) View.VISIBLE else View.GONE
    }

    /**
     * A request to show is ignored while the video-info or play-control layer is showing. A
     * request to hide always applies.
     */
    fun setLeftUpMarkVisible(visible: Boolean) {
        if (isLayerShowing(
                intArrayOf(
                    IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal,
                    IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal
                )
            ) && visible
        ) {
            return
        }
        leftUpMarkText?.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    /**
     * A positive value shows the skip hint, label and gradient. Zero or below disables ads through
     * TopviewAdManager, hides all three and cancels the countdown timer.
     */
    fun updateSkipCountdown(seconds: Int) {
        if (seconds > 0) {
            skipHintRoot?.visibility = View.VISIBLE
            leftUpMarkText?.visibility = View.VISIBLE
            skipHintGradientBg?.visibility = View.VISIBLE
            // The text is "0" followed by the number and a suffix, so 5 becomes "05" plus the
            // suffix.
            skipHintTimeText?.text = "0$seconds\u79d2"
        } else {
            TopviewAdManager.setAdEnabled(false)
            skipHintRoot?.visibility = View.GONE
            leftUpMarkText?.visibility = View.GONE
            skipHintGradientBg?.visibility = View.GONE
            countdownSubscription?.unsubscribe()
        }
    }

    /**
     * The skip hint and label are shown before the image loads. A load failure hides the image and
     * skip hint again, and the label is left as it is.
     */
    fun showFallbackAd(url: String) {
        fallbackAdImage?.visibility = View.VISIBLE
        skipHintRoot?.visibility = View.VISIBLE
        leftUpMarkText?.visibility = View.VISIBLE
        fallbackAdImage?.let {
            it.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(fallbackAdImage?.controller)
                .setImageRequest(ImageRequest.fromUri(url))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        Logger.e("TopviewLayer", "load Fallback Image Success")
                        // On a successful load, the FeedView service's play start time is reset to
                        // 0, if that service is available.
                        PluginServiceLocator.obtainService(FeedView::class.java)
                            ?.setPlayStartTime(0)
                        // Countdown trace: ticks pass 5, 4, 3, 2, 1 to updateSkipCountdown while
                        // the counter drops by one each time. On the fifth tick the counter
                        // reaches 0, so the skip hint, image and label are hidden about five
                        // seconds after the image loads.
                        var remainingSeconds = 5
                        setCountdownSubscription(
                            this@TopviewAdLayer,
                            Observable.interval(1L, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<Long> {
                                    override fun accept(tick: Long) {
                                        updateSkipCountdown(remainingSeconds--)
                                        if (remainingSeconds == 0) {
                                            skipHintRoot?.visibility =
                                                View.GONE
                                            fallbackAdImage?.visibility =
                                                View.GONE
                                            // Goes through the companion accessor to reach
                                            // leftUpMarkText from inside the nested anonymous
                                            // objects.
                                            getLeftUpMarkText(this@TopviewAdLayer)?.visibility =
                                                View.GONE
                                        }
                                    }
                                })
                        )
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        Logger.e(
                            "TopviewLayer",
                            "load Fallback Image Fail", throwable
                        )
                        fallbackAdImage?.visibility = View.GONE
                        skipHintRoot?.visibility = View.GONE
                    }
                })
                .build()
        }
    }

    /**
     * Reads shared global state on each call, so successive calls within one method can return
     * different ads if the current ad changes.
     */
    private fun currentAdBean(): TopviewAdBean? = TopviewAdManager.currentAd

    /**
     * qrCodeShowPos lists where QR codes may appear: 1 for the main container and 2 for the pause
     * overlay. A null ad or list means none.
     */
    private fun hasQrCodeAtPos1(): Boolean {
        return currentAdBean()?.qrCodeShowPos?.contains(1) ?: false
    }

    private fun hasQrCodeAtPos2(): Boolean {
        return currentAdBean()?.qrCodeShowPos?.contains(2) ?: false
    }

    /**
     * When the mTopviewLimitedDY setting is off, the url is returned unchanged. When it is on, the
     * url is wrapped in a webview deep link that carries the encoded target, app id, device id, ad
     * id and encoded log extra; a missing ad gives empty id and log fields.
     */
    private fun buildWebViewUrl(url: String): String {
        var url = url
        if (PluginSettings.inst().mTopviewLimitedDY.enable()) {
            url = String.format(
                "aweme://webview/?url=%s&isAds=1&aid=%s&did=%s&from_page=xianshiguang&adinfo_cid=%s&adinfo_log_extra=%s&should_post_click_event=1",
                Uri.encode(url),
                AppStateUtils.getAppId(),
                AppLog.getServerDeviceId(),
                currentAdBean()?.adId ?: "",
                Uri.encode(currentAdBean()?.logExtra ?: "")
            )
            Logger.e("Link", url)
        }
        return url
    }

    companion object {
        @JvmStatic
        fun getAdBean(layer: TopviewAdLayer): TopviewAdBean? = layer.currentAdBean()

        @JvmStatic
        fun setCountdownSubscription(layer: TopviewAdLayer, s: Subscription?) {
            layer.countdownSubscription = s
        }

        @JvmStatic
        fun getLeftUpMarkText(layer: TopviewAdLayer): TextView? = layer.leftUpMarkText
    }
}
