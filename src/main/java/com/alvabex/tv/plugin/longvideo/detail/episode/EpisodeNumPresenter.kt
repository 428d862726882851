/*
 * Binds an episode-number header inside a long-video view holder and shows it only when the
 * selected streams belong to the current album. bindData sets the total episode count, the current
 * bean and the stream list, then marks the current episode, while bindPosition later moves that
 * mark without rebinding.
 */
package com.alvabex.tv.plugin.longvideo.detail.episode

import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.longvideo.holder.LongVideoViewHolder

class EpisodeNumPresenter(view: View?) : LongVideoViewHolder(view) {

    private val header: EpisodeNumHeader?
    
    init {
        header = view?.findViewById(R.id.episode_list)
    }

    override fun bindData(selectData: List<StreamBean>?, curBean: StreamBean?) {
        // The header is only shown when the list belongs to the current album
        if ( selectData?.firstOrNull()?.businessModel?.album_id != curBean?.businessModel?.album_id) {
            UIUtils.setViewVisibility(header, View.GONE)
            return
        }
        UIUtils.setViewVisibility(header, View.VISIBLE)
        header?.setAlbumTotalEpisode(curBean?.businessModel?.latestSeq ?: 1)
        header?.setCurBean(curBean)
        header?.bindData(selectData, null)
        val position = curBean?.businessModel?.seq ?: 1
        header?.setCurChoose(position)
    }

    override fun bindPosition(position: Int) {
        header?.setCurChoose(position)
    }
}
