/*
 * Shows cover images over a sliding video feed. There is one image for the current item and one
 * for the next or previous item, plus a loading animation. showCover and showThumbnail pick a
 * Fresco scale type from orientation and size, then load the URL. Only loads that carry
 * mControllerListener lead to the loading view being scheduled, the layer being notified and
 * feedManager.onPlayStart being called. show fades out whichever image is visible, then calls
 * hide, which stops animators and pending messages, hides this view and clears both images.
 * onLayerEvent later restores one image to full opacity.
 */
package com.alvabex.tv.plugin.videolayer.slide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.playevent.LayerEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.VisibilityHelper
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.inflateLoading
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.event.CommonLayerEvent

/**
 * Acts as SlideLayerView.SlideCallback for a SlideVideoLayer. Until setLayer is called, mLayer is
 * null, so the handler never shows the loading view and no layer event is sent.
 */
class SlideCoverLayerView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SlideLayerView.SlideCallback {

    private lateinit var mAivCurCover: AsyncImageView
    private lateinit var mAivNextOrPreCover: AsyncImageView
    private lateinit var mLoadingView: AnimationController

    private lateinit var mAviPreHotTipicCover: AsyncImageView
    private lateinit var mAviNextHotTopicCover: AsyncImageView
    private var lastImageSetTime: Long = 0

    private var coverAnimatorSet: AnimatorSet? = null

    private var hotTopicAnimatorSet: AnimatorSet? = null

    private var alphaAnimator: ObjectAnimator? = null

    /**
     * True while the fade started by show is running, so a second show call returns early. It is
     * cleared in the fade's end listener.
     */
    private var animating: Boolean = false

    private var screenPortraitSize = 0f

    var mLayer: SlideVideoLayer? = null

    /**
     * When true, the next reissue call in setRecommendList installs the blur placeholder and flips
     * this to false, so repeated reissue calls install it only once. A non-reissue call sets it
     * back to true.
     */
    private var placeholderApplied = true

    private var curPortrait = false
    private var nextPortrait = false

    private val initialState = 1

    /**
     * Created once per view. Its onPlayStart runs each time a load carrying mControllerListener
     * delivers its final image.
     */
    private val feedManager = PluginServiceLocator.obtainService(FeedView::class.java).createPlaybackListener()

