package com.alvabex.tv.plugin.eclive_specific.layer

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.feed.guide.view.NewUserGuideView
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * E-commerce live user guide: the remote-control "press down to switch rooms" tip near the bottom
 * of the host layer. It adds itself to the host on show, and removes itself on dismiss or hide or
 * after the configured interval.
 */
class UserGuideLayer(context: Context, private val host: ViewGroup) : FrameLayout(context) {

    private val guideView = NewUserGuideView(context)
    private val dismissRunnable = Runnable { hide() }

    init {
        addView(guideView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = VUIUtils.dp2px(80f) })
    }

    fun isShowing(): Boolean = parent != null

    fun show(liveBean: LiveBean?, enterSource: String?, enterMethod: String?, currentCard: CommodityCardEntity?) {
        if (liveBean == null || isShowing()) return
        host.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Visible first: NewUserGuideView stops its animations on every visibility change.
        guideView.visibility = VISIBLE
        guideView.showDown()
        postDelayed(dismissRunnable, PluginSettings.inst().mEcommerceUserGuidesDismissInternal.get())
    }

    /** [type] is why it closes (1: a key was pressed); every way closes it the same. */
    fun dismiss(type: Int) = hide()

    fun hide() {
        removeCallbacks(dismissRunnable)
        guideView.cancelAnimation()
        host.removeView(this)
    }
}
