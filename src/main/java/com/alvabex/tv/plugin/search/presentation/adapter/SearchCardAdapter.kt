/*
 * Shows one search-result card as a list whose visible length follows a shared cursor, not the
 * data size: the item count is cursorPosition + 1, and the cursor lives in the
 * LoadableCardPosition passed to bindCard. bindCard attaches the data and opens the first page.
 * loadMore moves the cursor forward by a step that depends on cardType, through insertItems.
 * appendData adds fetched items and then moves the cursor forward. Each step reports back to the
 * SearchChildItemCallback, and the loadFinished flag is read again from
 * SearchRepository.hasMoreMap before each decision.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.holder.AuthorViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.AutoplayLongVideoViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.LiveCardViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.LongVideoViewHolder
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.presentation.presenter.SearchChildItemCallback
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class SearchCardAdapter<T>(context: Context,
                           private val mSearchCardView: SearchChildItemCallback,
                           private val cardType: String,
                           pageSize: Int) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {
    private var cardData: LoadableCardBean<T>? = null
    private var presenter: SearchCardCallback? = null
    private var loadFinished = false
    private var rankOffset = 0
    private var cursor: SearchResultAdapter.LoadableCardPosition? = null
    /**
     * Size of the first page that bindCard shows. For pageSize 4, long_video shows 8 items,
     * autoplay_long_video 12 and the other types 4.
     */
    private val pageSize = when (cardType) {
        "long_video" -> pageSize * 2
        "autoplay_long_video" -> pageSize * 3
        else -> pageSize
    }
    /**
     * Counts insertItems calls; from the second call on, onFocusGained fires. setLoadCount can
     * reset it from outside.
     */
    private var loadCount = 0
    /**
     * Copied into every ResultItem as it is bound.
     */
    private var rank = -1

    fun setRank(i: Int) {
        rank = i
    }

    fun setLoadCount(i: Int) {
        loadCount = i
    }

    fun bindCard(data: LoadableCardBean<*>, curPosition: SearchResultAdapter.LoadableCardPosition) {
        cursor = curPosition
        // Stored as type T without checking the elements; each item is cast to ResultItem when it
        // is bound.
        cardData = data as LoadableCardBean<T>
        updateLoadFinished()
        // Only a cursor at 0 gets the first page. For example, with this.pageSize 8, five items
        // give curShowingPosition 4 and twenty items give 7. With no data it becomes -1, so no
        // items show.
        if (cursorPosition == 0) {
            curPosition.curShowingPosition = if (dataSize > this.pageSize) this.pageSize - 1 else dataSize - 1
        }
        // Rebinds every visible item, including any that were already showing when a stored cursor
        // was reused.
        notifyItemRangeChanged(0, cursorPosition + 1)
        if (loadFinished || !isLastPosition) {
            mSearchCardView.onFocusLost()
        } else {
            mSearchCardView.onHidden()
        }
    }

    /**
     * A null or empty result acts only while loadFinished is false: the card hides and selects the
     * current cursor item again. Otherwise the items go into the shared data list and the cursor
     * moves forward as in loadMore(true).
     */
    fun appendData(list: List<ResultItem>?) {
        updateLoadFinished()
        if (list == null || list.isEmpty()) {
            if (!loadFinished) {
                mSearchCardView.onHidden()
                mSearchCardView.onSelected(cursorPosition)
            }
            return
        }
        (cardData?.dataList as MutableList<Any?>?)?.addAll(list)
        loadMore(true)
    }

    /**
     * Shows one more step of items. If the data covers cursor + 1 + step, exactly step items are
     * inserted; otherwise only the remainder is. For example, with long_video, cursor 7 and step
     * 4, 12 items are needed. With 10 items, delta is 2.
     */
    fun loadMore(appendData: Boolean) {
        val pageSize = pageStep
        if (dataSize >= cursorPosition + 1 + pageSize) {
            insertItems(pageSize)
        } else {
            // delta is 0 when the cursor is already on the last item. insertItems then still
            // increments loadCount and calls onSelected with cursor + 1.
            val delta = dataSize - 1 - cursorPosition
            if (appendData) {
                insertItems(delta)
                if (!loadFinished) {
                    mSearchCardView.onHidden()
                }
            } else {
                // When no new data is being added and loadFinished is true, nothing is inserted;
                // only onShown is called.
                if (loadFinished) {
                    mSearchCardView.onShown()
                } else {
                    insertItems(delta)
                    mSearchCardView.onHidden()
                }
            }
        }
    }

    private fun insertItems(delta: Int) {
        loadCount++
        if (loadCount >= 2) {
            mSearchCardView.onFocusGained()
        }
        // The old cursor is read before it moves, so the new range starts right after it. For
        // example, cursor 3 and delta 4 move the cursor to 7, insert positions 4 to 7 and select
        // 4.
        val currentPosition = cursorPosition
        cursor?.curShowingPosition = cursorPosition + delta
        notifyItemRangeInserted(currentPosition + 1, delta)
        mSearchCardView.onSelected(currentPosition + 1)
        // Hides the card when the cursor has reached the end of the data while loadFinished is
        // still false.
        if (!loadFinished && isLastPosition) {
            mSearchCardView.onHidden()
        }
    }

    /**
     * The step brings the visible count (cursor + 1) to a whole number of rows. For tv_live, 6
     * visible items give a step of 8 - 2 = 6, for 12 in all. long_video rounds up to an even
     * count: 7 visible plus 5 gives 12. people_content rounds to multiples of 6.
     * autoplay_long_video always adds 3, and any other type adds 0.
     */
    private val pageStep: Int
        get() = when (cardType) {
            "autoplay_long_video" -> 3
            "long_video" -> {
                val step = (cursorPosition + 1) % 2
                if (step != 0) 5 else 4
            }
            "tv_live" -> {
                val step = (cursorPosition + 1) % 4
                if (step != 0) 8 - step else 4
            }
            "people_content" -> {
                val step = (cursorPosition + 1) % 6
                if (step != 0) 12 - step else 6
            }
            else -> 0
        }
    private val isLastPosition: Boolean
        get() = dataSize - 1 == cursorPosition

    override fun onCreateGeneralViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        var holder: RecyclerView.ViewHolder? = null
        // Any other cardType leaves holder null.
        when (cardType) {
            "long_video" -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_item_long_video, parent, false)
                holder = LongVideoViewHolder(view, presenter)
            }
            "autoplay_long_video" -> {
                if (parent != null) {
                    holder = AutoplayLongVideoViewHolder.create(parent, presenter)
                }
            }
            "tv_live" -> {
                // tv_live holders get true as their third argument while the card has two or fewer
                // items and loadFinished is false. This is fixed when the holder is created, so
                // existing holders keep their flag.
                val realSize = cardData?.dataList?.size ?: 0
                if (realSize > 2 || loadFinished) {
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_item_live, parent, false)
                    holder = LiveCardViewHolder(view, presenter, false)
                } else {
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_item_live, parent, false)
                    holder = LiveCardViewHolder(view, presenter, true)
                }
            }
            "people_content" -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_item_result_author, parent, false)
                holder = AuthorViewHolder(view, presenter)
            }
        }
        return holder
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions outside the data are left unbound.
        if (position in 0 until dataSize) {
            val item = cardData?.dataList?.get(position)
            if (item != null) {
                (item as ResultItem).rank = rank
            }
            // A holder is bound only when the item's bean type matches it; any other pairing binds
            // nothing. Every branch except autoplay_long_video first reports a show log with its
            // own tag.
            if (holder is AuthorViewHolder && item is SearchAuthorBean) {
                presenter?.reportShowLog(mSearchCardView.getPositionInParent(), item, 1, position, "user_multi", mSearchCardView.getParentResultId())
                holder.bind(item, mContext, rankOffset, position, mSearchCardView.getParentResultId(), true)
            } else if (holder is LongVideoViewHolder && item is SearchLongVideoBean) {
                presenter?.reportShowLog(mSearchCardView.getPositionInParent(), item, 1, position, "album_tag", mSearchCardView.getParentResultId())
                holder.bind(item, mContext, rankOffset, position, mSearchCardView.getParentResultId(), true)
            } else if (holder is LiveCardViewHolder && item is SearchLiveBean) {
                presenter?.reportShowLog(mSearchCardView.getPositionInParent(), item, 1, position, "live", mSearchCardView.getParentResultId())
                holder.bind(item, mContext, rankOffset, position, mSearchCardView.getParentResultId(), true)
            } else if (holder is AutoplayLongVideoViewHolder && item is SearchLongVideoBean) {
                holder.bindData(item, mContext, rankOffset, position, mSearchCardView.getParentResultId(), true)
            }
        }
    }

    override fun getGeneralItemCount(): Int {
        // Follows the cursor, not the data, so items appear only as the cursor moves forward.
        return cursorPosition + 1
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    private val dataSize: Int
        get() = cardData?.dataList?.size ?: 0

    /**
     * -1 before bindCard sets a cursor, which makes the item count 0.
     */
    val cursorPosition: Int
        get() = cursor?.curShowingPosition ?: -1

    /**
     * autoplay_long_video shares the long_video entry; a missing entry gives false.
     */
    private fun updateLoadFinished() {
        val key = if (cardType == "autoplay_long_video") {
            "long_video"
        } else {
            cardType
        }
        loadFinished = SearchRepository.hasMoreMap[key] ?: false
    }

    fun setRankOffset(offset: Int) {
        rankOffset = offset
    }

    fun setPresenter(cardParentView: SearchCardCallback) {
        this.presenter = cardParentView
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Stops the live card's animation before its view is reused.
        if (holder is LiveCardViewHolder) {
            holder.stopAnimation()
        }
        super.onViewRecycled(holder)
    }
}
