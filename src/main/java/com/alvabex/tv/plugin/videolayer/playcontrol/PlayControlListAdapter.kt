/*
 * Feeds the play-control panel's rows into a header/footer RecyclerView adapter. Each
 * PlayControlState's position field becomes its row's view type. That type picks the layout and
 * holder when a row is created, and binding passes the matching state to the holder. The owning
 * UnifiedPlayControlLayout goes into each holder and is asked to restore focus after a row is
 * removed.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.longvideo.holder.LongVideoViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlItemHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.utility.GlobalHandler

class PlayControlListAdapter(context: Context, val view: UnifiedPlayControlLayout) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Backing rows: replaceItems swaps them all and removeItem drops one.
     */
    private val items = mutableListOf<PlayControlState>()
    private var streamBean: StreamBean? = null

    /**
     * A null list just clears the rows. The whole adapter is then redrawn because any row may have
     * changed.
     */
    fun replaceItems(items: List<PlayControlState>?) {
        this.items.clear()
        items?.let { this.items.addAll(items) }
        notifyDataSetChanged()
    }

    /**
     * The index is taken before removal so that notifyItemRemoved targets the right row. Focus is
     * handed back to the layout 200 ms later on the main handler.
     */
    fun removeItem(data: PlayControlState) {
        val index = this.items.indexOf(data)
        items.remove(data)
        notifyItemRemoved(index)
        GlobalHandler.getMainHandler().postDelayed(Runnable {
            view.requestLastFocus()
        }, 200)
    }

    override fun onCreateGeneralViewHolder(group: ViewGroup?, position: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Codes 11–17 and 19 use the video list row with PlayControlViewHolder. Code 18 gets its
        // holder from LongVideoService. Every other code uses the button row with
        // PlayControlItemHolder.
        when (position) {
            11, 12, 13, 14, 15, 16, 17, 19
            -> {

                val inflater = LayoutInflater.from(context)
                val itemView = inflater.inflate(R.layout.layout_video_list_item, group, false)
                viewHolder = PlayControlViewHolder(itemView, context, position, this.view)
            }
            18 -> {
                val serviceInterfaceClass = LongVideoService::class.java
                val longVideoService: LongVideoService = ServiceManager.getService(serviceInterfaceClass)
                viewHolder = longVideoService.createViewHolder(context ,group, false)
            }
            21, 22, 23
            -> {
                val inflater = LayoutInflater.from(context)
                val itemView = inflater.inflate(R.layout.layout_btn_list_item, group, false)
                viewHolder = PlayControlItemHolder(itemView, context, position, this.view)
            }
            else -> {
                val inflater = LayoutInflater.from(context)
                val itemView = inflater.inflate(R.layout.layout_btn_list_item, group, false)
                viewHolder = PlayControlItemHolder(itemView, context, position, this.view)
            }

        }
        return viewHolder
    }

    /**
     * Null is ignored, so an earlier bean stays.
     */
    fun setStreamBean(b: StreamBean?) {
        if (b != null)
            this.streamBean = b
    }

    /**
     * Only PlayControlViewHolder and LongVideoViewHolder read the state at this position;
     * PlayControlItemHolder just refreshes. Long video rows take the stream bean from the layout
     * and report a "choose" module show on each bind.
     */
    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is PlayControlViewHolder) {
            holder.bind(items[position])
        } else if (holder is PlayControlItemHolder) {
            holder.refresh()
        } else if (holder is LongVideoViewHolder) {
            holder.bindData(items[position].videoList, this.view.streamBean)
            PlayControlReporter.reportControlPanelModuleShow("choose")
        }

        // Every header bind reports the below-progress module, and it reports the above-progress
        // module only while the layout shows its top area.
        if (isHeader(position)) {
            if (view.showTopArea) {
                PlayControlReporter.reportControlPanelModuleShow("above_progress")
            }
            PlayControlReporter.reportControlPanelModuleShow("below_progress")
        }
    }

    /**
     * Each row takes exactly one span.
     */
    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    /**
     * For example, a state whose position is 18 is built through LongVideoService.
     */
    override fun getGeneralItemType(position: Int): Int {
        return items[position].position
    }

    override fun getGeneralItemCount(): Int {
        return this.items.size
    }
}
