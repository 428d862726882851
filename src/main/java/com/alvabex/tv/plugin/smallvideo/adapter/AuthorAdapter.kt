package com.alvabex.tv.plugin.smallvideo.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView

/**
 * Author cards of the mixed small-video feed; the feed list enlarges a playing author card more
 * than a video card.
 */
class AuthorAdapter {

    class AuthorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: MultiLineEllipsizeTextView = itemView.findViewById(R.id.tv_video_title)
    }
}
