/*
 * Binds a small video in a user's search results and reports how the card is focused and clicked.
 * Gaining focus enlarges the info strip, shows the title and sends the card's vertical screen
 * center to the presenter. Losing focus collapses the strip and reports the stay result through
 * `SearchTimer`. A click requests playback, logs it, and sets `clicked`, so the next focus gain
 * does not restart the search timer. `bind` supplies the ids and the bean that these listeners
 * read, and resets `clicked`.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.util.SearchImageBinder
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.ui.VUIUtils

class UserSmallVideoHolder(mRootView: View, private val presenter: SearchCardCallback?) :
    RecyclerView.ViewHolder(
        mRootView
    ) {

    /**
     * Reused buffer for `getLocationOnScreen`, so each focus change does not allocate a new array.
     */
    private val loc = IntArray(2)
    private val coverImage: AsyncImageView = mRootView.findViewById(R.id.aiv_item_img)
    private val diggCountView: TextView = mRootView.findViewById(R.id.tv_digg_count)
    private val titleView: TextView = mRootView.findViewById(R.id.small_video_title)
    private val infoBackground: View = mRootView.findViewById(R.id.video_info_bg)
    /**
     * The cast needs the info background's parent to be a `RelativeLayout`; the listener changes
     * this object and assigns it back to trigger a relayout.
     */
    private val infoLayoutParams: RelativeLayout.LayoutParams =
        infoBackground.layoutParams as RelativeLayout.LayoutParams
    private var authorId: String? = ""
    private var feedIndex = 0
    private var sourceId = 0
    private var viewTime = 0L
    private var smallVideo: SearchSmallVideoBean? = null
    private var clicked = false


    init {
        mRootView.setOnFocusChangeListener { view, hasFocus ->
            mRootView.isSelected = hasFocus
            if (hasFocus) {
                // Focus coming back after a click uses up the flag instead of marking a new search
                // start.
                if (clicked) {
                    clicked = false
                } else {
                    SearchTimer.markSearchStart()
                }
                infoLayoutParams.height = VUIUtils.dp2px(55f)
                infoBackground.layoutParams = infoLayoutParams
                infoBackground.alpha = 0.8f
                titleView.visibility = View.VISIBLE
                titleView.textSize = 18f
                diggCountView.textSize = 15f
                diggCountView.paint.isFakeBoldText = false
                mRootView.getLocationOnScreen(loc)
                // Gives the vertical center of the card on screen; for example, a top of 300 px
                // and a height of 200 px give 400.
                val position = loc[1] + mRootView.height / 2
                presenter?.setSelectedTab(position)
            } else {
                infoLayoutParams.height = VUIUtils.dp2px(40f)
                infoBackground.layoutParams = infoLayoutParams
                infoBackground.alpha = 1.0f
                titleView.visibility = View.GONE
                diggCountView.paint.isFakeBoldText = true
                // Reports with `sourceId`, `feedIndex` and `viewTime` from the most recent `bind`.
                SearchTimer.reportSearchStayResult(
                    presenter, sourceId, smallVideo, 1, feedIndex,
                    "user_single_small", viewTime
                )
            }
        }
        mRootView.setOnClickListener { view: View ->
            smallVideo?.let {
                presenter?.tryPlayVideo(sourceId, feedIndex)
                // Logged with the `"detail"` value alongside the play request; both use the ids
                // stored by `bind`.
                presenter?.reportClickLog(
                    sourceId, it, 1,
                    feedIndex, "user_single_small",
                    "detail", viewTime
                )
                clicked = true
            }
        }
    }

    @SuppressLint("SetTextI18n")

    fun bind(bean: SearchSmallVideoBean, feedIndex: Int, authorId: String, sourceId: Int, viewTime: Long){
        // Reset on each bind, so a recycled holder does not carry a pending click flag into a new
        // item.
        clicked = false
        this.sourceId = sourceId
        this.viewTime = viewTime
        smallVideo = bean
        presenter?.reportShowLog(
            sourceId, bean, 1, feedIndex,
            "user_single_small", viewTime
        )
        // Shows the digg count in Chinese count formatting followed by a suffix.
        diggCountView.text = NumberFormatUtils.formatCountChinese(bean.diggCount) + "人点赞"
        SearchImageBinder.bindSmallVideo(bean, coverImage, 3, 1)
        titleView.text = bean.videoTitle
        this.feedIndex = feedIndex
        this.authorId = authorId
    }
}
