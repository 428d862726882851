/*
 * Feeds small-video search results into the body rows of a base adapter that handles headers and
 * footers, with one item type and a span size of 1 for each row. Each holder inflates a card
 * layout and receives the presenter that is current when it is created. Binding passes the video
 * together with its position, the author id, the card index and the parent result id, which is
 * read from the callback given to the constructor. setCardIndex and setAuthorId only store their
 * values, so they reach only rows bound afterwards; setVideos is the call that refreshes the list.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.presentation.holder.UserSmallVideoHolder
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.presentation.presenter.SearchChildItemCallback
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class SmallVideoAdapter(
        context: Context,
        mSearchCardView: SearchChildItemCallback
) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {
    private var videos: List<SearchSmallVideoBean>? = null
    private var presenter: SearchCardCallback? = null
    /**
     * Defaults to 0 until setCardIndex is called.
     */
    private var cardIndex = 0
    /**
     * Only used as the bound in bindHolder when no list has been set.
     */
    private val defaultCount = 6
    private val cardView: SearchChildItemCallback
    private var authorId = ""

    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder, which builds only UserSmallVideoHolder, is the sole
        // source of body holders in this adapter.
        bindHolder(holder as UserSmallVideoHolder, position)
    }

    override fun onCreateGeneralViewHolder(group: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return createHolder(group, type)
    }

    protected fun createHolder(group: ViewGroup, type: Int): UserSmallVideoHolder {

        val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.search_item_card_small_video, group, false)

        return UserSmallVideoHolder(itemView, presenter)
    }

    protected fun bindHolder(holder: UserSmallVideoHolder?, position: Int) {
        // The elvis operator binds tighter than the comparison, so the bound is the list size, or
        // 6 when the list is null. With 4 videos, positions 0 to 3 are bound and position 4 is
        // skipped. With a null list the bound is 6, but the lookup below gives null, so nothing is
        // bound.
        if (position >= 0 && position < videos?.size ?: defaultCount) {
            val video = if (videos != null) videos?.get(position) else null

            if (video != null && holder != null) {
                holder.bind(video, position, authorId, cardIndex, cardView.getParentResultId())
            }
        }
    }

    fun setVideos(data: List<SearchSmallVideoBean>?) {
        if (data != null) {
            videos = data
            notifyDataSetChanged()
        }
    }

    fun setCardIndex(index: Int) {
        cardIndex = index
    }

    fun setAuthorId(authorId: String) {
        this.authorId = authorId
    }

    /**
     * Body rows only; the base class adds any header and footer rows to this count.
     */
    override fun getGeneralItemCount(): Int {
        return if (videos != null) videos!!.size else 0
    }

    fun setPresenter(presenter: SearchCardCallback?) {
        this.presenter = presenter
    }

    init {
        cardView = mSearchCardView
    }
}
