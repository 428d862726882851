/*
 * Binds a list of StreamBeans to card views in a header/footer-capable grid. Every general item
 * has type 0 and span 1, so all cards are the same kind and width. Each card shows the cover image
 * and title, with empty name and description. It adds a like-count label unless likes are banned.
 * The list can be replaced or appended to, and each change sends the matching notification. The
 * view holder mirrors focus into the card's selected state.
 */
package com.alvabex.tv.plugin.author.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView as UiCardView
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class AuthorVideoAdapter(context: Context): AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * setStreamList keeps the caller's list itself rather than a copy, so later appends also
     * modify that list.
     */
    private var streamList: ArrayList<StreamBean> = ArrayList()

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItemViewHolder(holder as AuthorVideoViewHolder?, position)
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    override fun getGeneralItemCount(): Int {
        return streamList.size
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup?, position: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, position)
    }

    fun setStreamList(streamList: ArrayList<StreamBean>?) {
        // A null argument is ignored and the current items stay.
        streamList?.let {
            this.streamList = it
            notifyDataSetChanged()
        }
    }

    fun appendStreamList(streamList: List<StreamBean>?) {
        if (streamList.isNullOrEmpty()) {
            return
        }
        // The inserted range starts at the old size. For example, 10 items plus 5 new ones
        // notifies positions 10 to 14.
        val origSize = this.streamList.size
        this.streamList.addAll(streamList)
        notifyItemRangeInserted(origSize, streamList.size)
    }

    protected fun createItemViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): AuthorVideoViewHolder {
        val cardView = UiCardView(context)
        return AuthorVideoViewHolder(cardView)
    }

    protected fun bindItemViewHolder(holder: AuthorVideoViewHolder?, position: Int) {
        // Positions outside the list are skipped, leaving the holder's previous content.
        if (position < 0 || position >= streamList.size) {
            return
        }
        val stream = streamList.getOrNull(position)
        stream?.run {
            val feedVideoCardView = holder?.itemView as UiCardView
            val name = ""
            val desc = ""
            var bottomLabel: LeftBottomLabel? = null
            // The right-bottom label is always an empty LabelInfo.
            val rightBottomLabel: LabelConstants.LabelInfo? = LabelConstants.LabelInfo()
            // The like label is shown only when banDigg is not 1, and a missing digg_count
            // displays as 0.
            if (banDigg != 1) {
                bottomLabel = LeftBottomLabel(0, NumberFormatUtils.formatCountChinese(action?.digg_count ?: 0L))
            }

            ImageBindUtils.bindSmallVideoImage(this, feedVideoCardView.mAivCover, 3, 1)
            // The layout is applied before bind, so bind fills the configured card.
            feedVideoCardView.applyLayout(2, false, false)
            feedVideoCardView.bind(
                name,
                title,
                desc,
                rightBottomLabel,
                bottomLabel
            )
        }
    }

    class AuthorVideoViewHolder(rootView: UiCardView) :
        VideoGridAdapter.ImpressionViewHolder(rootView) {

        /**
         * Focus drives the selected state, so the card highlights only while it has focus.
         */
        init {
            rootView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                rootView.setSelectedState(hasFocus)
            }
        }
    }
}
