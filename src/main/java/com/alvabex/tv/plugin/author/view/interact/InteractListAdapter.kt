/*
 * Feeds a RecyclerView of stream cards from a list of StreamBean. Each card shows a title, a cover
 * image and a subtitle built from a count and a formatted time. updateStreamList replaces, appends
 * or prepends data and then redraws the whole list. Binding runs through onBindGeneralViewHolder
 * into bindItem, which also records each holder's position for click callbacks. Focus handling
 * lives in ItemViewHolder's listener: it swaps text colours, bolds the title and toggles the
 * selected look. It uses the adapter's focusedView field, which all holders share, to keep a card
 * looking selected while focus leaves without the focus position changing, and clears that card
 * when another one gains focus.
 */
package com.alvabex.tv.plugin.author.view.interact

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.PlayingView
import com.alvabex.tv.plugin.utils.DateTimeFormat
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

/**
 * Every general item uses view type 0 and span 1, so all cards share one holder class and one grid
 * cell.
 */
class InteractListAdapter(context: Context) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {
    private val streamList = mutableListOf<StreamBean>()
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Set only when a card loses focus while the list's focus position is unchanged; the next card
     * to gain focus clears that card's look and resets this to null.
     */
    private var focusedView: View? = null

    override fun getGeneralItemCount(): Int {
        return streamList.size
    }

    /**
     * A null list changes nothing, not even a clear. With isLoadMore false the old data is dropped
     * first, so insertAtFront only matters for load-more: [A, B] plus [C] at the front gives [C,
     * A, B].
     */
    fun updateStreamList(list: List<StreamBean>?, isLoadMore: Boolean, insertAtFront: Boolean) {
        list?.let {
            if (!isLoadMore) {
                streamList.clear()
            }
            if (insertAtFront) {
                streamList.addAll(0, list)
            } else {
                streamList.addAll(list)
            }
            notifyDataSetChanged()
        }
    }

    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * The cast assumes every general holder comes from createItemViewHolder.
     */
    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    /**
     * Returns the adapter's own backing list, so later updates show through it.
     */
    fun getStreamList(): List<StreamBean> {
        return streamList
    }

