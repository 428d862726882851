/*
 * Shows short-video search results in a RecyclerView, with one code-built ChannelCardView per row.
 * setVideos replaces the whole list and refreshes every row, and a null list is ignored so the old
 * rows stay. Each new holder receives the presenter that is current when it is created, so
 * setPresenter must be called before the list starts creating rows.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.presentation.holder.ShortVideoViewHolder2
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback

class ShortVideoAdapter(private val context: Context) : RecyclerView.Adapter<ShortVideoViewHolder2>() {

    /**
     * Stays null until the first non-null setVideos, and while it is null the item count is 0, so
     * no row is bound.
     */
    private var videos: List<SearchShortVideoBean>? = null
    private var presenter: SearchCardCallback? = null

    override fun onBindViewHolder(holder: ShortVideoViewHolder2, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, type: Int): ShortVideoViewHolder2 {
        return createHolder(group, type)
    }

    fun setVideos(list: List<SearchShortVideoBean>?) {
        if (list != null) {
            videos = list
            notifyDataSetChanged()
        }
    }

    fun setPresenter(presenter: SearchCardCallback?) {
        this.presenter = presenter
    }

    fun createHolder(parent: ViewGroup, type: Int): ShortVideoViewHolder2 {
        // Every row uses the same card view built in code, so the parent and the view type play no
        // part here.
        return ShortVideoViewHolder2(ChannelCardView(context), presenter)
    }

    fun bindHolder(holder: ShortVideoViewHolder2, position: Int) {
        // Binds the item at this position with fixed display flags, so every row is shown the same
        // way.
        videos?.let {
            it[position]?.let { video ->
                holder.bind(video, context, position, false, 0, 0, false, false, true, true)
            }
        }
    }

    override fun getItemCount(): Int {
        // Gives 0 when no list has been set yet.
        return videos?.size ?: 0
    }
}
