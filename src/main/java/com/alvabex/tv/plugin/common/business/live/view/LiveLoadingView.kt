/*
 * Loading view that inflates its layout and turns a ViewStub into a lottie loader. Its visibility
 * drives the animation: becoming visible plays it, while any other visibility or detaching from
 * the window cancels it. When PlayerLocalDefaultSettings.isLowerDevice() is true, none of these
 * calls start or cancel the animation.
 */
package com.alvabex.tv.plugin.common.business.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.inflateLoading

class LiveLoadingView : RelativeLayout {

    private val lottieLoader: AnimationController?

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_live_loading_view, this)
        val stub = view.findViewById<View>(R.id.lottie_loading_stub)
        // The cast requires lottie_loading_stub to be a ViewStub in the layout. Otherwise
        // construction throws a ClassCastException.
        lottieLoader = (stub as ViewStub).inflateLoading()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                lottieLoader?.playAnimationX()
            }
        } else {
            if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                lottieLoader?.cancelAnimationX()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            lottieLoader?.cancelAnimationX()
        }
    }

}
