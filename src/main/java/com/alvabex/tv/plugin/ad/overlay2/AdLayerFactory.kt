/*
 * Maps an ad business type to a configured AdLayerBuilder and returns the overlay it builds, or
 * null for a null context or an unknown type. createLayer hands each type to a private helper, and
 * every helper creates a fresh builder because a builder is spent after one build. The
 * non-standard helpers (types 1 to 5) look up the sub-ad by id for two things: whether to show the
 * ad label, and a new UnifiedAdInfo wrapping that sub-ad. The front-patch, long-video and
 * special-shape helpers pass the caller's info through unchanged.
 */
package com.alvabex.tv.plugin.ad.overlay2

import android.content.Context
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.ad.specialshape.view.SpecialShapeAdTextView
import com.ss.android.videoshop.api.VideoStateInquirer
import kotlin.math.roundToInt

object AdLayerFactory {

    /**
     * 按业务类型创建广告蒙层
     *
     * @param type 业务类型
     * @param context Context 为空时返回空
     * @param adId 非标广告id
     * @param inquirer 视频状态 用于全屏状态和时长
     * @param listener 前贴片广告监听器
     * @param info 广告信息对象
     * @param immersivePlay 是否沉浸式播放
     *
     */
    fun createLayer(
        type: Int,
        context: Context?,
        adId: String? = null,
        inquirer: VideoStateInquirer? = null,
        listener: FrontPatchStateListener? = null,
        info: UnifiedAdInfo? = null,
        immersivePlay: Boolean = false
    ): AdOverlayLayout? {
        context ?: return null
        // For types 1 to 5 the caller's info supplies only usageType, defaulting to 0, which the
        // builder receives as its style type; the ad data itself is built anew from the sub-ad
        // found for adId.
        return when (type) {
            0 -> {
                createFrontPatchLayer(context, inquirer, listener, info, immersivePlay)
            }
            6 -> {
                createLongVideoLayer(context, inquirer, listener, info)
            }
            1, 2 -> {
                createNonStandardLayerByType(type, info?.usageType ?: 0, context, adId, inquirer, listener)
            }
            3 -> {
                createNonStandardLayerWithDuration(context, info?.usageType ?: 0, adId, listener)
            }
            4 -> {
                createNonStandardLayer(context, info?.usageType ?: 0, adId, inquirer, listener)
            }
            5 -> {
                createNonStandardFullScreenLayer(context, info?.usageType ?: 0, adId, inquirer, listener)
            }
            // Factory type 10001 is built as builder layer type 10002, and 10002 as 10001, because
            // the helper maps isLeftTop true to 10002.
            10001 -> {
                createSpecialShapeLayer(context, info, listener, true)
            }
            10002 -> {
                createSpecialShapeLayer(context, info, listener, false)
            }
            10003 -> {
                createSpecialShapeTextLayer(context, info, listener)
            }
            else -> {
                null
            }
        }
    }

    private fun createFrontPatchLayer(
        context: Context,
        inquirer: VideoStateInquirer?,
        listener: FrontPatchStateListener?,
        info: UnifiedAdInfo?,
        immersivePlay: Boolean
    ): AdOverlayLayout? {
        // Starts in full screen only if the inquirer reports it; a null inquirer counts as not
        // full screen.
        val isFullScreen = inquirer?.isFullScreen() ?: false
        // The countdown starts on build, and the container, Lottie view and immersive flag go to
        // the type-0 overlay.
        return AdLayerBuilder(context)
            .setLayerType(0)
            .setPlayListener(listener)
            .setSuperLayerData(info)
            .setInitialFullScreen(isFullScreen)
            .setStartImmediately(true)
            .createContainer()
            .createLottieView()
            .setImmersivePlay(immersivePlay)
            .build()
    }

    private fun createNonStandardLayerByType(
        type: Int,
        usageType: Int,
        context: Context,
        adId: String?,
        inquirer: VideoStateInquirer?,
        listener: FrontPatchStateListener?
    ): AdOverlayLayout? {
        // False when the sub-ad, its detail or its icon flag is missing.
        val showAdLabel = (NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
            .getSubAd(adId ?: "")?.adDetail?.isShowAdIcon) ?: false
        val info = UnifiedAdInfo(
            NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
                .getSubAd(adId ?: ""))
        // Duration divided by 1000 and rounded to the nearest whole number: 15500 gives 15.5 and
        // rounds to 16, while 14499 gives 14. No inquirer gives 0.
        info.displayTime = if (inquirer != null) (inquirer.getDuration() / 1000.0f).roundToInt() else 0
        val isFullScreen = inquirer?.isFullScreen() ?: false
        // setStartImmediately() with no argument still requests the skip-hint layer but starts no
        // countdown; a text view is created only when showAdLabel is true.
        return AdLayerBuilder(context)
            .setLayerType(type)
            .setStyleType(usageType)
            .setPlayListener(listener)
            .setSuperLayerData(info)
            .setInitialFullScreen(isFullScreen)
            .setStartImmediately()
            .enableTextView(showAdLabel)
            .createLottieView()
            .build()
    }

