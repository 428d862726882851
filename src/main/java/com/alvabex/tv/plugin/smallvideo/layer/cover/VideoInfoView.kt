/*
 * Overlay that shows a stream's title and a short-lived hint line. When the author-display setting
 * is on, it also shows the author's name and avatar. It starts GONE after inflating its layout.
 * bind() and showHint() each make it visible, and each hint hides itself again two seconds later
 * while the rest stays shown.
 */
package com.alvabex.tv.plugin.smallvideo.layer.cover

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class VideoInfoView(context: Context): RelativeLayout(context) {
    private var container: View? = null
    private var titleView: TextView? = null
    private var authorNameView: TextView? = null
    private var avatarView: AsyncImageView? = null
    private var hintView: TextView? = null

    /**
     * Read once when the view is constructed, so a later setting change only affects views built
     * after it.
     */
    private val authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()

    init {
        initViews()
    }

    fun bind(streamBean: StreamBean?) {
        // A null bean changes nothing; text and visibility stay as they were.
        if (streamBean == null) {
            return
        }

        if (authorDisplayEnabled) {
            UIUtils.setTxtAndAdjustVisible(authorNameView, streamBean.user_info?.name)
            avatarView?.setUrl(streamBean.user_info?.avatarUrl)
        }
        UIUtils.setTxtAndAdjustVisible(titleView, streamBean.title)

        UIUtils.setViewVisibility(this, View.VISIBLE)
    }

    fun showHint(info: String?) {
        UIUtils.setTxtAndAdjustVisible(hintView, info)
        UIUtils.setViewVisibility(this, View.VISIBLE)

        // Each call schedules its own hide. A second hint shown one second after the first is
        // hidden by the first call's timer one second later.
        postDelayed({
            UIUtils.setViewVisibility(hintView, GONE)
        }, 2000)
    }

    private fun initViews() {
        container = RelativeLayout.inflate(context, R.layout.layout_layer_tcl_video_info, this)
        titleView = container?.findViewById(R.id.tv_video_title)
        authorNameView = container?.findViewById(R.id.tv_video_user_name)
        avatarView = container?.findViewById(R.id.aiv_video_user_avatar)
        hintView = container?.findViewById(R.id.tv_hint)

        // With author display off, the avatar and name are hidden once here, and bind() never
        // touches them.
        if (!authorDisplayEnabled) {
            UIUtils.setViewVisibility(avatarView, View.GONE)
            UIUtils.setViewVisibility(authorNameView, View.GONE)
        }

        UIUtils.setViewVisibility(this, View.GONE)
    }
}
