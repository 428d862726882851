/*
 * Shows a loading animation, built from a ViewStub in its layout, that plays while the view is
 * visible and is cancelled when the view is hidden or detached. On lower-end devices both the play
 * and cancel calls are skipped.
 */
package com.alvabex.tv.plugin.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.ui.lottie.api.LottieAnimator
import com.alvabex.tv.plugin.ui.lottie.impl.LottieViewFactory

class LiveLoadingView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet) {
    private val loadingAnimation: LottieAnimator?
    init {
        // 初始化布局
        val view = LayoutInflater.from(context).inflate(R.layout.layout_live_loading_view, this)
        val lottieViewStub = view.findViewById<ViewStub>(R.id.lottie_loading_stub)
        // The factory may return null, so every later use goes through a safe call and does
        // nothing in that case.
        loadingAnimation = LottieViewFactory.createAnimator(lottieViewStub)

    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                loadingAnimation?.playAnimationX()
            }
        } else {
            // INVISIBLE and GONE both cancel the animation.
            if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                loadingAnimation?.cancelAnimationX()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching cancels the animation just as hiding does.
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            loadingAnimation?.cancelAnimationX()
        }
    }

}