    /**
     * Loaded on first use by setRecommendList. A null drawable throws Error instead of setting a
     * null placeholder.
     */
    private val mGaussBackgroundSmall: Drawable by lazy {
        ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.gauss_image_background) ?: throw Error("drawable is null")
    }

    override fun setLayer(layer: SlideVideoLayer) {
        this.mLayer = layer
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this view.
     * hide removes every pending message, which drops a scheduled loading reveal.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1 is posted 3 s after a cover image has been set
            if (msg.what == 1) {
                // The loading view appears only when a layer is attached and that layer reports
                // its cover as not visible.
                val visible: Boolean = mLayer != null && !mLayer!!.coverVisible
                if (visible) {
                    VisibilityHelper.setViewVisibility(mLoadingView, View.VISIBLE)

                    // With this flag on, the animation starts together with the reveal. With it
                    // off, onFinalImageSet already started it.
                    if (PluginSettings.inst().mCircleLoadingAnimImprove.enable()) {
                        mLoadingView.playAnimationX()
                    }

                }
            }
        }
    }

    /**
     * Example: a thumbnail's final image arrives at t=0. With the loading-improve flag off, the
     * animation starts at once and the view appears at t=3000 ms. With the flag on, both happen at
     * t=3000 ms, and only if the layer's cover is not visible.
     */
    var mControllerListener: BaseControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            handler.sendEmptyMessageDelayed(1, 3000)
            if (!PluginSettings.inst().mCircleLoadingAnimImprove.enable()) {
                mLoadingView.playAnimationX()
            }

            mLayer?.notifyEvent(CommonLayerEvent(10084))
            feedManager.onPlayStart()

        }

        override fun onFailure(id: String?, throwable: Throwable?) {
            super.onFailure(id, throwable)
        }
    }

    init {
        initViews()
    }

    /**
     * Type -1 brings the current cover back to rest, with translation 0 and alpha 1, and hides the
     * other image. Any other type does the reverse. Resetting alpha undoes the 0 left behind by
     * show.
     */
    override fun onLayerEvent(layerEvent: LayerEvent) {
        if (layerEvent.getType() == -1) {
            UIUtils.setViewVisibility(this, View.VISIBLE)
            mAivCurCover.setTranslationY(0f)
            mAivCurCover.setAlpha(1f)
            UIUtils.setViewVisibility(mAivCurCover, View.VISIBLE)
            UIUtils.setViewVisibility(mAivNextOrPreCover, View.GONE)
        } else {
            UIUtils.setViewVisibility(this, View.VISIBLE)
            mAivNextOrPreCover.setTranslationY(0f)
            mAivNextOrPreCover.setAlpha(1f)
            UIUtils.setViewVisibility(mAivNextOrPreCover, View.VISIBLE)
            UIUtils.setViewVisibility(mAivCurCover, View.GONE)
        }
    }


    /**
     * This setter, like the other setters and dismiss, reset and seekTo below, has an empty body,
     * so calling it changes nothing here.
     */
    override fun setTitle(title: String?) {

    }

    override fun setUrl(url: String?) {

    }

    override fun dismiss() {

    }

    override fun setSubtitle(subtitle: String?) {

    }

    override fun setCategory(category: String?) {

    }

    override fun show() {

        if (animating) {
            return
        }


        // Fades the next or previous image when it is visible, and otherwise the current cover.
        val hiddenView = if (mAivNextOrPreCover.visibility == View.VISIBLE) mAivNextOrPreCover else mAivCurCover

        //如果修复动画的settings没跑，那么直接隐藏
        if (!PluginSettings.inst().mFirstFrame4ShortVideoAnim.enable()) {
            // Without the animation flag, the image goes transparent and hides at once, with no
            // fade.
            hiddenView.alpha = 0f
            hide()
        } else {
            // A 500 ms fade from alpha 1 to 0. hide runs in the end listener, so this view is gone
            // only after the fade.
            alphaAnimator = ObjectAnimator.ofFloat(hiddenView, "alpha", 1f, 0f)
            alphaAnimator?.let {
                it.duration = 500
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        hide()
                        animating = false
                    }
                })
                it.start()

                animating = true
            }
        }
    }


    /**
     * Order matters here. Animators and the delayed message are stopped before the view goes GONE,
     * so neither can reveal the loading view after hiding. Loading an empty URL clears both
     * images, and the next or previous image keeps mControllerListener.
     */
    override fun hide() {

        cancelAnimations()
        handler.removeCallbacksAndMessages(null)
        mLoadingView.cancelAnimationX()

        // Without this flag, the loading view keeps its visibility and only its animation is
        // cancelled.
        if (PluginSettings.inst().mCircleLoadingAnimImprove.enable()) {
            VisibilityHelper.setViewVisibility(mLoadingView, View.GONE)
        }

        UIUtils.setViewVisibility(this, View.GONE)
        ImageBinder.loadUrl(mAivCurCover, "", 0, 0, null)
        ImageBinder.loadUrl(mAivNextOrPreCover, "", 0, 0, mControllerListener)
    }

    override fun reset() {

    }

    /**
     * Scale type examples: portrait with texture layout, 1280x720 gives CENTER_CROP and 720x1280
     * gives FIT_CENTER. Portrait without texture layout stays FIT_CENTER. Landscape at 720x1280
     * gives FIT_CENTER, while 1280x720 or a square gives CENTER_CROP.
     */
    override fun showCover(uri: String, width: Int, height: Int, portrait: Boolean) {
        var scaleType = ScalingUtils.ScaleType.FIT_CENTER
        val genericDraweeHierarchy = mAivCurCover.hierarchy as GenericDraweeHierarchy
        if (portrait) {
            curPortrait = portrait
            if (TextureLayoutHelper.textureLayoutEnabled) {
                scaleType = if (width > height)
                    ScalingUtils.ScaleType.CENTER_CROP
                else
                    ScalingUtils.ScaleType.FIT_CENTER
            }
        } else {
            scaleType = if (width < height)
                ScalingUtils.ScaleType.FIT_CENTER
            else
                ScalingUtils.ScaleType.CENTER_CROP
        }
        genericDraweeHierarchy.actualImageScaleType = scaleType
        lastImageSetTime = System.currentTimeMillis()
        ImageBinder.loadUrl(mAivCurCover, uri, width, height, null)
    }

    /**
     * Uses the same scale rules as showCover, but the load carries mControllerListener. Because of
     * that, the thumbnail's final image starts the loading and play-start chain.
     */
    override fun showThumbnail(uri: String, width: Int, height: Int, portrait: Boolean) {
        var scaleType = ScalingUtils.ScaleType.FIT_CENTER
        val genericDraweeHierarchy = mAivNextOrPreCover.hierarchy as GenericDraweeHierarchy
        if (portrait) {
            nextPortrait = portrait
            if (TextureLayoutHelper.textureLayoutEnabled) {
                scaleType = if (width > height)
                    ScalingUtils.ScaleType.CENTER_CROP
                else
                    ScalingUtils.ScaleType.FIT_CENTER
            }
        } else {
            scaleType = if (width < height)
                ScalingUtils.ScaleType.FIT_CENTER
            else
                ScalingUtils.ScaleType.CENTER_CROP
        }
        genericDraweeHierarchy.actualImageScaleType = scaleType
        ImageBinder.loadUrl(mAivNextOrPreCover, uri, width, height, mControllerListener)
    }


    override fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * For a reissue, draws a blurred background from recommendList behind the next or previous
     * image and installs the Gauss placeholder once. Otherwise, it sets a transparent placeholder
     * over a black background.
     */
    override fun setRecommendList(isReissue: Boolean, recommendList: List<ImageListBean>?) {
        if (isReissue) {
            ImageBackgroundHelper.loadBlurBackground(recommendList, mAivNextOrPreCover)
            if (placeholderApplied) {
                val hierarchy = mAivNextOrPreCover.hierarchy as GenericDraweeHierarchy
                hierarchy.setPlaceholderImage(mGaussBackgroundSmall, ScalingUtils.ScaleType.FIT_CENTER)
                placeholderApplied = false
            }
        } else {
            val hierarchy = mAivNextOrPreCover.hierarchy as GenericDraweeHierarchy
            // Loading a color resource through getDrawable yields a ColorDrawable. A null result
            // throws Error.
            hierarchy.setPlaceholderImage(ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.transparent) ?: throw Error("drawable is null"))
            mAivNextOrPreCover.setBackgroundResource(R.color.black_100)
            placeholderApplied = true
        }
    }

    override fun seekTo(i: Int) {

    }

    /**
     * The fade from show is cancelled only when mSlideImageDismiss1 is on. Otherwise it keeps
     * running after hide.
     */
    private fun cancelAnimations() {
        coverAnimatorSet?.cancel()
        hotTopicAnimatorSet?.cancel()
        if (PluginSettings.inst().mSlideImageDismiss1.enable()) {
            alphaAnimator?.cancel()
        }
    }

    /**
     * The view starts GONE and becomes visible only through onLayerEvent.
     */
    private fun initViews() {
        // The mViewInflateOpt flag chooses between two layouts. Both must provide the same view
        // ids that are looked up below.
        val tempView = when {
            PluginSettings.inst().mViewInflateOpt.enable() ->
                ViewPreLoadFacade.getView(R.layout.layout_layer_slide_pef, this, context, true)
            else ->
                ViewPreLoadFacade.getView(R.layout.layout_layer_slide, this, context, true)
        }
        mAivCurCover = tempView.findViewById(R.id.image_current)
        mAivNextOrPreCover = tempView.findViewById(R.id.image_next_pre)
        val curHierarchy = mAivCurCover.hierarchy as GenericDraweeHierarchy
        // A fade duration of 0 turns off Fresco's crossfade, so each cover swap shows instantly.
        curHierarchy.fadeDuration = 0

        val tempHierarchy = mAivNextOrPreCover.hierarchy as GenericDraweeHierarchy
        tempHierarchy.fadeDuration = 0

        mAviNextHotTopicCover = tempView.findViewById(R.id.image_next_hot_topic)
        mAviPreHotTipicCover = tempView.findViewById(R.id.image_pre_hot_topic)

        UIUtils.setViewVisibility(mAviNextHotTopicCover, View.GONE)
        UIUtils.setViewVisibility(mAviPreHotTipicCover, View.GONE)


        // The loading view is inflated from its ViewStub once and loaded with a Lottie resource.
        // Visibility changes and playback happen later, in the handler, the listener and hide.
        mLoadingView = tempView.findViewById<ViewStub>(R.id.starting_loading_stub).inflateLoading()
        mLoadingView.setAnimationX(R.raw.lottie_loading_white)
        UIUtils.setViewVisibility(this, View.GONE)
        val activity = ContextUtils.getActivity(context)
        // Uses the screen's portrait height when the activity's requestedOrientation equals
        // ORIENTATION_PORTRAIT. In every other case, including when no activity is found, it uses
        // the portrait width.
        screenPortraitSize = if (activity?.requestedOrientation == Configuration.ORIENTATION_PORTRAIT) VUIUtils.getScreenPortraitHeight(context).toFloat() else VUIUtils.getScreenPortraitWidth(context).toFloat()
    }

    companion object {
    }

}
