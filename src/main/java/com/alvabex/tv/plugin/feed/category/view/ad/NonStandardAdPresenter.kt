package com.alvabex.tv.plugin.feed.category.view.ad

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdCallback
import com.alvabex.tv.plugin.service.ad.subad.SubAdPlaybackListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdPlayer
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * Shows a non-standard ad in the feed's own card: the ad container and ad info take the place of
 * the cover and bottom info while the ad plays, and the card is restored when it ends.
 */
class NonStandardAdPresenter(
    activity: Activity?,
    private val lifecycleListener: LifecycleListener,
    private val mediaView: SimpleMediaView?,
    private val coverView: View?,
    recyclerView: RecyclerView?,
    layoutManager: RecyclerView.LayoutManager?,
    private val adContainer: FrameLayout?,
    private val videoLayout: View?,
    private val videoClickListener: View.OnClickListener?,
    private val closeButton: View?,
    private val adInfoLayout: View?,
    private val bottomInfoLayout: View?,
    subAd: NonStandardAdBean.SubAd?,
    contentView: View?
) : SubAdCallback {

    private var adShown = false
    private var listener: SubAdPlaybackListener? = null
    private var player: SubAdPlayer? = null

    override fun getPlayer(): SubAdPlayer? {
        if (player == null) {
            player = object : SubAdPlayer {
                override fun setListener(listener: SubAdPlaybackListener?) {
                    this@NonStandardAdPresenter.listener = listener
                    show()
                }

                override fun show() = this@NonStandardAdPresenter.show()

                override fun onComplete(success: Boolean) = setPaused(success)

                override fun hide() = setPaused(false)

                override fun pause() = setPaused(false)

                override fun resume() = this@NonStandardAdPresenter.show()
            }
        }
        return player
    }

    private fun show() {
        adShown = true
        UIUtils.setViewVisibility(coverView, View.GONE)
        UIUtils.setViewVisibility(bottomInfoLayout, View.GONE)
        UIUtils.setViewVisibility(mediaView, View.VISIBLE)
        UIUtils.setViewVisibility(adContainer, View.VISIBLE)
        UIUtils.setViewVisibility(adInfoLayout, View.VISIBLE)
        UIUtils.setViewVisibility(closeButton, View.VISIBLE)
        // Clicks on the card belong to the ad while it shows.
        videoLayout?.setOnClickListener(null)
        if (videoLayout?.hasFocus() == true) {
            adContainer?.requestFocus()
        }
    }

    override fun setPaused(paused: Boolean) {
        val focused = adContainer?.hasFocus() == true
        UIUtils.setViewVisibility(adContainer, View.GONE)
        UIUtils.setViewVisibility(adInfoLayout, View.GONE)
        UIUtils.setViewVisibility(closeButton, View.GONE)
        UIUtils.setViewVisibility(coverView, View.VISIBLE)
        UIUtils.setViewVisibility(bottomInfoLayout, View.VISIBLE)
        videoLayout?.setOnClickListener(videoClickListener)
        if (focused) {
            videoLayout?.requestFocus()
        }
        // The scene's lifecycle is cycled once so the feed's own playback takes over again.
        lifecycleListener.onPause2()
        lifecycleListener.onResume2()
        listener?.onStart()
        adShown = false
        listener = null
        player = null
    }

    override fun onDismiss() {
        listener = null
        player = null
    }

    override fun isCompleted(): Boolean = adShown
}
