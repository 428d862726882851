/*
 * Feeds a RecyclerView of video cards for the play-control layer, with a fixed run of placeholder
 * cards while the list is still empty. View types come from getGeneralItemType; createItemHolder
 * turns them into a card or placeholder holder; bindItemAt then routes each real row to
 * bindCardAtPosition or bindIndexItem. Shared state ties these together: selectedVideoId and
 * selectedTitle mark the playing row, selectedBean sets the color theme of every card, and
 * currentBean holds the row being bound so buildBadge can read it. Exposure is reported on each
 * card bind, while focus reports are logged at most once per position until resetReported clears
 * them.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.cards

import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.applyLabelStyle
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.impression.ImpressionItemUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.adapter.PlayControlAdapter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.library.common.widget.ImpressionRecyclerAdapter
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter

class PlayListAdapter(context: Context) : ImpressionRecyclerAdapter<StreamBean>(context) {
    /**
     * Fetched once from PluginServiceLocator in init; nothing shown here reads it afterwards.
     */
    private val actionService: StreamActionService

    private var selectedVideoId: String? = null
    private var selectedTitle: String? = null
    private var selectedBean: StreamBean? = null
    /**
     * Set by bindItemAt just before each card bind, so it always matches the row that buildBadge
     * is labelling.
     */
    private var currentBean: StreamBean? = null
    /**
     * When non-null, counts as an extra row at position 0. It shifts getItem indexing, the item
     * count and the start-of-list insert index by one.
     */
    private var headerBean: StreamBean? = null
    private var videoLayerListener: VideoLayerCondition? = null

    /**
     * Positions already sent by reportImpression, so focusing the same card again sends no second
     * event until resetReported empties the list.
     */
    private val loggedPositions = java.util.ArrayList<Int>()
    private var contentType: String? = null

    private var sourceTag: String? = null

    /**
     * Number of placeholder cards shown while items is empty; with zero, an empty list shows no
     * rows at all.
     */
    private var placeholderCount = 5

    override fun getGeneralSpanSize(i: Int): Int {
        return 1
    }

    /**
     * Fixes each placeholder at 204 by 148 dp with an 18 dp right margin, so an empty list keeps
     * the card row's footprint.
     */
    private class PlaceholderViewHolder(rootView: View) : ImpressionViewHolder(rootView) {
        init {
            rootView.layoutParams.run {
                width = VUIUtils.dp2px(204f)
                height = VUIUtils.dp2px(148f)
                (rootView.layoutParams as? RecyclerView.LayoutParams)?.rightMargin = VUIUtils.dp2px(18f)
            }
        }
    }

    fun setSourceTag(sourceTag: String?) {
        this.sourceTag = sourceTag
    }

    fun getSourceTag(): String? {
        return sourceTag
    }

    /**
     * Precedence matters. The placeholder check comes first, so an empty list with placeholders
     * enabled gives type 106 at every position, even when a header is set. Position 0 with a
     * header gives 104, or 0 once items are empty. Any other row takes popBoardViewType from its
     * bean, and 0 if the bean or that value is missing.
     */
    override fun getGeneralItemType(i: Int): Int {
        if (items.isEmpty() && placeholderCount > 0) {
            return 106
        }

        if (headerBean != null && i == 0) {
            return if (items.size > 0) {
                104
            } else {
                0
            }
        }

        val item = getItem(i)
        item?.let {
            return item.businessModel?.popBoardViewType ?: 0
        }
        return 0
    }

    /**
     * Any type except 106 gets a ChannelCardView holder, so types 0, 103 and 104 all share the
     * card layout.
     */
    private fun createItemHolder(parent: ViewGroup, i: Int): ImpressionViewHolder {
        return if (i != 106) {
            ImpressionViewHolder(ChannelCardView(parent.context))
        } else {
            PlaceholderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_pop_video_place_holder,
                    parent,
                    false
                )
            )
        }
    }

    override fun onCreateGeneralViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createItemHolder(group, i)
    }

    override fun onBindGeneralViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindItemAt(viewHolder as ImpressionViewHolder, i)
    }

    override fun getImpressionType(): Int = 1

    override fun getImpressionTag(): String {
        // Falls back to "video" until setContentType supplies a non-null value.
        return contentType ?: "video"
    }

    /**
     * A group_id of 0 is sent as an empty id and a null title as an empty schema, so
     * initImpression never gets null strings.
     */
    override fun bindItem(viewHolder: ImpressionViewHolder, dataBean: StreamBean) {
        val itemId = if (dataBean.group_id != 0L) dataBean.group_id.toString() else ""
        val detailSchema = if (dataBean.title != null) dataBean.title else ""
        val impressionViewHolder = ImpressionItemUtils.castImpressionHolder(viewHolder)
        impressionViewHolder?.initImpression(105, itemId, detailSchema, "")
        resumeImpression(impressionViewHolder)
    }

    init {
        // A fresh mutable list, so the clear and addAll calls below never touch a caller's
        // collection.
        items = ArrayList()
        val obtainService =
            PluginServiceLocator.obtainService(ActionComponents::class.java)
        actionService = obtainService.streamActionService
        placeholderCount = 5
    }

    /**
     * Reports exposure on every bind, then fills the card with title, badge, cover and playing
     * state, and installs a focus listener that captures this bean and position.
     */
    private fun bindCardAtPosition(viewHolder: ImpressionViewHolder, dataBean: StreamBean, i: Int) {
        reportExposure(dataBean, i)
        viewHolder.itemView.tag = getItemViewType(i)
        val cardView = viewHolder.itemView as ChannelCardView
        val generalItemType = getItemViewType(i)
        // Type 103 prefers businessModel.name and falls back to title when name is null or empty.
        // For example, name "Live" with title "Ep 1" shows "Live" on a type-103 card and "Ep 1" on
        // any other type.
        val title = if (generalItemType == 103)
            (if (dataBean.businessModel.name.isNullOrEmpty()) dataBean.title else dataBean.businessModel.name)
        else
            dataBean.title
        cardView.applyLayout(getCardSpan(), hasTwoLineTitle = false, subtitleVisible = false)

        // Overlays / badges
        val badge = buildBadge()
        cardView.bind(
            imageUrl = "",
            title = title,
            subtitle = "",
            cornerLabelInfo = dataBean.businessModel.rtLabel,
            leftBottomLabel = badge
        )

        // Cover image
        ImageBindUtils.instance.bindCover(cardView.mAivCover, dataBean)

        // Playing state and color theme
        cardView.setPlaying(dataBean.video_id == selectedVideoId)

        // Uses selectedBean rather than this row's bean, so every card takes the same theme from
        // the selected stream.
        cardView.applyColorTheme(PremiumStreamChecker.isPremiumStream(selectedBean))

        // Copies the selected title into the bean. The card was already bound with the old title
        // above, so the new one reaches the screen on a later bind.
        if (dataBean.video_id == selectedVideoId) {
            selectedTitle?.let {
                if (!it.isNullOrEmpty() && dataBean.title != it) {
                    dataBean.title = it
                }
            }
        }

        // Replaced on every bind, so the listener always holds the bean and position from the
        // latest bind of this view.
        viewHolder.itemView.setOnFocusChangeListener { _, hasFocus ->
            (viewHolder.itemView as? ChannelCardView)?.setSelectedState(hasFocus)
            if (hasFocus) {
                reportImpression(dataBean, i)
                // Sends the album label with "group_tag", or an empty string when there is none,
                // so a focus event always carries the value.
                if (!TextUtils.isEmpty(dataBean.businessModel.album_label)) {
                    AppLogCompat.onEventV3("group_tag", *arrayOf(dataBean.businessModel.album_label))
                } else {
                    AppLogCompat.onEventV3("group_tag", *arrayOf(""))
                }
            }

            if (hasFocus) {
                // Shift the list left when the last of more than four items gets focus
                mOwnerRecyclerView.translationX = if (i == items.size - 1) {
                    if (items.size > 4) VUIUtils.dp2px(-36f).toFloat() else 0f
                } else {
                    0f
                }
            }
        }
    }

    /**
     * Picks the left-bottom label from videoType. Type 3 shows the digg count unless banDigg is 1,
     * type 1 shows the watch count, and type 2 shows the label text. Any other type, including a
     * banned type 3, gets no badge. A missing count is formatted as 0.
     */
    private fun buildBadge(): LeftBottomLabel? {
        if (currentBean == null) return null
        when (currentBean?.businessModel?.videoType) {
            3 -> {
                if (currentBean?.banDigg != 1) {
                    val diggCount: String =
                        NumberFormatUtils.formatCountChinese(currentBean?.action?.digg_count ?: 0)
                    return LeftBottomLabel(0, diggCount)
                }
            }
            1 -> {
                val playCount: String =
                    NumberFormatUtils.formatCountChinese(currentBean?.video_detail_info?.video_watch_count ?: 0)
                return LeftBottomLabel(1, playCount)
            }
            2 -> {
                val labelName = currentBean?.businessModel?.label ?: ""
                return LeftBottomLabel(3, labelName)
            }
        }
        return null
    }

    /**
     * Index-style row. The playing entry gets an animated play flag and a bold number, and is
     * marked activated only while the number's parent view lacks focus. Every other row has these
     * reset, because recycled holders keep their old state.
     */
    private fun bindIndexItem(titleHolder: PlayControlAdapter.TitleHolder, dataBean: StreamBean) {
        titleHolder.itemView.tag = 102
        titleHolder.numText.text = dataBean.businessModel.seq.toString()
        if (dataBean.video_id == selectedVideoId) {
            titleHolder.playFlag.startAnimation()
            UIUtils.setViewVisibility(titleHolder.playFlag, View.VISIBLE)
            val parentGroup = titleHolder.numText.parent as ViewGroup
            titleHolder.numText.paint.isFakeBoldText = true
            titleHolder.itemView.isActivated = !parentGroup.isFocused
        } else {
            titleHolder.playFlag.stopAnimation()
            titleHolder.numText.paint.isFakeBoldText = false
            UIUtils.setViewVisibility(titleHolder.playFlag, View.GONE)
            titleHolder.itemView.isActivated = false
        }
        applyLabelStyle(
            titleHolder.cornerLabel,
            dataBean.businessModel.rtLabel,
            true
        )
        titleHolder.itemView.isFocusable = true
        titleHolder.itemView.visibility = View.VISIBLE
    }

    /**
     * Placeholders need only the base binding. With a header set and items present, index 0 is
     * skipped here; every other index in range binds through getItem.
     */
    override fun bindItemAt(viewHolder: ImpressionViewHolder, index: Int) {
        super.bindItemAt(viewHolder, index)
        if (viewHolder is PlaceholderViewHolder) {
            return
        }
        if (index in 0 until getGeneralItemCount()) {
            if (headerBean == null || index != 0 || items.size <= 0) {
                getItem(index)?.let {
                    currentBean = it
                    if (viewHolder is PlayControlAdapter.TitleHolder) {
                        bindIndexItem(viewHolder, it)
                    } else {
                        bindCardAtPosition(viewHolder, it, index)
                    }
                }
            }
        }
    }

    private fun reportImpression(videoBean: StreamBean?, index: Int) {
        // The position is recorded even when neither branch reports, for example for hot-related
        // data, so that row is never checked again until reset.
        if (videoBean == null || loggedPositions.contains(index)) return
        if (videoBean.businessModel.category_name == "author") {
            PlayControlReporter.reportPgc(
                videoBean.log_pb?.impr_id,
                videoBean.group_id,
                videoBean.user_info?.userId,
                index,
                2
            )
        } else if (!videoBean.isHotRelatedData() && videoBean.hot_info == null) {
            PlayControlReporter.reportRecommendMore(
                videoBean.log_pb?.impr_id,
                videoBean.group_id,
                videoBean.user_info?.userId,
                index,
                2
            )
        }
        loggedPositions.add(index)
    }

    private fun reportExposure(videoBean: StreamBean?, index: Int) {
        // A bean with hot_info reports only the hot-list event, then returns before the category
        // checks.
        if (videoBean == null) return
        val hotInfo = videoBean.hot_info
        if (hotInfo != null) {
            PlayControlReporter.reportHotListRelatedVideo(
                hotInfo.hot_id,
                hotInfo.realLabel,
                hotInfo.rank,
                videoBean.group_id,
                index,
                0
            )
            return
        }
        if (videoBean.businessModel.category_name == "author") {
            PlayControlReporter.reportPgc(
                videoBean.log_pb?.impr_id,
                videoBean.group_id,
                videoBean.user_info?.userId,
                index,
                0
            )
        }
        if (videoBean.businessModel.category_name == "xg_tv_inner") {
            PlayControlReporter.reportRecommendMore(
                videoBean.log_pb?.impr_id,
                videoBean.group_id,
                videoBean.user_info?.userId,
                index,
                0
            )
        }
        if (videoBean.hot_info != null) {
            HotTopicReporter.reportRelatedVideoShow(videoBean)
        }
    }

    fun resetReported() {
        loggedPositions.clear()
    }

    /**
     * Three items with a header give 4 rows; an empty list with placeholderCount 5 gives 5
     * placeholder rows.
     */
    override fun getGeneralItemCount(): Int {
        // Placeholder cards are shown while the list is empty
        if (items.isEmpty() && placeholderCount > 0) {
            return placeholderCount
        }
        return if (headerBean == null) items.size else items.size + 1
    }

    fun selectVideo(videoId: String?) {
        setSelectedVideo(videoId, true)
    }

    fun setSelectedBean(videoBean: StreamBean?) {
        if (videoBean != null) {
            selectedBean = videoBean
        }
    }

    fun setSelectedVideo(videoId: String?, notify: Boolean) {
        // A null id or the id already selected changes nothing, which also skips a redundant
        // refresh.
        if (videoId != null && selectedVideoId != videoId) {
            selectedVideoId = videoId
            if (notify) {
                notifyDataSetChanged()
            }
        }
    }

    fun setSelectedVideoWithTitle(videoId: String?, title: String?) {
        setSelectedVideoAndTitle(videoId, title, true)
    }

    /**
     * Unlike setSelectedVideo, this runs even for the same id, and a null title clears
     * selectedTitle.
     */
    fun setSelectedVideoAndTitle(videoId: String?, title: String?, notify: Boolean) {
        if (videoId == null) return
        selectedVideoId = videoId
        selectedTitle = title
        if (notify) notifyDataSetChanged()
    }

    fun replaceItems(dataList: List<StreamBean?>?) {
        // A null or empty list keeps the current items but still refreshes the view.
        if (dataList.isNullOrEmpty()) {
            notifyDataSetChanged()
            return
        }
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    fun appendItems(dataList: List<StreamBean?>?) {
        if (!dataList.isNullOrEmpty()) {
            // Taken before the add, so it is the first new row's position. With four items and no
            // header, adding three inserts rows 4 to 6.
            val originSize = getGeneralItemCount()
            val newSize = dataList.size
            val showedPlaceholders = items.isEmpty() && placeholderCount > 0
            items.addAll(dataList)
            // Placeholder rows are replaced rather than shifted, so a range insert would not
            // match; the whole list is redrawn instead.
            if (showedPlaceholders) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(originSize, newSize)
            }
        }
    }

    fun insertItems(dataList: List<StreamBean>?, inStart: Boolean) {
        if (dataList.isNullOrEmpty()) return
        if (inStart) {
            // Index 1 keeps new entries after the first element when a header is set.
            items.addAll(if (headerBean == null) 0 else 1, dataList)
        } else {
            items.addAll(dataList)
        }
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItems(): List<StreamBean?> {
        return items
    }

    fun getItem(position: Int): StreamBean? {
        // The bounds check uses the raw position, and the header offset is applied after it.
        if (position >= items.size || position < 0) {
            return null
        }
        return if (headerBean == null) items[position] else items[position - 1]
    }

    fun setContentType(contentType: String?) {
        if (contentType == null) return
        this.contentType = contentType
    }

    fun setVideoLayerListener(listener: VideoLayerCondition?) {
        videoLayerListener = listener
    }

    fun setPendingBean(videoBean: StreamBean?) {
        // Unlike setSelectedBean, this accepts null and clears the selection that sets the card
        // theme.
        selectedBean = videoBean
    }

    private fun getCardSpan(): Int = 1
}
