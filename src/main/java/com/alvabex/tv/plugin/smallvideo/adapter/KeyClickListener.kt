/*
 * Handles the confirm keys on an item view. When centre, Enter or Space is released, it logs a
 * play-control event, then asks the adapter's author service for an intent built from the stream's
 * ids and a timestamp, and starts it from the item's context.
 */
package com.alvabex.tv.plugin.smallvideo.adapter

import android.view.KeyEvent
import android.view.View
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.playevent.PlayControlEventSender
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoAdapter2.ItemViewHolder

internal class KeyClickListener(
    private val sender: PlayControlEventSender,
    private val bean: StreamBean,
    private val adapter: SmallVideoAdapter2,
    private val holder: ItemViewHolder?
) : View.OnKeyListener {
    override fun onKey(
        v: View?,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
            // Only the release is acted on, so one press fires once even though the down event and
            // any repeated downs also reach this listener.
            if (event.action == KeyEvent.ACTION_UP) {
                sender.sendPlayEvent(
                    bean.log_pb?.impr_id,
                    bean.group_id,
                    bean.user_info?.userId,
                    0,
                    1,
                    "short_video_category",
                    "click_pgc_profile"
                )
                val mAuthorService = adapter.getAuthorService
                // create_time is used when the author service can play the bean, and publish_time
                // otherwise.
                val createTime: Int =
                    if (mAuthorService.canPlay(bean)) bean.create_time else bean.publish_time
                val intent = mAuthorService.buildPlayIntent(
                    holder?.itemView?.context,
                    1,
                    bean.user_info?.userId,
                    bean.group_id,
                    "short_video_category",
                    bean.log_pb?.impr_type,
                    createTime.toLong()
                )
                // With no holder or context the event is still logged, but nothing is started.
                holder?.itemView?.context?.startActivity(
                    intent
                )
            }
        }
        // Returning false leaves the key unconsumed, so the view's default key handling still runs
        // after this.
        return false
    }
}
