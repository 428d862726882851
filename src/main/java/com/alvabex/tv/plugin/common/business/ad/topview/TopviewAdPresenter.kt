/*
 * Abstract base for a presenter that plays a top-view ad. Subclasses supply showing, media-view
 * attachment, key handling, release and the ad bean, while the base keeps shown, dismissed and
 * enabled flags and two layout views for subclasses to use.
 */
package com.alvabex.tv.plugin.common.business.ad.topview

import android.view.KeyEvent
import android.view.View
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.ss.android.videoshop.mediaview.SimpleMediaView

abstract class TopviewAdPresenter {

    var shown: Boolean = false
    var dismissed: Boolean = false
    var enabled = true // 控制是否生效

    /**
     * These views stay null until the setters below are called, so subclasses must check them
     * before use.
     */
    protected var videoInfoLayout: View? = null
    protected var topLayout: View? = null

    abstract fun show()
    abstract fun attachMediaView(mediaView: SimpleMediaView?)
    abstract fun onKeyEvent(event: KeyEvent?): Boolean
    abstract fun release()
    abstract fun getAdBean(): TopviewAdBean?

    fun setVideoInfoLayoutChecked(videoInfoLayout: View) {
        this.videoInfoLayout = videoInfoLayout
    }

    fun setTopLayoutChecked(topLayout: View) {
        this.topLayout = topLayout
    }
}
