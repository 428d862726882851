/*
 * Builds the loading indicator: a text label when Lottie is disabled, otherwise a square Lottie
 * wrapper, both returned as AnimationController. inflateLoading swaps a layout into an existing
 * ViewStub, while createLoadingView constructs the view in code. LoadingViewFactory exposes both
 * as static methods for Java callers.
 */
package com.alvabex.tv.plugin.library.common.ui.lottie.impl

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.view.ViewStub
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LoadingTextView
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LottieViewWrapperX
import com.alvabex.tv.plugin.ui.VUIUtils

fun ViewStub.inflateLoading(
    textSize: Float = 14f,
    size: Float = 90f
): AnimationController {
    val loadingView: AnimationController
    // Reads PluginSettings directly, so settings must already be initialised; createLoadingView
    // below falls back when they aren't.
    if (PluginSettings.inst().mDisableLottie.enable()) {
        // layoutResource must be set before inflate(); the inflated root is cast, so this layout's
        // root has to be a LoadingTextView, and the other branch's a LottieViewWrapperX.
        layoutResource = R.layout.layout_loading_text_fake
        val loadingTextView = inflate() as LoadingTextView
        loadingTextView.setTextSize(textSize)
        loadingTextView.text = "正在加载中..."
        // Params come from the inflated view and may be null, hence the safe calls; wrap-content
        // overrides whatever size the layout or stub gave.
        val params = loadingTextView.layoutParams
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        loadingTextView.layoutParams = params
        loadingView = loadingTextView

    } else {
        layoutResource = R.layout.layout_loading_lottie
        val loadingLottie = inflate() as LottieViewWrapperX
        val params = loadingLottie.layoutParams
        params?.width = VUIUtils.dp2px(size)
        params?.height = VUIUtils.dp2px(size)
        loadingLottie.layoutParams = params
        loadingView = loadingLottie
    }
    return loadingView
}

fun createLoadingView(
    context: Context,
    textSize: Float = 14f,
    size: Float = 90f
): AnimationController {
    // PreloadSettings supplies the flag while PluginSettings isn't initialised yet, so this can
    // run earlier than inflateLoading.
    val disableLottie = if (PluginSettings.isInited) PluginSettings.inst().mDisableLottie.enable() else {
        PreloadSettings.getInstance().needDisableLottie
    }

    val loadingView: AnimationController = if (disableLottie) {
        val loadingTextView = LoadingTextView(context)
        loadingTextView.setTextSize(textSize)
        loadingTextView.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
        loadingTextView.text = "正在加载中..."
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        loadingTextView.layoutParams = params
        loadingTextView

    } else {
        val loadingLottie = LottieViewWrapperX(context)
        val wh = VUIUtils.dp2px(size)
        val params = ViewGroup.LayoutParams(wh, wh)
        loadingLottie.layoutParams = params
        loadingLottie
    }

    // Looping is turned on only here; views from inflateLoading are returned without this call and
    // without the text colour set above.
    loadingView.loopX(true)
    return loadingView
}

/** Static entry for Java callers and for Kotlin callers that name the factory. */
object LoadingViewFactory {
    @JvmStatic @JvmOverloads
    fun inflateLoading(stub: ViewStub, textSize: Float = 14f, size: Float = 90f): AnimationController =
        stub.inflateLoading(textSize, size)

    /**
     * The fully qualified name is needed because an unqualified call would resolve to this member
     * and recurse forever.
     */
    @JvmStatic @JvmOverloads
    fun createLoadingView(context: Context, textSize: Float = 14f, size: Float = 90f): AnimationController =
        com.alvabex.tv.plugin.library.common.ui.lottie.impl.createLoadingView(context, textSize, size)
}