    fun getItemClickListener(): OnItemClickListener? = itemClickListener

    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Builds fresh animators each time the card is attached; onViewRecycled cancels and drops
     * them.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ItemViewHolder) {
            holder.startAnimations()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ItemViewHolder) {
            holder.recycle()
        }
    }

    protected fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = ViewPreLoadFacade.getView(R.layout.interact_list_item_layout, parent, context, false)
        return ItemViewHolder(view)
    }

    /**
     * The holder getters return non-null views, so the null checks only guard against a null
     * holder.
     */
    protected fun bindItem(holder: ItemViewHolder?, position: Int) {
        // A position beyond the list returns early and leaves the holder showing whatever it held
        // before.
        val bean = streamList.getOrNull(position) ?: return
        holder?.setItemPosition(position)
        holder?.getTitleView()?.text = bean.title
        val subTitle = StringBuilder()
        holder?.getPicView()?.let { ImageBindUtils.instance.bindCover(it, bean) }
        if (!WatchLimitChecker.shouldHideWatchCount()) {
            var watchCount = 0L
            // Cell types 321 and 49 count digg_count and take the first suffix; any other type
            // counts video_watch_count and takes the second.
            if (bean.cell_type == 321 || bean.cell_type == 49) {
                watchCount = bean.action?.digg_count ?: 0L
            } else {
                watchCount = bean.video_detail_info?.video_watch_count ?: 0L
            }
            // A zero or missing count adds neither a number nor the separator, so the subtitle is
            // just the time. A count of 1200 gives the formatted number, the suffix, " · " and
            // then the time.
            if (watchCount > 0) {
                subTitle.append(NumberFormatUtils.formatCountChinese(watchCount))
                if (bean.cell_type == 321 || bean.cell_type == 49) {
                    subTitle.append("人点赞")
                } else {
                    subTitle.append("次观看")
                }
                subTitle.append(" · ")
            }
        }
        // The same cell types pick create_time, and all others pick publish_time. Either value is
        // multiplied by 1000 before formatting, so 1700 is passed as 1,700,000.
        subTitle.append(if (bean.cell_type == 321 || bean.cell_type == 49) {
            DateTimeFormat.getInstance(context).format(bean.create_time * 1000L)
        } else {
            DateTimeFormat.getInstance(context).format(bean.publish_time * 1000L)
        })
        holder?.getSubTitleView()?.text = subTitle.toString()
        // Every freshly bound card starts with the playing text hidden.
        holder?.setPlaying(false)
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the position from the last bindItem call and is not re-read from the RecyclerView,
         * so it can lag if data moves without a rebind.
         */
        private var itemPosition: Int = 0
        private var picAnimator: ViewPropertyAnimator? = null
        private var bgAnimator: ViewPropertyAnimator? = null

        private val picView = itemView.findViewById<AsyncImageView>(R.id.interact_list_item_pic)
        private val playingView = itemView.findViewById<PlayingView>(R.id.interact_list_item_playing_icon)
        private val playingBgView = itemView.findViewById<View>(R.id.interact_list_item_playing_bg)
        private val titleView: FocusedTextView = itemView.findViewById(R.id.interact_list_item_title)
        private val subTitleView: FocusedTextView = itemView.findViewById(R.id.interact_list_item_sub_title)

        fun getItemPosition(): Int {
            return itemPosition
        }

        fun setItemPosition(position: Int) {
            this.itemPosition = position
        }

        fun getPicView(): AsyncImageView {
            return picView
        }

        fun getTitleView(): FocusedTextView = titleView

        fun getSubTitleView(): FocusedTextView = subTitleView

        /**
         * Selected shows the playing icon and its backdrop and sets the item background;
         * unselected hides both and clears the background.
         */
        fun setSelectedState(b: Boolean) {
            if (b) {
                playingView.visibility = View.VISIBLE
                playingBgView.visibility = View.VISIBLE
                playingView.show()
                val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst() as Context, R.drawable.interact_list_item_bg) ?: throw Error("drawable is null")
                itemView.background = drawable
            } else {
                playingView.visibility = View.GONE
                playingBgView.visibility = View.GONE
                playingView.hide()
                itemView.background = null
            }
        }

        /**
         * Called from onViewRecycled so a reused holder does not carry animators or a showing
         * playing icon into its next binding.
         */
        fun recycle() {
            picAnimator?.cancel()
            picAnimator = null
            bgAnimator?.cancel()
            bgAnimator = null
            playingView.hide()
        }

        fun startAnimations() {
            picAnimator = picView.animate()
            picAnimator?.interpolator = DecelerateInterpolator(1.5f)
            bgAnimator = playingBgView.animate()
            bgAnimator?.interpolator = DecelerateInterpolator(1.5f)
        }

        fun setPlaying(playing: Boolean) {
            playingView.setPlayingTextVisible(playing)
        }

        /**
         * Focused cards use white_90 for the title and white_70 for the subtitle; unfocused cards
         * use white_70 and white_30.
         */
        fun updateTextColors(focus: Boolean) {
            if (focus) {
                titleView.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.white_90))
                subTitleView.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.white_70))
            } else {
                titleView.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.white_70))
                subTitleView.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.white_30))
            }
        }

        init {
            // Text colours follow focus directly, while the bold title and selected state are
            // managed together with the shared focusedView.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                InteractListAdapter.applyFocus(this, hasFocus)
                if (hasFocus) {
                    val prevView = getFocusedView(this@InteractListAdapter)
                    // Clears the card remembered when focus last left without moving. It is looked
                    // up through this card's parent, so the remembered view must still be a child
                    // there.
                    if (prevView != null) {
                        ((v.parent as? RecyclerView)?.getChildViewHolder(prevView) as? ItemViewHolder)?.let {
                            it.titleView.paint?.isFakeBoldText = false
                            it.setSelectedState(false)
                        }
                        setFocusedView(this@InteractListAdapter, null)
                    }
                    titleView.paint?.isFakeBoldText = true
                    setSelectedState(true)
                } else {
                    // If the parent is not a CommonRecyclerView, both sides of the check are null
                    // and therefore equal, so the view is kept as selected.
                    val recyclerView = v.parent as? CommonRecyclerView
                    //焦点位置未变化时记录当前 view，保留选中状态
                    if (recyclerView?.getTempNewFocusPosition() == recyclerView?.currentFocusPosition) {
                        // Keeps the bold title and selected look, and remembers the view so the
                        // next focused card can clear it.
                        setFocusedView(this@InteractListAdapter, v)
                    } else {
                        setFocusedView(this@InteractListAdapter, null)
                        titleView.paint?.isFakeBoldText = false
                        setSelectedState(false)
                    }
                }
            }
            itemView.setOnClickListener {
                // Reports the bind-time index into the stream list; with no listener set, a click
                // does nothing.
                getItemClickListener()?.onItemClick(itemPosition)
            }
        }
    }

    /**
     * These helpers let the holder's listener reach the adapter's private focusedView and the
     * holder's own colour update.
     */
    companion object {
        private fun setFocusedView(interactListAdapter: InteractListAdapter, view: View?) {
            interactListAdapter.focusedView = view
        }

        private fun getFocusedView(interactListAdapter: InteractListAdapter): View? {
            return interactListAdapter.focusedView
        }

        private fun applyFocus(holder: ItemViewHolder, focus: Boolean) {
            holder.updateTextColors(focus)
        }
    }
}
