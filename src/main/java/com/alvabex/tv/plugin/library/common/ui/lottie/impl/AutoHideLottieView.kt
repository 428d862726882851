/*
 * Wraps the tracked Lottie view so that, when the plugin setting disabling Lottie is on, no
 * animation is loaded or started and the view stays GONE. Every load, play and resume entry point
 * checks one flag captured per instance. It then either hides the view and returns early, or
 * passes the call through to TrackedLottieView. setVisibility enforces the same rule, so any later
 * request to show the view becomes GONE while the flag is set.
 */
package com.alvabex.tv.plugin.library.common.ui.lottie.impl

import android.content.Context
import android.util.AttributeSet
import android.util.JsonReader
import android.view.View
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.alvabex.tv.plugin.common.settings.PluginSettings
import org.json.JSONObject

// 关闭Lottie时不加载或播放动画，并始终保持隐藏
open class AutoHideLottieView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TrackedLottieView(context, attrs, defStyleAttr) {
    /**
     * Read once when the instance is built; changing the setting afterwards doesn't affect
     * existing views, which keep the value they captured.
     */
    private val mDisableLottie = PluginSettings.inst().mDisableLottie.enable()

    override fun playAnimation() {
        if (mDisableLottie) {
            // Assigning visibility goes through the setVisibility override below, which yields
            // GONE here as well; returning before super also skips TrackedLottieView's listener
            // registration.
            visibility = View.GONE
            return
        }
        super.playAnimation()
    }

    override fun resumeAnimation() {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.resumeAnimation()
    }

    /**
     * This overload takes a View animation from android.view.animation, not a Lottie file, yet it
     * is blocked the same way as the Lottie loaders.
     */
    override fun setAnimation(animation: Animation?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(animation)
    }

    override fun setAnimation(animationName: String?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(animationName)
    }

    override fun setAnimation(rawRes: Int) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(rawRes)
    }

    override fun setAnimation(stream: JsonReader?, cacheKey: String?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(stream, cacheKey)
    }

    override fun setAnimationFromJson(jsonString: String?, cacheKey: String?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimationFromJson(jsonString, cacheKey)
    }

    override fun setAnimationFromUrl(url: String?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimationFromUrl(url)
    }

    override fun setAnimation(json: JSONObject?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(json)
    }

    override fun setAnimation(stream: JsonReader?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(stream)
    }

    override fun setAnimation(rawRes: Int, cacheStrategy: LottieAnimationView.CacheStrategy?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(rawRes, cacheStrategy)
    }

    override fun setAnimation(assetName: String?, cacheStrategy: LottieAnimationView.CacheStrategy?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimation(assetName, cacheStrategy)
    }

    override fun setAnimationFromJson(jsonString: String?) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setAnimationFromJson(jsonString)
    }

    /**
     * Returning here keeps a composition from being attached, which also skips TrackedLottieView's
     * frame-listener hookup.
     */
    override fun setComposition(composition: LottieComposition) {
        if (mDisableLottie) {
            visibility = View.GONE
            return
        }
        super.setComposition(composition)
    }

    /**
     * Whatever value is requested, including VISIBLE, becomes GONE when the flag is set, so
     * callers can't show a disabled view.
     */
    override fun setVisibility(visibility: Int) {
        if (mDisableLottie) {
            super.setVisibility(View.GONE)
            return
        }
        super.setVisibility(visibility)
    }
}
