/*
 * Declares what callers may ask of a special-shape ad view: show it, optionally with an action
 * callback, hide it with or without refocus, toggle its cover, start its icon animation and reach
 * its media view and layout.
 */
package com.alvabex.tv.plugin.ad.specialshape.view

import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * A special-shape ad view shown over the activity's decor view.
 */
interface SpecialShapeAdContract {
    fun getSimpleMediaView(): SimpleMediaView?
    fun hideCover()
    fun showCover()
    fun show()
    fun showWithCallback(listener: AdActionListener)
    fun hide(refocus: Boolean)
    fun startIconAnimation()
    fun getSuperLayout(): AdOverlayLayout
    fun setOnAdShowListener(listener: AdShowListener?)

    interface AdShowListener {
        fun onAdShow()
    }

    interface AdActionListener {
        fun onAction()
    }
}
