/*
 * A TV pop-up that offers a 4K playback test through a focusable start button. show makes it
 * visible, turns on focus mode on the video context, records one more shown count and logs a show
 * event. hide reverses the visibility and focus mode, then reports completion to the listener set
 * through setOnDismissListener. A key release other than centre or enter closes it and, except for
 * back and escape, also passes the key on to the video context.
 */
package com.alvabex.tv.plugin.videolayer.resolution

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.context.VideoContext
import org.json.JSONObject

class Test4KLayout(context: Context, attributeSet: AttributeSet? = null) : RelativeLayout(context, attributeSet) {
    private var dismissListener: PopViewItem.PopViewDoneCallback? = null
    private val testButton: CommonButton
    init {
        // Inflates into this layout itself, so the button lookup that follows can find it.
        LayoutInflater.from(context).inflate(R.layout.layout_layer_test_4k, this)
        testButton = findViewById(R.id.btn_start_test)
        setBackgroundResource(R.drawable.bg_4k_test)
    }

    fun show(categoryName: String?, gid: Long?) {
        UIUtils.setViewVisibility(this, View.VISIBLE)
        VideoContext.getVideoContext(context).setFocusModeState(true)
        // Focus goes to the button so that a centre or enter press activates it.
        testButton.requestFocus()
        PlayerLocalDefaultSettings.addTotal4KToast()
        val js = JSONObject()
        JsonUtils2.putPairs(
            js,
            "category_name", categoryName,
            "gid", gid?.toString(),
            "resolution", "1080p")
        AppLogCompat.onEventV3("player_test_guide_show", js)
    }

    fun hide() {
        UIUtils.setViewVisibility(this, View.GONE)
        VideoContext.getVideoContext(context).setFocusModeState(false)
        // The listener is called on every hide, including repeated ones.
        dismissListener?.onCompleted()
    }

    fun setClickListener(listener: OnClickListener?) {
        testButton.setOnClickListener(listener)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only key-up events are handled here; key-down events go straight to super.
        if (event?.action == KeyEvent.ACTION_UP) {
            if (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && event.keyCode != KeyEvent.KEYCODE_ENTER) {
                hide()
                // Back and escape only close the pop-up; a D-pad left, for example, closes it and
                // is then sent to the video context as a click.
                if (event.keyCode != KeyEvent.KEYCODE_ESCAPE && event.keyCode != KeyEvent.KEYCODE_BACK) {
                    VideoContext.getVideoContext(context).dispatchKeyCodeClick(event.keyCode)
                }
            }
            return super.dispatchKeyEvent(event)
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    fun setOnDismissListener(listener: PopViewItem.PopViewDoneCallback?) {
        this.dismissListener = listener
    }
}
