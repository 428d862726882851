/*
 * A full-screen overlay that shows either a centered loading animation or an error view with a
 * retry button. The constructor inflates the layout into this view, sets up the error view and
 * adds the animation view on top. The show and hide methods toggle visibility at two levels: the
 * overlay as a whole, and the animation and error children inside it. A child counts as shown only
 * while the overlay is also visible, which is why isShowLoadingView checks both.
 */
package com.alvabex.tv.plugin.lynx.page

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.lynx.util.LynxDelegate

/**
 * @description 初始加载失败View
 */
class LynxLoadingErrorView(
    var activity: Activity,
    var mListener: RetryListener?,
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    var mLottieView: AnimationController? = null
    var mErrorView: EmptyView? = null

    init {
        val view = View.inflate(activity, R.layout.lynx_loading_error_layout, this)
        (view as? ViewGroup)
        // This may return null; then no animation view is added, and the loading calls below act
        // on a null controller.
        mLottieView = LynxDelegate.getInstance().createLottieView(activity)
        mErrorView = findViewById(R.id.lynx_load_error)
        mErrorView?.setImageAndHint(
            R.drawable.net_error,
            "网络加载失败"
        )
        mErrorView?.emptyBtn?.setDescString("重新加载")
        // 添加Lottie View
        if (mLottieView != null) {
            // lottie layout params
            val wh =
                if (PluginSettings.inst().mDisableLottie.enable()) {
                    LayoutParams.WRAP_CONTENT
                } else {
                    UIUtils.dip2Px(activity, 70f).toInt()
                }
            val lottieLp =
                LayoutParams(wh, wh)
            lottieLp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
            // The returned controller must be a View subclass to be added here.
            val lottieView = mLottieView as View
            lottieView.layoutParams = lottieLp
            addView(lottieView)
        }

        // This default listener is replaced whenever setOnRetryClickListener is called, after
        // which mListener is no longer invoked.
        mErrorView?.emptyBtn?.setOnClickListener {
            mListener?.onRetry()
        }
    }

    /**
     * Wraps a nullable listener so the button keeps a listener even when null is passed; clicks
     * then do nothing.
     */
    private class RetryClickListener(listener: View.OnClickListener?) : View.OnClickListener {
        private val listener: View.OnClickListener?

        init {
            this.listener = listener
        }

        override fun onClick(v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
        }
    }

    interface RetryListener {
        fun onRetry()
    }

    fun setOnRetryClickListener(listener: View.OnClickListener?) {
        mErrorView?.emptyBtn?.setOnClickListener(RetryClickListener(listener))
    }

    fun isShowLoadingErrorView(): Boolean {
        return visibility == VISIBLE
    }

    fun isShowLoadingView(): Boolean {
        return (mLottieView as? View)?.visibility == VISIBLE && visibility == VISIBLE
    }

    fun isShowErrorView(): Boolean {
        return mErrorView?.visibility == VISIBLE
    }

    fun showLoadingErrorView() {
        setVisibility(VISIBLE)
    }

    fun showLoadingView() {
        mErrorView?.visibility = GONE
        (mLottieView as? View)?.visibility = VISIBLE
        LynxDelegate.getInstance().startLoading(mLottieView)
    }

    /**
     * This hides the animation without stopping it, then moves focus to the retry button.
     */
    fun showErrorView() {
        mErrorView?.visibility = VISIBLE
        (mLottieView as? View)?.visibility = GONE
        mErrorView?.focusEmptyButton()
    }

    /**
     * The animation is stopped before the overlay is hidden; the children keep their own
     * visibility, so a later showLoadingErrorView restores the previous child state.
     */
    fun hideLoadingErrorView() {
        LynxDelegate.getInstance().stopLoading(mLottieView)
        setVisibility(GONE)
    }

    fun hideLoadingView() {
        LynxDelegate.getInstance().stopLoading(mLottieView)
        (mLottieView as? View)?.visibility = GONE
    }

    fun hideErrorView() {
        mErrorView?.visibility = GONE
    }

}
