/*
 * Shows the state of a live stream over the player: a loading animation, a blurred cover, and
 * status messages for a finished broadcast, an absent anchor, or a failed load with a refresh
 * button. Callers store the sub-status text, icon URL and cover URL through setStatusTexts first,
 * because showLiveFinished and loadBlurCover read them later from the shared StatusTexts holder.
 * Each show* state reloads the blurred cover, hides loading and then switches which child views
 * are visible. fadeOutCover animates the cover away afterwards, and most child views are found
 * lazily inside statusLayer.
 */
package com.alvabex.tv.plugin.common.business.live.layer

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

class LiveStatusLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the values from setStatusTexts. Its fields never hold null because null inputs are
     * stored as empty strings.
     */
    private val statusTexts = StatusTexts()
    private val iconSize = VUIUtils.dp2px(50f)
    private val coverWidth = VUIUtils.dp2px(225f)
    private val coverHeight = VUIUtils.dp2px(126f)

    private var refreshClickListener: LayerCallback? = null

    /**
     * Passing this as the root attaches the layout to this RelativeLayout and returns it, so every
     * lookup below searches this layer's own children.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_status_layer, this)
    private val coverImage = rootView.findViewById<AsyncImageView>(R.id.live_cover)!!
    private val statusLayer = rootView.findViewById<View>(R.id.live_status_layer)!!
    /**
     * These lazy lookups run only on first access, so a state that never touches a view never
     * searches for it.
     */
    private val layoutSubLiveStatus by lazy { statusLayer.findViewById<View>(R.id.layout_sub_live_status) }
    private val liveStatusLeftIcon by lazy { statusLayer.findViewById<View>(R.id.live_status_left_icon) }
    private val liveStatusRightIcon by lazy { statusLayer.findViewById<View>(R.id.live_status_right_icon) }
    private val subLiveStatusIcon by lazy { statusLayer.findViewById<AsyncImageView>(R.id.sub_live_status_icon) }
    private val subLiveStatus by lazy { statusLayer.findViewById<TextView>(R.id.sub_live_status) }

    private val liveStatus by lazy {
        statusLayer.findViewById<TextView>(R.id.live_status).apply {
            // The title is drawn bold through the paint's fake-bold flag rather than through a
            // bold typeface.
            paint.apply { isFakeBoldText = true }
        }
    }
    private val refreshBtn by lazy {
        statusLayer.findViewById<TvAutoScaleTextView>(R.id.btn_refresh).apply {
            val background =
                makeCustomButtonSelector(
                    VUIUtils.dp2px(22f).toFloat(),
                    CornerStyle.ALL,
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12),
                    null,
                    0,
                    false
                )
            setBackground(background)
            // The listener field is read at click time, so a listener set later still takes
            // effect, and clicks made before any listener is set do nothing.
            setOnClickListener { refreshClickListener?.onLayerEvent() }
            setShowPressScaleAni(true)
            setFocusBold(true)
        }
    }
    private val liveLoadingLayer = rootView.findViewById<View>(R.id.live_loading_layer)!!
    /**
     * The ViewStub is inflated on first access. hideLoading reads isAnimatingX, so calling it
     * inflates the stub even if showLoading never ran.
     */
    private val loadingView: AnimationController by lazy {
        val view = liveLoadingLayer.findViewById<View>(R.id.live_loading_stub) as ViewStub
        LoadingViewFactory.inflateLoading(view!!)
            .apply { setAnimationX(R.raw.lottie_loading) }
    }

    fun setStatusTexts(subStatusText: String?, subStatusIconUrl: String?, coverUrl: String?) {
        // Storing an empty string in place of null lets showLiveFinished test the icon URL with
        // isEmpty.
        statusTexts.subStatusText = subStatusText ?: ""
        statusTexts.subStatusIconUrl = subStatusIconUrl ?: ""
        statusTexts.coverUrl = coverUrl ?: ""
    }

    fun setOnRefreshClickListener(listener: LayerCallback?) {
        refreshClickListener = listener
    }

    fun showLoading() {
        UIUtils.setViewVisibility(statusLayer, GONE)
        UIUtils.setViewVisibility(liveLoadingLayer, VISIBLE)
        // On devices flagged by isLowerDevice the loading layer is shown without starting the
        // animation.
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            loadingView.playAnimationX()
        }
    }

    fun hideLoading() {
        UIUtils.setViewVisibility(liveLoadingLayer, GONE)
        // The animation is cancelled only while it runs, as it does after showLoading on a device
        // that is not flagged as lower.
        if (loadingView.isAnimatingX()) {
            loadingView.cancelAnimationX()
        }
    }

    /**
     * Unlike the other two states, this one keeps the left and right status icons and shows the
     * stored sub-status text.
     */
    fun showLiveFinished() {
        loadBlurCover()
        UIUtils.setViewVisibility(statusLayer, VISIBLE)
        UIUtils.setViewVisibility(subLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(layoutSubLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(refreshBtn, GONE)
        hideLoading()

        liveStatus.text = AbsPluginApplication.getInst().run { resources.getString(R.string.live_finish) }
        subLiveStatus.text = statusTexts.subStatusText
        // For example, setStatusTexts("text", null, url) stores an empty icon URL, so the icon
        // view is hidden instead of bound.
        if (statusTexts.subStatusIconUrl.isEmpty()) {
            UIUtils.setViewVisibility(subLiveStatusIcon, GONE)
        } else {
            UIUtils.setViewVisibility(subLiveStatusIcon, VISIBLE)
            ImageBinder.bindDirectUrl(
                subLiveStatusIcon,
                statusTexts.subStatusIconUrl,
                iconSize,
                iconSize,
                false,
                false
            )
        }
    }

    /**
     * The sub-status line uses a fixed resource hint here and ignores the stored subStatusText.
     */
    fun showAnchorLeave() {
        loadBlurCover()
        UIUtils.setViewVisibility(statusLayer, VISIBLE)
        UIUtils.setViewVisibility(subLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(layoutSubLiveStatus, VISIBLE)
        UIUtils.setViewVisibility(subLiveStatusIcon, GONE)
        UIUtils.setViewVisibility(refreshBtn, GONE)
        hideLoading()
        hideStatusIcons()

        liveStatus.text = AbsPluginApplication.getInst().run { resources.getString(R.string.live_anchor_leave) }
        subLiveStatus.text = AbsPluginApplication.getInst().run { resources.getString(R.string.live_anchor_leave_hint) }
    }

    fun showLiveFailed() {
        loadBlurCover()
        UIUtils.setViewVisibility(statusLayer, VISIBLE)
        // A failed load shows no sub-status row at all. Only the title and the refresh button
        // remain.
        UIUtils.setViewVisibility(layoutSubLiveStatus, GONE)
        UIUtils.setViewVisibility(subLiveStatus, GONE)
        UIUtils.setViewVisibility(refreshBtn, VISIBLE)
        hideLoading()
        hideStatusIcons()

        liveStatus.text = AbsPluginApplication.getInst().run { resources.getString(R.string.live_fail) }
        // Posting defers the focus request to a later pass of the UI thread's queue, after the
        // button has been made visible above.
        refreshBtn.post {
            refreshBtn.requestFocus()
        }
        // The toast repeats the failure text that was just set on liveStatus.
        ToastUtils.showCenterToast(context, liveStatus.text)
    }

    fun fadeOutCover() {
        coverImage.apply {
            // Alpha is reset to 1 first, so the fade always runs the full 500 ms from opaque. The
            // end action then sets the cover to GONE.
            alpha = 1f
            animate()
                .alpha(0f)
                .setDuration(500)
                .withEndAction {
                    UIUtils.setViewVisibility(coverImage, GONE)
                }
                .start()
        }
    }

    /**
     * Unlike hideLoading, this leaves the loading animation's running state untouched and does not
     * touch the cover.
     */
    fun hideStatusLayer() {
        UIUtils.setViewVisibility(statusLayer, GONE)
        UIUtils.setViewVisibility(liveLoadingLayer, GONE)
    }

    fun loadBlurCover() {
        // resetCover cancels any running fade first. A cancelled ViewPropertyAnimator skips its
        // end action, so a pending fade cannot hide the newly loaded cover.
        resetCover()
        coverImage.loadBlurred(
            statusTexts.coverUrl,
            coverWidth,
            coverHeight,
            PluginSettings.inst().mLiveBlurRadius.get()
        )
    }

    private fun resetCover() {
        coverImage.apply {
            clearAnimation()
            animate().cancel()
            alpha = 1f
            UIUtils.setViewVisibility(coverImage, VISIBLE)
        }
    }

    /**
     * Only the anchor-leave and failed states hide these icons.
     */
    private fun hideStatusIcons() {
        UIUtils.setViewVisibility(liveStatusLeftIcon, GONE)
        UIUtils.setViewVisibility(liveStatusRightIcon, GONE)
    }

    private class StatusTexts {
        var subStatusText = ""
        var subStatusIconUrl = ""
        var coverUrl = ""
    }
}
