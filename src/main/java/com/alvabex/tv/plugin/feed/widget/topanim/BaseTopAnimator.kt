/*
 * Fades, and optionally slides, a set of top views out and back in as the feed scrolls, and shows
 * a one-time hint toast the first time they hide. Subclasses hand over the views and layout height
 * through the protected setters in their init blocks. They may also override the offset, the
 * duration and whether to translate. calcSpan hides the views when the feed moves, while scrollTo,
 * refresh and clear bring them back. isShown guards every one of these, so a repeated call does
 * not restart the animation.
 */
package com.alvabex.tv.plugin.feed.widget.topanim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.CenteredImageSpan
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper

/**
 * Description: 顶部View显示隐藏动画的基类
 */
abstract class BaseTopAnimator : FeedPopProvider {

    private var topViews: List<View>? = null
    private var topLayoutHeight = 0
    private var showDuration = 0L
    private val hideDuration = 150L


    protected fun setTopViews(views: List<View>?) {
        this.topViews = views
    }


    protected fun setTopLayoutHeight(layoutHeight: Int) {
        this.topLayoutHeight = layoutHeight
    }

    protected fun getTopLayoutHeight() = topLayoutHeight

    protected fun getShowDuration() = showDuration

    protected fun getHideDuration() = hideDuration

    /**
     * Starts true, so the views count as visible before any scroll. hide and show flip it before
     * animating, so the state changes even if the animation is later cancelled.
     */
    private var isShown = true
    private var animatorSet: AnimatorSet? = null

    /**
     * Read once at construction from preferences. showInteractToast sets it to true both here and
     * in storage, so the toast appears at most once while that stored value lasts.
     */
    private var interactToastShown = SharedPrefHelper.getInstance()
        .getBoolean("main_app_settings", "top_toast_interact", false)

    open fun hide() {
        isShown = false
        // Cancelling the running set before building a new one keeps a show and a hide from
        // fighting over the same properties. Each new animator starts from fixed values, not from
        // the view's current ones.
        animatorSet?.cancel()
        animatorSet = AnimatorSet()
        val animatorList = ArrayList<Animator>()
        topViews?.forEach {
            // When this is true the view slides up by getTranslationOffset using
            // getDuration(false), alongside the fade.
            if (shouldTranslate()) {
                animatorList.add(
                    ObjectAnimator.ofFloat(it, "translationY", 0f, -getTranslationOffset())
                        .apply {
                            duration = getDuration(false)
                        }
                )
            }
            animatorList.add(ObjectAnimator.ofFloat(it, "alpha", 1f, 0f).setDuration(hideDuration))
        }
        // Each alpha fade carries hideDuration itself, so the set leaves the per-animator
        // durations alone.
        animatorSet?.playTogether(animatorList)
        animatorSet?.start()
    }

    open fun show() {
        isShown = true
        animatorSet?.cancel()
        animatorSet = AnimatorSet()
        val animatorList = ArrayList<Animator>()
        topViews?.forEach {
            if (shouldTranslate()) {
                animatorList.add(
                    ObjectAnimator.ofFloat(it, "translationY", -getTranslationOffset(), 0f)
                        .apply {
                            duration = getDuration(true)
                        }
                )
            }
            animatorList.add(ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).setDuration(showDuration))
        }
        animatorSet?.playTogether(animatorList)
        animatorSet?.start()
    }


    /**
     * By default the views slide by the full layout height; subclasses can shorten the distance.
     */
    open fun getTranslationOffset(): Float {
        return topLayoutHeight.toFloat()
    }

    open fun getDuration(show: Boolean): Long {
        return if (show) {
            showDuration
        } else {
            hideDuration
        }

    }

    override fun scrollTo(position: Int) {
        if (!isShown) {
            show()
        }
    }

    /**
     * Any vertical movement, or a positive count even when dy is 0, hides the views while they are
     * shown. The return value is always the layout height, whatever the state.
     */
    override fun calcSpan(dy: Int, count: Int): Int {
        if (isShown) {
            if (dy != 0 || count > 0) {
                hide()
                showInteractToast()
            }
        }
        return topLayoutHeight
    }

    private fun showInteractToast() {
        if (!interactToastShown) {
            interactToastShown = true
            SharedPrefHelper.getInstance()
                .putBoolean("main_app_settings", "top_toast_interact", true)
            ToastUtils.showCenterToast(
                AbsPluginApplication.getInst(),
                buildInteractToastText()
            )
        }

    }
    private fun buildInteractToastText(): SpannableString {
        val originText = AbsPluginApplication.getInst().getString(R.string.top_view_interact_toast)
        val spannableString = SpannableString(originText)
        // The icon replaces the first X in the localized string, and the span covers exactly that
        // one character.
        val index = originText.indexOf("X")
        val icon = BitmapFactory.decodeResource(
            AbsPluginApplication.getInst().resources,
            R.drawable.icon_key_return
        )
        // The decoded icon is scaled to 20 dp by 20 dp before it is wrapped in the span.
        val scaledIcon = CenteredImageSpan.imageScale(
            icon, VUIUtils.dp2px(20f),
            VUIUtils.dp2px(20f)
        )
        spannableString.setSpan(
            CenteredImageSpan(
                AbsPluginApplication.getInst(),
                scaledIcon, VUIUtils.dp2px(8f),
                VUIUtils.dp2px(8f)
            ),
            index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override fun refresh() {
        if (!isShown) {
            show()
        }
    }

    override fun clear() {
        if (!isShown) {
            show()
        }
    }


    open fun shouldTranslate(): Boolean {
        return true
    }
}
