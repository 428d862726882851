/*
 * Shows still cover images in place of the video while the player slides between items, moving
 * four AsyncImageViews by translationY so that the one on screen sits at 0 and the others are
 * parked one height away. SlideVideoLayer, stored through setLayer, drives it through the
 * SlideCallback methods. onLayerEvent and seekTo make the view visible and place covers. setUrl,
 * setTitle, showCover and showThumbnail load images. show() moves the visible cover away, fading
 * it for 500 ms first when a setting is on, and then calls hide() to cancel animators and pending
 * loading checks. A Handler message with what 1, sent 3000 ms after a layer event or a cover load,
 * shows the lottie loading view if the layer's cover is still not visible.
 */
package com.alvabex.tv.plugin.videolayer.slide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.inflate.preload.PreloadViewUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.videolayer.playevent.LayerEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.VisibilityHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.event.CommonLayerEvent

class SlideLayerView2(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SlideLayerView.SlideCallback {

    private var enterAnimatorSet: AnimatorSet? = null
    private var exitAnimatorSet: AnimatorSet? = null
    /**
     * Holds the fade built in show(). cancelAnimators only cancels it when mSlideImageDismiss1 is
     * on.
     */
    private var alphaAnimator: ObjectAnimator? = null
    // 屏幕高度
    private var screenSize = 0.0f
    /**
     * Set while show()'s fade runs and cleared in its end listener. show() returns at once while
     * it is true.
     */
    private var animating: Boolean = false

    companion object

    /**
     * preCover takes images from showCover and setUrl, and nextCover from showThumbnail, setTitle
     * and the blur background.
     */
    private lateinit var preCover: AsyncImageView
    private lateinit var nextCover: AsyncImageView
    /**
     * The hot-topic covers start at alpha 0 and only become opaque through seekTo.
     */
    private lateinit var nextHotTopicCover: AsyncImageView
    private lateinit var preHotTopicCover: AsyncImageView

    private lateinit var loadingView: AnimationController

    /**
     * Its coverVisible flag decides whether the delayed loading check shows the loading view.
     */
    var mLayer: SlideVideoLayer? = null

    /**
     * True until the blurred placeholder has been set, and armed again by every non-blurred
     * setRecommendList call.
     */
    private var needPlaceholder = true
    private var preCoverPortrait = false
    private var nextCoverPortrait = false

    /**
     * Resolved once, on the first blurred setRecommendList call. Throws Error if the resource
     * resolves to null.
     */
    private val gaussBackgroundSmall : Drawable by lazy {
        ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.gauss_image_background) ?: throw Error("drawable is null")
    }

    /**
     * onPlayStart is called each time preCover finishes loading an image.
     */
    private val feedHelper: FeedPlaybackListener = PluginServiceLocator.obtainService(FeedView::class.java).createPlaybackListener()

    /**
     * Runs during construction, so the lateinit views exist before any callback arrives. handler
     * and mControllerListener are declared later and are only initialised after this block.
     */
    init {
        initView()
    }

    override fun onLayerEvent(event: LayerEvent) {
        UIUtils.setViewVisibility(this, View.VISIBLE)
        // For keyCode -1 and for any key other than D-pad down, preCover is placed on screen and
        // nextCover is parked below. D-pad down does the reverse, parking preCover above.
        if (event.keyCode == -1) {
            // When a view has not been laid out its height is 0, so it falls back to screenSize.
            // For example, an unmeasured nextCover with screenSize 1920 is parked at 1920.
            preCover.translationY = 0f
            preCover.alpha = 1f
            // 取当前高度
            nextCover.translationY = if(nextCover.height.toFloat() == 0f) screenSize else nextCover.height.toFloat()
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            nextCover.translationY = 0f
            // 取当前高度
            preCover.translationY = if(-preCover.height.toFloat() == 0f) -screenSize else -preCover.height.toFloat()
            // Alpha is restored because setSubtitle and setCategory may have set it to 0.
            nextCover.alpha = 1f
        } else {
            preCover.translationY = 0f
            nextCover.translationY = if(nextCover.height.toFloat() == 0f) screenSize else nextCover.height.toFloat()
            preCover.alpha = 1f
        }
        // With this setting on, the 3 s loading check starts here instead of in
        // mControllerListener. If mCircleLoadingAnimImprove is off the animation plays now;
        // otherwise it plays when the message fires.
        if (PluginSettings.inst().mSlideLayerLoadingShowInAdvance.enable()) {
            handler.sendEmptyMessageDelayed(1, 3000)
            if (!PluginSettings.inst().mCircleLoadingAnimImprove.enable()) {
                loadingView.playAnimationX()
            }
        }
    }

    /**
     * Created on the constructing thread's looper. hide() removes every pending message from it.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    mLayer?.apply {
                        // Both conditions are read when the message arrives, 3000 ms after it was
                        // sent, not when it was sent.
                        if (!coverVisible && this@SlideLayerView2.isVisible()) {
                            VisibilityHelper.setViewVisibility(loadingView, View.VISIBLE)
                            if (PluginSettings.inst().mCircleLoadingAnimImprove.enable()) {
                                loadingView.playAnimationX()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parks both main covers below the view. The one that was not at 0 moves down by its own
     * height, and the one at 0 by the view's height. Both hot-topic covers are hidden and also
     * parked below, unlike seekTo, which parks them above.
     */
    private fun resetCoverPositions() {
        if (nextCover.translationY == 0f) {
            preCover.alpha = 1f
            preCover.translationY = if(preCover.height.toFloat() == 0f) screenSize else preCover.height.toFloat()
            nextCover
        } else {
            nextCover.alpha = 1f
            nextCover.translationY = if(nextCover.height.toFloat() == 0f) screenSize else nextCover.height.toFloat()
            preCover
        }.apply {
            alpha = 1f
            // 取当前高度
            translationY = if(this@SlideLayerView2.height.toFloat() == 0f) screenSize else this@SlideLayerView2.height.toFloat()
        }
        nextHotTopicCover.alpha = 0f
        // 取当前高度
        nextHotTopicCover.translationY = if (height.toFloat() == 0f) screenSize else height.toFloat()

        preHotTopicCover.alpha = 0f
        // 取当前高度
        preHotTopicCover.translationY = if (height.toFloat() == 0f) screenSize else height.toFloat()
    }

    /**
     * Does nothing while a fade runs or while either hot-topic cover is fully opaque. It takes the
     * cover that is at 0, nextCover first, parks the other below, and moves the chosen one down by
     * its own height.
     */
    override fun show() {
        if (animating) return
        if (preHotTopicCover.alpha == 1f || nextHotTopicCover.alpha == 1f) {
            return
        }
        when {
            nextCover.translationY == 0f -> {
            // 取当前高度
                preCover.translationY = if(preCover.height.toFloat() == 0f) screenSize else preCover.height.toFloat()
                nextCover
            }
            else -> {
                // With mSlideImagePreRender2 on and neither cover at 0, no cover is on screen, so
                // there is nothing to move.
                if (PluginSettings.inst().mSlideImagePreRender2.enable() && preCover.translationY != 0f) {
                    return
                }
                nextCover.translationY = if(nextCover.height.toFloat() == 0f) screenSize else nextCover.height.toFloat()
                preCover
            }
        }.apply {
            if (PluginSettings.inst().mFirstFrame4ShortVideoAnim.enable()) {
                // Inside this block, translationY, height and alpha refer to the cover, while
                // hide() and animating belong to this view.
                alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
                alphaAnimator?.apply {
                    duration = 500
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            translationY = height.toFloat()
                            hide()
                            animating = false
                            // Alpha is restored after the cover has left the screen, so it is
                            // opaque the next time it is placed at 0.
                            alpha = 1f
                        }
                    })
                    start()
                    animating = true
                }
            } else {
                // 取当前高度
                translationY = if(height.toFloat() == 0f) screenSize else height.toFloat()
                alpha = 1f
                hide()
            }
        }
    }

    /**
     * With mCircleLoadingAnimImprove on the loading view is also hidden. Otherwise only its
     * animation stops.
     */
    override fun hide() {
        cancelAnimators()
        handler.removeCallbacksAndMessages(null)
        loadingView.cancelAnimationX()
        if (PluginSettings.inst().mCircleLoadingAnimImprove.enable()) {
            VisibilityHelper.setViewVisibility(loadingView, View.GONE)
        }
    }

    /**
     * Nothing happens if either dimension is 0 or less. For a portrait item, FIT_CENTER is used
     * unless texture layout is enabled and the image is wider than tall. For other items, taller
     * images use FIT_CENTER and square or wide ones use CENTER_CROP. For example, 960 by 540 with
     * isPortrait true and texture layout enabled gives CENTER_CROP.
     */
    override fun showCover(uri: String, imageWidth: Int, imageHeight: Int, isPortrait: Boolean) {
        if (imageWidth > 0 && imageHeight > 0) {
            preCover.hierarchy.actualImageScaleType = if (isPortrait) {
                preCoverPortrait = isPortrait
                if (TextureLayoutHelper.textureLayoutEnabled && imageWidth > imageHeight) {
                    ScalingUtils.ScaleType.CENTER_CROP
                } else {
                    ScalingUtils.ScaleType.FIT_CENTER
                }
            } else {
                if (imageWidth < imageHeight) {
                    ScalingUtils.ScaleType.FIT_CENTER
                } else {
                    ScalingUtils.ScaleType.CENTER_CROP
                }
            }
            // Only preCover loads pass mControllerListener, so only they trigger the loading
            // check, layer event 10084 and onPlayStart.
            ImageBinder.loadUrl(preCover, uri, imageWidth, imageHeight, mControllerListener)
        }
    }

    /**
     * Uses the same scale rules as showCover but applies them to nextCover, with no controller
     * listener.
     */
    override fun showThumbnail(uri: String, imageWidth: Int, imageHeight: Int, isPortrait: Boolean) {
        if (imageWidth > 0 && imageHeight > 0) {
            nextCover.hierarchy.actualImageScaleType = if (isPortrait) {
                nextCoverPortrait = isPortrait
                if (TextureLayoutHelper.textureLayoutEnabled && imageWidth > imageHeight) {
                    ScalingUtils.ScaleType.CENTER_CROP
                } else {
                    ScalingUtils.ScaleType.FIT_CENTER
                }
            } else {
                if (imageWidth < imageHeight) {
                    ScalingUtils.ScaleType.FIT_CENTER
                } else {
                    ScalingUtils.ScaleType.CENTER_CROP
                }
            }
            ImageBinder.loadUrl(nextCover, uri, imageWidth, imageHeight, null)
        }
    }

    /**
     * The position reset is posted, so it runs after the current message, once the view is already
     * GONE.
     */
    override fun dismiss() {
        UIUtils.setViewVisibility(this, View.GONE)
        post {
            resetCoverPositions()
        }
    }

    /**
     * Counts only the two main covers. A hot-topic cover at 0 does not make this true.
     */
    override fun isVisible(): Boolean =
        visibility == View.VISIBLE && (nextCover.translationY == 0f || preCover.translationY == 0f)

    /**
     * The url is loaded into preCover as a portrait item sized 960 by 540 dp. With
     * mFirstFrame4ShortVideoAnim on, it waits the same 500 ms as show()'s fade.
     */
    override fun setUrl(url: String?) {
        if (url == null) return
        if (PluginSettings.inst().mFirstFrame4ShortVideoAnim.enable()) {
            postDelayed({
                showCover(url, VUIUtils.dp2px(960f), VUIUtils.dp2px(540f), true)
            }, 500)
        } else {
            showCover(url, VUIUtils.dp2px(960f), VUIUtils.dp2px(540f), true)
        }
    }

    /**
     * The title string is passed to showThumbnail as the image URI for nextCover, with the same
     * size and delay as setUrl.
     */
    override fun setTitle(title: String?) {
        if (title == null) return
        if (PluginSettings.inst().mFirstFrame4ShortVideoAnim.enable()) {
            postDelayed({
                showThumbnail(title, VUIUtils.dp2px(960f), VUIUtils.dp2px(540f), true)
            }, 500)
        } else {
            showThumbnail(title, VUIUtils.dp2px(960f), VUIUtils.dp2px(540f), true)
        }
    }

    /**
     * Hides all four images, then loads the subtitle into preHotTopicCover parked above the view.
     * It stays at alpha 0 until seekTo(KEYCODE_DPAD_UP).
     */
    override fun setSubtitle(subtitle: String?) {
        if (subtitle.isNullOrEmpty()) return
        preCover.alpha = 0f
        nextCover.alpha = 0f
        nextHotTopicCover.alpha = 0f
        preHotTopicCover.alpha = 0f
        preHotTopicCover.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        preHotTopicCover.setUrl(subtitle)
        // 取当前高度
        preHotTopicCover.translationY = if(-height.toFloat() == 0f) -screenSize else -height.toFloat()
    }

    /**
     * Mirrors setSubtitle for nextHotTopicCover, which seekTo(KEYCODE_DPAD_DOWN) reveals.
     */
    override fun setCategory(category: String?) {
        if (category.isNullOrEmpty()) return
        preCover.alpha = 0f
        nextCover.alpha = 0f
        preHotTopicCover.alpha = 0f
        nextHotTopicCover.alpha = 0f
        nextHotTopicCover.setUrl(category)
        nextHotTopicCover.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        // 取当前高度
        nextHotTopicCover.translationY = if(-height.toFloat() == 0f) -screenSize else -height.toFloat()
    }

    /**
     * keyCode is an Android D-pad up or down key code. Up brings the previous hot-topic
     * cover in and down brings the next one in, each parking the other above. Any other key only
     * makes the layer visible.
     */
    override fun seekTo(keyCode: Int) {
        UIUtils.setViewVisibility(this, View.VISIBLE)
        // After either key, one hot-topic cover is at alpha 1, which makes show() return early
        // until reset() or resetCoverPositions clears it.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                preHotTopicCover.translationY = 0f
                preHotTopicCover.alpha = 1f
                // 取当前高度
                nextHotTopicCover.translationY = if(-height.toFloat() == 0f) -screenSize else -height.toFloat()
                nextHotTopicCover.alpha = 0f
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                nextHotTopicCover.translationY = 0f
                nextHotTopicCover.alpha = 1f
                // 取当前高度
                preHotTopicCover.translationY = if(-height.toFloat() == 0f) -screenSize else -height.toFloat()
                preHotTopicCover.alpha = 0f
            }
        }
    }

    /**
     * Only acts when mSlideHotImagePreRender is on. It clears the hot-topic alphas but leaves
     * their positions.
     */
    override fun reset() {
        if (!PluginSettings.inst().mSlideHotImagePreRender.enable()) return
        if (nextHotTopicCover.alpha == 0f && preHotTopicCover.alpha == 0f) return
        preHotTopicCover.alpha = 0f
        nextHotTopicCover.alpha = 0f
    }

    /**
     * When blurred, the background is built from the list into nextCover, and the gauss
     * placeholder is set only on the first such call. When not blurred, a transparent placeholder
     * is set on every call.
     */
    override fun setRecommendList(withBlur: Boolean, list: List<ImageListBean>) {
        if (withBlur) {
            ImageBackgroundHelper.loadBlurBackground(list, nextCover)
            if (needPlaceholder) {
                nextCover.hierarchy.setPlaceholderImage(gaussBackgroundSmall, ScalingUtils.ScaleType.FIT_CENTER)
                needPlaceholder = false
            }
        } else {
            nextCover.hierarchy.setPlaceholderImage(ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.transparent) ?: throw Error("drawable is null"))
            needPlaceholder = true
        }
    }

    override fun setLayer(layer: SlideVideoLayer) {
        mLayer = layer
    }

    /**
     * With mSlideImageDismiss1 off, a running fade is not cancelled and its end listener still
     * moves the cover.
     */
    private fun cancelAnimators() {
        enterAnimatorSet?.cancel()
        exitAnimatorSet?.cancel()
        if (PluginSettings.inst().mSlideImageDismiss1.enable()) {
            alphaAnimator?.cancel()
        }
    }

    /**
     * Either layout must provide the same view ids. The view starts GONE until onLayerEvent or
     * seekTo shows it.
     */
    private fun initView() {
        val view = if (PluginSettings.inst().mViewInflateOpt.enable()) {
            PreloadViewUtil.getPreloadView(R.layout.layout_layer_slide_pef, this, context, true)
        } else
            PreloadViewUtil.getPreloadView(R.layout.layout_layer_slide, this, context, true)

        preCover = view.findViewById(R.id.image_current)
        nextCover = view.findViewById(R.id.image_next_pre)
        // A fade duration of 0 makes newly loaded images appear at once instead of cross-fading
        // while covers move.
        preCover.hierarchy.fadeDuration = 0
        nextCover.hierarchy.fadeDuration = 0
        nextHotTopicCover = view.findViewById(R.id.image_next_hot_topic)
        preHotTopicCover = view.findViewById(R.id.image_pre_hot_topic)
        nextHotTopicCover.hierarchy.fadeDuration = 0
        preHotTopicCover.hierarchy.fadeDuration = 0
        nextHotTopicCover.alpha = 0f
        preHotTopicCover.alpha = 0f
        loadingView = LoadingViewFactory.inflateLoading(view.findViewById<ViewStub>(R.id.starting_loading_stub))
        loadingView.setAnimationX(R.raw.lottie_loading_white)
        UIUtils.setViewVisibility(this, View.GONE)
        // screenSize becomes the portrait height when the activity requests portrait orientation,
        // and the portrait width otherwise. It is the offset used whenever a height reads 0.
        screenSize = (if (ContextUtils.getActivity(context)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            VUIUtils.getScreenPortraitHeight(context)
        } else {
            VUIUtils.getScreenPortraitWidth(context)
        }).toFloat()
    }

    /**
     * Passed only to preCover loads.
     */
    var mControllerListener: BaseControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
            super.onFinalImageSet(id, imageInfo, anim)
            // When the advance setting is off, the 3 s loading check is scheduled here, but only
            // if the layer's cover is not yet visible.
            if (!PluginSettings.inst().mSlideLayerLoadingShowInAdvance.enable()) {
                mLayer?.apply {
                    if (!coverVisible) {
                        this@SlideLayerView2.handler.sendEmptyMessageDelayed(1, 3000)
                        if (!PluginSettings.inst().mCircleLoadingAnimImprove.enable()) {
                            loadingView.playAnimationX()
                        }
                    }
                }
            }
            // Runs after every final image, whatever the settings.
            mLayer?.notifyEvent(CommonLayerEvent(10084))
            feedHelper.onPlayStart()
        }

        // A failed load schedules no loading check, sends no layer event and does not call
        // onPlayStart.
        override fun onFailure(id: String?, throwable: Throwable?) {
            super.onFailure(id, throwable)
        }
    }

}
