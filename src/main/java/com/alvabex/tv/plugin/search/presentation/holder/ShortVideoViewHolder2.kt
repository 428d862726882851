/*
 * Binds one short-video search result into a channel card: title, a subtitle of author and publish
 * time, a corner label, an optional watch-count label and a cover sized to the horizontal card.
 * The holder serves regular search cards and single-author cards in an author feed, and compact
 * layout changes which positions reach tryPlayVideo. The listeners set up in init read state
 * stored by bind. The clicked flag links a click to the next focus gain, so focus returning after
 * a click does not restart the search timer. When showLocation is set, gaining focus hands the
 * card's vertical screen centre to the presenter and marks the card as focused in the author card
 * view.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.getCardHoriHeightCover
import com.alvabex.tv.plugin.library.common.ui.getCardHoriWidth
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView as UiCardView
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.presentation.view.SingleAuthorShortCardView
import com.alvabex.tv.plugin.search.util.SearchImageBinder
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.search.util.SearchViewUtils
import com.alvabex.tv.plugin.utils.DateTimeFormat

class ShortVideoViewHolder2(cardView: UiCardView,
                            private val presenter: SearchCardCallback? = null,
                            authorCardView: SingleAuthorShortCardView? = null) : RecyclerView.ViewHolder(cardView) {

    private var bean: SearchShortVideoBean? = null
    private var isSingleAuthor = false
    private var showLocation = false
    private var isCompactLayout: Boolean = false
    private var watchTime: Long = 0L
    private var clicked = false
    /**
     * Read once when the holder is constructed, so a later settings change does not affect holders
     * that already exist.
     */
    private val authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()
    /**
     * Both positions stay -1 until the first bind.
     */
    private var position = -1
    private var cardPosition = -1
    private val location = IntArray(2)

    init {
        cardView.setOnFocusChangeListener { v, hasFocus ->
            cardView.setSelectedState(hasFocus)
            if (hasFocus) {
                // A focus gain right after a click clears the flag instead of marking a new search
                // start.
                if (!clicked) {
                    SearchTimer.markSearchStart()
                } else {
                    clicked = false
                }

                if (showLocation) {
                    cardView.getLocationOnScreen(location)
                    val y = location[1] + cardView.height / 2
                    presenter?.setSelectedTab(y)
                    authorCardView?.setCurrentFocusedView(cardView)
                }
            } else {
                if (isSingleAuthor) {
                    // Single-author cards report cardPosition as the position and position as the
                    // sub-position, with type 1, "user_single_short" and watchTime.
                    SearchTimer.reportSearchStayResult(presenter, cardPosition, bean as ResultItem?, 1, position, "user_single_short", watchTime)
                } else {
                    SearchTimer.reportSearchStayResult(presenter, position, bean as ResultItem?, 0)
                }
            }
        }
        cardView.setOnClickListener {
            bean?.let {
                // A regular card at position 3 calls tryPlayVideo(3, -1). A single-author card
                // with cardPosition 2 at position 4 calls tryPlayVideo(2, 4), and a compact card
                // at position 4 calls tryPlayVideo(0, 4).
                presenter?.tryPlayVideo(if (!isSingleAuthor && !isCompactLayout) position else cardPosition,
                        if (!isSingleAuthor && !isCompactLayout) -1 else position)
                if (isSingleAuthor) {
                    // 作者流中的单作者卡片
                    presenter?.reportClickLog(cardPosition, it as ResultItem, 1, position, "user_single_short", "detail", watchTime)
                } else {
                    // 搜索页中的普通卡片
                    presenter?.reportClickLog(position, it as ResultItem, 0, 0, "", "", 0L)
                }
                // Set after reporting so that the focus listener can tell the next focus gain
                // follows this click.
                clicked = true
            }
        }
    }

    fun bind(bean: SearchShortVideoBean, context: Context,
             position: Int, withLeftMargin: Boolean = false,
             cardPosition: Int = -1,
             watchTime: Long = 0L,
             isSingleAuthor: Boolean = false,
             hasAuthorButton: Boolean = false,
             showLocation: Boolean,
             isCompactLayout: Boolean = false) {
        // Cleared on every bind so that a click on the previous item cannot suppress the timer
        // start for this one.
        clicked = false
        this.isSingleAuthor = isSingleAuthor
        this.isCompactLayout = isCompactLayout
        this.showLocation = showLocation
        this.watchTime = watchTime
        this.bean = bean
        // 紧凑布局下cardPosition固定为0
        this.cardPosition = if (isCompactLayout) 0 else cardPosition
        this.position = position
        if (isSingleAuthor) {
            // The show log uses the cardPosition argument, not the stored value that compact
            // layout forces to 0.
            presenter?.reportShowLog(cardPosition, bean as ResultItem, 1, position, "user_single_short", watchTime)
        }
        if (isSingleAuthor && withLeftMargin) {
            // The cast requires the card to sit in a LinearLayout parent whenever a single-author
            // card asks for a left margin.
            val params = itemView.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = (SearchViewUtils.getCardWidth(5).toInt())
        }
        // NO_ID resets the upward focus target, so a recycled holder does not keep pointing at an
        // author button it no longer has.
        if (hasAuthorButton) {
            itemView.setNextFocusUpId(R.id.btn_go_author)
        } else {
            itemView.setNextFocusUpId(View.NO_ID)
        }
        val cardView = itemView as UiCardView
        cardView.applyLayout(1, buildSubtitle(context, bean).isNotEmpty(), false)

        val title = bean.title
        // 副标题：作者与发布时间
        val subTitle = buildSubtitle(context, bean)

        val labelInfo = LabelConstants.LabelInfo()
        labelInfo.text = bean.videoLabel
        //播放量
        val watchCount = if (WatchLimitChecker.shouldHideWatchCount()) null else LeftBottomLabel(1,
                NumberFormatUtils.formatCountChinese(bean.videoDetailInfo.video_watch_count))

        cardView.bind(imageUrl = "",
                title = title,
                subtitle = subTitle,
                cornerLabelInfo= labelInfo,
                leftBottomLabel = watchCount)

        // The cover is loaded here into the card's image view at the horizontal card width and
        // cover height.
        SearchImageBinder.bindShortVideo(bean = bean,
                view = cardView.mAivCover,
                w = getCardHoriWidth(),
                h = getCardHoriHeightCover())
    }

    /**
     * Returns an empty string if context or bean is null. With author display on, the result is
     * the author name, " · " and the time, and a missing user name leaves " · time". With author
     * display off, the result is the time followed by "发布". publishTime is treated as seconds and
     * multiplied by 1000 for the formatter, so 1700 becomes 1,700,000 ms.
     */
    private fun buildSubtitle(context: Context?, bean: SearchShortVideoBean?): String {
        context ?: return ""
        bean ?: return ""
        var suffix = ""
        val builder = StringBuilder()
        if (authorDisplayEnabled) {
            builder.append(bean.userInfo?.name ?: "").append(" · ")
        } else {
            suffix = "发布"
        }
        val timeStr = DateTimeFormat.getInstance(context).format(bean.publishTime * 1000L)
        builder.append(timeStr).append(suffix)
        return builder.toString()
    }
}
