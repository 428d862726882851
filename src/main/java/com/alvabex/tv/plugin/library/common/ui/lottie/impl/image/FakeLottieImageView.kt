/*
 * Shows a static drawable instead of a Lottie animation when the plugin setting disabling Lottie
 * is on, and otherwise behaves like its parent view. The flag is read once, the fallback image is
 * set in init, and the overridden play, resume, load and composition methods return early while
 * the flag is set.
 */
package com.alvabex.tv.plugin.library.common.ui.lottie.impl.image

import android.content.Context
import android.util.AttributeSet
import android.util.JsonReader
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.TrackedLottieView
import org.json.JSONObject

class FakeLottieImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): TrackedLottieView(context,attrs,defStyleAttr){
    /**
     * Read once at construction, so toggling the setting later does not affect views that already
     * exist.
     */
    private var isLottieDownGrade: Boolean = PluginSettings.inst().mDisableLottie.enable()
    init {
        // 降级：用静图
        if(isLottieDownGrade){
            // The drawable set here stays on screen because every animation source this class
            // overrides is ignored below.
            setImageResource(R.drawable.icon_line_dance_png)
        }
    }

    override fun playAnimation() {
        // With the flag set, nothing was loaded, so playing is skipped rather than run on an empty
        // composition.
        if(isLottieDownGrade){
            return
        }
        super.playAnimation()
    }

    override fun resumeAnimation(){
        if(isLottieDownGrade){
            return
        }
        super.resumeAnimation()
    }

    /**
     * This overload takes a plain View Animation, not Lottie data, so with the flag set view
     * animations started through it are also dropped.
     */
    override fun setAnimation(animation: Animation?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(animation)
    }

    /**
     * With the flag set, each loader override below returns before the parent runs, so no asset,
     * raw resource, JSON or URL is fetched or parsed.
     */
    override fun setAnimation(assetName: String?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(assetName)
    }

    override fun setAnimation(rawRes: Int) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(rawRes)
    }

    override fun setAnimation(stream: JsonReader?, cacheKey: String?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(stream, cacheKey)
    }

    override fun setAnimationFromJson(jsonString: String?, cacheKey: String?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimationFromJson(jsonString, cacheKey)
    }

    override fun setAnimationFromUrl(url: String?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimationFromUrl(url)
    }

    override fun setAnimation(json: JSONObject?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(json)
    }

    override fun setAnimation(stream: JsonReader?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(stream)
    }

    override fun setAnimation(rawRes: Int, cacheStrategy: LottieAnimationView.CacheStrategy?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(rawRes, cacheStrategy)
    }

    override fun setAnimation(assetName: String?, cacheStrategy: LottieAnimationView.CacheStrategy?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimation(assetName, cacheStrategy)
    }

    override fun setAnimationFromJson(jsonString: String?) {
        if(isLottieDownGrade){
            return
        }
        super.setAnimationFromJson(jsonString)
    }

    /**
     * Blocking compositions too keeps one built elsewhere from replacing the fallback drawable.
     */
    override fun setComposition(composition: LottieComposition) {
        if(isLottieDownGrade){
            return
        }
        super.setComposition(composition)
    }
}
