/*
 * Wraps the Lottie view so that a plugin setting can switch animations off. The setting is read
 * once per instance. While it is on, each overridden play, resume or load call hides the view
 * instead of reaching Lottie, and setVisibility pins the view at GONE so that no later call can
 * show it again. With the setting off, every override passes its arguments unchanged to
 * LottieAnimationView.
 */
package com.alvabex.tv.plugin.ui.lottie.impl

import android.content.Context
import android.util.AttributeSet
import android.util.JsonReader
import android.view.animation.Animation

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.alvabex.tv.plugin.common.settings.PluginSettings

import org.json.JSONObject

open class AutoHideLottieView : LottieAnimationView {

    /**
     * Because this is read once at construction, changing the setting later only affects views
     * created afterwards. As a property initializer it is assigned after the superclass
     * constructor returns, so any override run from inside that constructor sees false.
     */
    private val mDisableLottie = PluginSettings.inst().mDisableLottie.enable()

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun playAnimation() {
        if (mDisableLottie) {
            // This goes through the setVisibility override below, which ends in
            // super.setVisibility(GONE).
            setVisibility(GONE)
        } else {
            super.playAnimation()
        }
    }

    override fun resumeAnimation() {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.resumeAnimation()
        }
    }

    /**
     * This overload takes a view animation from android.view.animation, so with the setting on
     * even plain view animations are dropped.
     */
    override fun setAnimation(animation: Animation?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(animation)
        }
    }

    override fun setAnimation(fileName: String?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(fileName)
        }
    }

    override fun setAnimation(rawRes: Int) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(rawRes)
        }
    }

    override fun setAnimation(reader: JsonReader?, cacheKey: String?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(reader, cacheKey)
        }
    }

    override fun setAnimationFromJson(jsonString: String?, cacheKey: String?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimationFromJson(jsonString, cacheKey)
        }
    }

    /**
     * When disabled, no network load starts and the view is only hidden.
     */
    override fun setAnimationFromUrl(url: String?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimationFromUrl(url)
        }
    }

    override fun setAnimation(json: JSONObject?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(json)
        }
    }

    override fun setAnimation(reader: JsonReader?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(reader)
        }
    }

    override fun setAnimation(rawRes: Int, strategy: LottieAnimationView.CacheStrategy?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(rawRes, strategy)
        }
    }

    override fun setAnimation(fileName: String?, strategy: LottieAnimationView.CacheStrategy?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimation(fileName, strategy)
        }
    }

    override fun setAnimationFromJson(jsonString: String?) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setAnimationFromJson(jsonString)
        }
    }

    /**
     * This also covers callers that hand over an already parsed composition instead of a source to
     * load.
     */
    override fun setComposition(composition: LottieComposition) {
        if (mDisableLottie) {
            setVisibility(GONE)
        } else {
            super.setComposition(composition)
        }
    }

    /**
     * With the setting on, every requested visibility, including VISIBLE, is replaced by GONE.
     */
    override fun setVisibility(visibility: Int) {
        if (mDisableLottie) {
            super.setVisibility(GONE)
        } else {
            super.setVisibility(visibility)
        }
    }

}
