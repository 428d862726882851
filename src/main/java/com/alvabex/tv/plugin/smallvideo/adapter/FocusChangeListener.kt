/*
 * Logs a play-control event whenever the bound item view gains focus, using the stream's
 * impression id, group id and user id.
 */
package com.alvabex.tv.plugin.smallvideo.adapter

import android.view.View
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.playevent.PlayControlEventSender

internal class FocusChangeListener(
    private val sender: PlayControlEventSender,
    private val bean: StreamBean
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        v: View?,
        hasFocus: Boolean
    ) {
        // Losing focus sends nothing; the 0, 0 pair here differs from the 0, 1 sent by
        // KeyClickListener.
        if (hasFocus) {
            sender.sendPlayEvent(
                bean.log_pb?.impr_id,
                bean.group_id,
                bean.user_info?.userId,
                0,
                0,
                "short_video_category",
                "click_pgc_profile"
            )
        }
    }
}
