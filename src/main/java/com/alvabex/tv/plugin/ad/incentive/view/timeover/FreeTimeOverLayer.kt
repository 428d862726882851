/*
 * A player layer that, on the free-time-over event, covers the video with the cover image and an
 * OK hint near the bottom, and hides them again on the regain and reset events. Views are made
 * lazily: initLayer builds them on the first free-time-over event. A cover URL set before that is
 * kept and applied when the views are created. isButtonShowing lets other code ask whether the
 * hint is on screen.
 */
package com.alvabex.tv.plugin.ad.incentive.view.timeover

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * 限免结束图层: when the free watch time is used up it covers the player with the video's cover and
 * an OK hint; IncentiveAdController opens the full-screen ad page while the hint shows.
 */
class FreeTimeOverLayer : BaseVideoLateInitLayer() {

    /**
     * All null until onCreateView runs, so each later use goes through a safe call and does
     * nothing before then.
     */
    private var rootView: FrameLayout? = null
    private var coverView: AsyncImageView? = null
    private var buttonView: TextView? = null
    private var coverUrl: String? = null

    override fun getZIndex(): Int = IVideoLayerType.LAYER_INCENTIVE_AD_FREE_TIME_OVER.ordinal

    // 10140: free time used up; 10142: time regained; 10015: layer reset
    override fun getSupportEvents(): ArrayList<Int> = arrayListOf(10140, 10142, 10015)

    override fun onCreateView(context: Context?): MutableMap<View, RelativeLayout.LayoutParams> {
        // A null context creates no views, so the layer stays invisible and isButtonShowing stays
        // false.
        if (context == null) return mutableMapOf()
        val cover = AsyncImageView(context)
        val button = TextView(context).apply {
            setText(R.string.iad_press_ok)
            gravity = Gravity.CENTER
        }
        val root = FrameLayout(context).apply {
            visibility = View.GONE
            addView(cover, FrameLayout.LayoutParams(-1, -1))
            addView(button, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM).apply {
                bottomMargin = VUIUtils.dp2px(80f)
            })
        }
        rootView = root
        coverView = cover
        buttonView = button
        // Applies a URL given through setCoverUrl before the views existed.
        coverUrl?.let { cover.setUrl(it) }
        return mutableMapOf(root to RelativeLayout.LayoutParams(-1, -1))
    }

    fun setCoverUrl(url: String?) {
        coverUrl = url
        // The URL is stored for later view creation and also applied at once if the cover already
        // exists.
        coverView?.setUrl(url)
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            10140 -> {
                // initLayer must run before the visibility change, because rootView is null until
                // the views are built.
                initLayer()
                rootView?.visibility = View.VISIBLE
            }
            10142, 10015 -> rootView?.visibility = View.GONE
        }
        // Returns false for every event, handled or not.
        return false
    }

    /**
     * True only when the views exist and both the root and the hint are visible.
     */
    fun isButtonShowing(): Boolean =
        rootView?.visibility == View.VISIBLE && buttonView?.visibility == View.VISIBLE
}
