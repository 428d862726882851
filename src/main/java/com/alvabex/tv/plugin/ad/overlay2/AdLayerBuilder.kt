/*
 * Collects the settings for one ad overlay through chained setters and turns them into an
 * AdOverlayLayout in build(). build() picks the skip-hint view and the overlay class from the
 * layer type and passes the builder itself to the overlay's constructor. It then applies ad data,
 * listener, countdown, initial full-screen state and a view refresh, in that order. After build()
 * the builder clears its fields, including the context, so each instance serves one build and a
 * second call returns null.
 */
package com.alvabex.tv.plugin.ad.overlay2

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.frontpatch.view.FrontPatchFloatView
import com.alvabex.tv.plugin.ad.frontpatch.view.FrontPatchSkipHintView
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.view.LvFrontPatchAdSuperLayout
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.view.AdSkipHintView as LvFrontPatchSkipHintView
import com.alvabex.tv.plugin.ad.nonstandard.view.AdSkipHintView as AdSkipHintViewNS
import com.alvabex.tv.plugin.ad.nonstandard.view.NonStandardAdBannerLayer
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.ad.overlay.AdSkipHintBaseView
import com.alvabex.tv.plugin.ad.specialshape.view.AdSkipHintView
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.createLoadingView
import com.alvabex.tv.plugin.utils.ChannelUtils

class AdLayerBuilder(context: Context) {

    /**
     * Nullable because reset() clears it; build() returns null once it is gone, before any view is
     * made.
     */
    private var context: Context? = null

    var layer: AdSkipHintBaseView? = null
        private set
    /**
     * Set only by setStartImmediately, whatever its argument; without that call build() leaves
     * layer null. For example, setStartImmediately(false) still creates the skip-hint view but
     * starts no countdown timer.
     */
    private var layerRequested: Boolean = false
    private var startImmediately: Boolean = false
    /**
     * True only when a caller handed in its own TextView through setTextView; enableTextView
     * creates one without setting this flag.
     */
    private var textViewSet: Boolean = false

    var textView: TextView? = null
        private set
    var container: LinearLayout? = null
        private set
    var lottieView: AnimationController? = null
        private set

    private var layerType: Int = -1
    private var styleType: Int = -1
    private var playListener: FrontPatchStateListener? = null
    private var initialFullScreen: Boolean = false
    private var superLayerData: UnifiedAdInfo? = null
    private var visible = true
    private var immersivePlay: Boolean = false

    init {
        this.reset()
        this.context = context
    }

    fun setStyleType(styleType: Int): AdLayerBuilder {
        this.styleType = styleType
        return this
    }

    fun setLayerType(layerType: Int): AdLayerBuilder {
        this.layerType = layerType
        return this
    }

    fun setSuperLayerData(superLayerData: UnifiedAdInfo?): AdLayerBuilder {
        this.superLayerData = superLayerData
        return this
    }

    fun setPlayListener(playListener: FrontPatchStateListener?): AdLayerBuilder {
        this.playListener = playListener
        return this
    }

    fun setInitialFullScreen(initialFullScreen: Boolean): AdLayerBuilder {
        this.initialFullScreen = initialFullScreen
        return this
    }

    fun setStartImmediately(startImmediately: Boolean = false): AdLayerBuilder {
        this.layerRequested = true
        this.startImmediately = startImmediately
        return this
    }

    fun enableTextView(enable: Boolean): AdLayerBuilder {
        // Passing false leaves any text view already present in place rather than clearing it.
        if (!enable) return this
        this.textView = TextView(context)
        return this
    }

    fun setTextView(textView: TextView?): AdLayerBuilder {
        if (textView != null) {
            this.textView = textView
            this.textViewSet = true
        } else {
            this.textView = null
            this.textViewSet = false
        }
        return this
    }

    fun createContainer(): AdLayerBuilder {
        container = LinearLayout(context)
        return this
    }

    fun createLottieView(): AdLayerBuilder {
        // The Lottie view stays null when the channel disables Lottie or the context has already
        // been cleared.
        if (!ChannelUtils.isLottieDisabled()) {
            context?.let {
                lottieView = createLoadingView(it)
            }
        }
        return this
    }

    fun setVisible(visible: Boolean): AdLayerBuilder {
        this.visible = visible
        return this
    }

    fun setImmersivePlay(immersivePlay: Boolean): AdLayerBuilder {
        this.immersivePlay = immersivePlay
        return this
    }

    fun build(): AdOverlayLayout? {
        val theContext = context ?: return null
        var layerView: AdOverlayLayout? = null
        // An unmatched layer type, such as the default -1, creates no views, still resets the
        // builder and returns null.
        when (layerType) {
            0 -> {
                if (layerRequested) layer = FrontPatchSkipHintView(theContext)
                // The overlay is constructed while the builder's getters still return the
                // configured layer, text view, container and Lottie view, because reset() runs
                // only at the end of build().
                layerView = FrontPatchFloatView(this, theContext)
                // The immersive-play flag is applied only for layer type 0.
                layerView.setIsImmersivePlay(this.immersivePlay)
            }
            6 -> {
                if (layerRequested) layer = LvFrontPatchSkipHintView(theContext)
                layerView = LvFrontPatchAdSuperLayout(this, theContext)
            }
            1, 2 -> {
                if (layerRequested) layer = AdSkipHintViewNS(theContext, layerType, styleType)
                layerView = AdOverlayLayout(this, theContext, fullScreen = false)
            }
            3, 4 -> {
                if (layerRequested) layer = NonStandardAdBannerLayer(theContext, styleType)
                layerView = AdOverlayLayout(this, theContext, fullScreen = false)
            }
            5 -> {
                if (layerRequested) layer = NonStandardAdBannerLayer(theContext, styleType)
                // Type 5 is the only type built with fullScreen set to true.
                layerView = AdOverlayLayout(this, theContext, fullScreen = true)
            }
            10001, 10002 -> {
                if (layerRequested) layer = AdSkipHintView(theContext, false)
                layerView = AdOverlayLayout(this, theContext, fullScreen = false)
            }
            10003 -> {
                if (layerRequested) layer = AdSkipHintView(theContext, true)
                layerView = AdOverlayLayout(this, theContext, fullScreen = false)
            }
        }
        superLayerData?.let {
            if (layerView != null) layerView.setSuperLayerData(it)
        }
        playListener?.let {
            if (layerView != null) layerView.setAdPlayListener(it)
        }
        // The countdown is created only when setStartImmediately(true) was called and a layout
        // exists.
        if (startImmediately && layerView != null) {
            layerView.createCountDownTimer()
        }
        layerView?.setInitialFullScreen(initialFullScreen)
        // Runs after the data, listener, timer and full-screen state have been applied.
        layerView?.refreshAdViews()
        // After this the getters for layer, text view, container and Lottie view return null.
        reset()
        return layerView
    }

    /**
     * Leaves styleType, visible, immersivePlay and textViewSet as they were; only the fields
     * listed here go back to their defaults.
     */
    private fun reset() {
        this.context = null
        this.layer = null
        this.layerRequested = false
        this.startImmediately = false
        this.textView = null
        this.container = null
        this.lottieView = null
        this.layerType = -1
        this.playListener = null
        this.initialFullScreen = false
        this.superLayerData = null
    }

    fun isVisible(): Boolean {
        return visible
    }

    fun isTextViewSet(): Boolean {
        return textViewSet
    }
}