    private fun createNonStandardLayerWithDuration(
        context: Context,
        usageType: Int,
        adId: String?,
        listener: FrontPatchStateListener?
    ): AdOverlayLayout? {
        val showAdLabel = (NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
            .getSubAd(adId ?: "")?.adDetail?.isShowAdIcon) ?: false
        val info = UnifiedAdInfo(
            NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
                .getSubAd(adId ?: ""))
        // Type 3 ignores playback length and always uses 15, and unlike type 4 it starts the
        // countdown at build time.
        info.displayTime = 15
        return AdLayerBuilder(context)
            .setLayerType(3)
            .setStyleType(usageType)
            .setPlayListener(listener)
            .setSuperLayerData(info)
            .setInitialFullScreen(false)
            .setStartImmediately(true)
            .enableTextView(showAdLabel)
            .createLottieView()
            .build()
    }

    private fun createNonStandardLayer(
        context: Context,
        usageType: Int,
        adId: String?,
        inquirer: VideoStateInquirer?,
        listener: FrontPatchStateListener?
    ): AdOverlayLayout? {
        val showAdLabel = (NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
            .getSubAd(adId ?: "")?.adDetail?.isShowAdIcon) ?: false
        val info = UnifiedAdInfo(
            NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
                .getSubAd(adId ?: ""))
        info.displayTime = if (inquirer != null) (inquirer.getDuration() / 1000.0f).roundToInt() else 0
        // Initial full screen is always false here, and the countdown is not started at build.
        return AdLayerBuilder(context)
            .setLayerType(4)
            .setStyleType(usageType)
            .setPlayListener(listener)
            .setSuperLayerData(info)
            .setInitialFullScreen(false)
            .setStartImmediately()
            .enableTextView(showAdLabel)
            .createLottieView()
            .build()
    }

    private fun createNonStandardFullScreenLayer(
        context: Context,
        usageType: Int,
        adId: String?,
        inquirer: VideoStateInquirer?,
        listener: FrontPatchStateListener?
    ): AdOverlayLayout? {
        val showAdLabel = (NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
            .getSubAd(adId ?: "")?.adDetail?.isShowAdIcon) ?: false
        val info = UnifiedAdInfo(
            NonStandardAdManager.NonStandardAdManagerHolder.getInstance()
                .getSubAd(adId ?: ""))
        info.displayTime = if (inquirer != null) (inquirer.getDuration() / 1000.0f).roundToInt() else 0
        // Initial full screen is forced to true whatever the inquirer reports; the inquirer here
        // supplies only the display time.
        return AdLayerBuilder(context)
            .setLayerType(5)
            .setStyleType(usageType)
            .setPlayListener(listener)
            .setSuperLayerData(info)
            .setInitialFullScreen(true)
            .setStartImmediately()
            .enableTextView(showAdLabel)
            .createLottieView()
            .build()
    }

    private fun createLongVideoLayer(
        context: Context,
        inquirer: VideoStateInquirer?,
        listener: FrontPatchStateListener?,
        info: UnifiedAdInfo?
    ): AdOverlayLayout? {
        val isFullScreen = inquirer?.isFullScreen() ?: false
        // Built hidden through setVisible(false), with an immediate countdown, a container and a
        // Lottie view; unlike type 0, no immersive flag is passed.
        return AdLayerBuilder(context)
            .setLayerType(6)
            .setPlayListener(listener)
            .setSuperLayerData(info)
            .setInitialFullScreen(isFullScreen)
            .setVisible(false)
            .setStartImmediately(true)
            .createContainer()
            .createLottieView()
            .build()
    }

    /**
     * When info reports a label, labelText must be non-null or the !! throws; without a label no
     * text view is supplied and isTextViewSet stays false.
     */
    private fun createSpecialShapeLayer(
        context: Context,
        info: UnifiedAdInfo?,
        listener: FrontPatchStateListener?,
        isLeftTop: Boolean
    ): AdOverlayLayout? {
        // The layer is always requested because setStartImmediately is called either way;
        // isLeftTop decides both whether the countdown starts and whether the overlay is visible.
        // Builder types 10001 and 10002 use the same skip-hint view and layout.
        return AdLayerBuilder(context)
            .setSuperLayerData(info)
            .setLayerType(if (isLeftTop) 10002 else 10001)
            .setInitialFullScreen(false)
            .setPlayListener(listener)
            .setStartImmediately(isLeftTop)
            .setVisible(isLeftTop)
            .setTextView(if (info?.hasLabel == true) SpecialShapeAdTextView(
                context, info.labelText!!, false) else null)
            .build()
    }

    private fun createSpecialShapeTextLayer(
        context: Context,
        info: UnifiedAdInfo?,
        listener: FrontPatchStateListener?
    ): AdOverlayLayout? {
        // Requests the skip-hint layer without a countdown and keeps the default visibility of
        // true; the label view, when present, is built with its last argument true instead of
        // false.
        return AdLayerBuilder(context)
            .setSuperLayerData(info)
            .setLayerType(10003)
            .setInitialFullScreen(false)
            .setPlayListener(listener)
            .setStartImmediately(false)
            .setTextView(if (info?.hasLabel == true) SpecialShapeAdTextView(context, info.labelText!!, true) else null)
            .build()
    }
}
