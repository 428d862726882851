/*
 * Holds the views of one secondary-page video row and switches the row between a playing look and
 * an idle look. The adapter writes text and images straight into the public views and calls
 * setPlaying on each bind. The playing look shows the PlayingView and its background, selects the
 * item view, bolds the description and hides the duration; the idle look reverses each of these.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView
import com.alvabex.tv.plugin.library.common.widget.PlayingView
import com.alvabex.tv.plugin.widget.FocusedTextView

class SecondaryVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val playFlagView: PlayingView = itemView.findViewById(R.id.iv_play_flag)

    private val playFlagBackground: View = itemView.findViewById(R.id.bg_play_flag)

    val coverImage: AsyncImageView = itemView.findViewById(R.id.stream_item_image)
    val durationView: FakeBoldTextView = itemView.findViewById(R.id.tv_time_length)
    val descView: FocusedTextView = itemView.findViewById(R.id.stream_desc)
    val labelIcon: ImageView = itemView.findViewById(R.id.lv_label_icon)
    val playCountView: FocusedTextView = itemView.findViewById(R.id.stream_item_play_count)

    private fun showPlaying(playing: Boolean) {
        if (playing) {
            playFlagView.visibility = View.VISIBLE
            playFlagBackground.visibility = View.VISIBLE
            playFlagView.show()
            itemView.isSelected = true
            descView.paint.isFakeBoldText = true
            // INVISIBLE rather than GONE, so the duration keeps its layout space while the play
            // flag shows.
            UIUtils.setViewVisibility(durationView, View.INVISIBLE)
        } else {
            playFlagView.hide()
            playFlagBackground.visibility = View.GONE
            playFlagView.visibility = View.GONE
            itemView.isSelected = false
            descView.paint.isFakeBoldText = false
            UIUtils.setViewVisibility(durationView, View.VISIBLE)
        }
    }

    /**
     * Public entry used by the adapter's binding; it only forwards to showPlaying.
     */
    fun setPlaying(playing: Boolean){
        showPlaying(playing)
    }


}
