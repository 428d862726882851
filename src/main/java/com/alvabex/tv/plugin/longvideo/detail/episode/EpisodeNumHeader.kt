/*
 * Builds a horizontal list of episode numbers inside a frame and keeps three pieces of state that
 * NumAdapter reads on every bind: the count of numbers, the selected number, and a map from number
 * to episode. bindData fills the map and may raise the count. setCurChoose moves the selection and
 * scrolls to it. A click on a number goes through onNumClick, which selects it, posts a reload
 * event and tells the listener. Each change calls notifyDataSetChanged, so all numbers are
 * rebound.
 */
package com.alvabex.tv.plugin.longvideo.detail.episode

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.messagebus.MessageBus

/**
 * Episode-number list of the detail page: one item per episode 1..albumTotalEpisode, the current
 * one selected; clicking a number that has an episode (from the block's cells or the stream list)
 * switches to it (DetailReloadEvent mode 16, as the episode cards do).
 */
class EpisodeNumHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val childRv: CommonRecyclerView = CommonRecyclerView(context)
    private var albumTotalEpisode = 0
    private var curChoose = 1
    private var episodeListener: EpisodeListener? = null
    // seq -> episode
    private val episodes = HashMap<Int, Episode>()

    init {
        childRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        childRv.adapter = NumAdapter()
        addView(childRv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setAlbumTotalEpisode(total: Int) {
        albumTotalEpisode = total
        childRv.adapter?.notifyDataSetChanged()
    }

    /** The bean being played: its seq is the selected number until setCurChoose. */
    fun setCurBean(bean: StreamBean?) {
        // Only changes the field; nothing is redrawn until the adapter is next notified.
        bean?.businessModel?.let { curChoose = it.seq }
    }

    fun setEpisodeClickListener(listener: EpisodeListener?) {
        episodeListener = listener
    }

    /** Episodes from a stream list (data) or from a block's cells. */
    fun bindData(data: List<StreamBean>?, block: Block?) {
        // The map is rebuilt on each call; block cells are added after the stream list, so for the
        // same seq the cell's episode wins.
        episodes.clear()
        data?.forEach { bean ->
            val model = bean.businessModel ?: return@forEach
            episodes[model.seq] = Episode().apply { album_id = model.album_id; episode_id = model.episode_id; seq = model.seq }
        }
        block?.cells?.forEach { cell -> cell?.episode?.let { episodes[it.seq] = it } }
        // The count never drops below the highest known seq. With a total of 3 and episodes 1, 2
        // and 5 it becomes 5; numbers 3 and 4 are shown but do nothing when clicked.
        if (albumTotalEpisode < (episodes.keys.maxOrNull() ?: 0)) {
            albumTotalEpisode = episodes.keys.maxOrNull() ?: 0
        }
        childRv.adapter?.notifyDataSetChanged()
    }

    fun setCurChoose(seq: Int) {
        curChoose = seq
        childRv.adapter?.notifyDataSetChanged()
        // A seq outside 1..albumTotalEpisode still becomes the selection, but nothing is scrolled;
        // inside that range, seq 4 focuses and scrolls to position 3.
        if (seq in 1..albumTotalEpisode) {
            childRv.currentFocusPosition = seq - 1
            childRv.scrollToPosition(seq - 1)
        }
    }

    private fun onNumClick(seq: Int) {
        // Numbers with no known episode, and the number already selected, are ignored, so no event
        // is posted for them.
        val episode = episodes[seq] ?: return
        if (seq == curChoose) {
            return
        }
        setCurChoose(seq)
        val event = DetailReloadEvent(context, 16, episode, seq)
        event.isClickChoose2Change = true
        MessageBus.post(event)
        episodeListener?.onEpisodeUpdated()
    }

    private inner class NumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = LayoutInflater.from(parent.context).inflate(R.layout.layout_video_num_cell, parent, false)
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Positions are 0-based and numbers are 1-based, so position 0 shows 1.
            val seq = position + 1
            val text = holder.itemView as TextView
            text.text = seq.toString()
            text.isSelected = seq == curChoose
            text.setOnClickListener { onNumClick(seq) }
        }

        override fun getItemCount(): Int = albumTotalEpisode
    }
}
