/*
 * Inflates the overlay's content and gives itself full-width layout params 150dp high with a
 * gradient background. It keeps the TimeReminder view found in that content, so showTimeReminder
 * can refresh it each time the layer is shown.
 */
package com.alvabex.tv.plugin.longvideo.layer.longstream

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RelativeLayout

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.telltime.TimeReminder
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class ExitLongStreamLayout(context: Context) : RelativeLayout(context) {

    private var videoLayer: BaseVideoLayer? = null
    private var timeReminder: TimeReminder? = null

    init {
        View.inflate(context, R.layout.layout_layer_exit_long_stream, this)
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(150f))
        // If the drawable is missing, an Error is thrown and construction fails rather than
        // continuing without a background.
        background = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_gradiant_top) ?: throw Error("drawable is null")
        timeReminder = findViewById<TimeReminder>(R.id.lv_tell_time)
    }

    fun setVideoLayer(videoLayer: BaseVideoLayer) {
        this.videoLayer = videoLayer
    }

    fun showTimeReminder() {
        // Does nothing if the inflated content has no view with that id.
        timeReminder?.refresh()
    }

}
