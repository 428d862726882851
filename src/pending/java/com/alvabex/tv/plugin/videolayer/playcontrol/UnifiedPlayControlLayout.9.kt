package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.command.BaseLayerCommand

class UnifiedPlayControlLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler,
    LongVideoCallback, PlayControlView {

    companion object

    private var coverImage: ImageView? = null
    /**
     * These state objects are compared by identity with entries of items. indexOf and
     * findViewHolderForItem find them only while the same instances stay in that list.
     */
    private var historyItem = PlayControlState()
    private var authorItem = PlayControlState()
    private var authorItem2 = PlayControlState()
    private var authorState = PlayControlState()
    private var playItem = PlayControlState()
    private var items: MutableList<PlayControlState>? = ArrayList()
    private var mainPanel: PlayListAdapter? = null
    private var playHelper: SpeedListViewHelper? = null
    private var episodeItem = PlayControlState()
    private var categoryItem = PlayControlState()
    private var btnHotTopic: CommonButton? = null

    private lateinit var mBtnSearch: CommonButton
    private lateinit var mBtnAuthorPage: CommonButton
    private lateinit var mBtnGoSet: CommonButton
    private var btnIncentiveFree: CommonButton? = null

    private var moreButton: CommonButton? = null

    private fun bindListeners() {
        // The margin is set only on gaining focus. This method never resets it on losing focus.
        mBtnGoSet.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) mBtnGoSet.setIconMarginRight(6f)
        }

        // The flag is read on each click, so the setting takes effect without binding the
        // listeners again.
        mBtnGoMore.setOnClickListener {
            if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
                addAspectRatioItem()
            } else {
                // If playItem is not in the list, indexOf returns -1 and the scroll goes to
                // adapter position 1.
                val position = items!!.indexOf(playItem)
                mRecyclerView.scrollToPosition(position + 2)
                // The row for playItem is looked up after layout, because scrollToPosition binds
                // it only on a later pass.
                post {
                    val viewHolder = findViewHolderForItem(playItem)
                    viewHolder?.itemView?.requestFocus()
                }
                PlayControlReporter.reportControlFunction("more", 1)
            }
        }
        // This flag is read once, at bind time. If the flag is off here, the resolution button
        // gets no click listener from this method, even if the flag is turned on later.
        if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
            mBtnGoResolution.setOnClickListener { 
                PlayControlReporter.reportInteractionClick("clarity")
                addMoreItem()
            }
        }
        mBtnGoSet.setOnClickListener {
            if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
                addMoreItem()
            } else {
                scrollToSettingAndFocus()
            }
        }

        mBtnSearch.setOnClickListener {
            // The button label decides the action. The default label opens a plain search, and any
            // other label searches with searchKeyword. The report below always sends the label
            // text that was shown.
            if (mBtnSearch.textView.text == resources.getString(R.string.play_control_search_default_text)) {
                openSearch()
                // 上报搜索tab被点击事件
                PlayControlReporter.reportSearchTabEnter(currentStream?.businessModel?.category_name)
            } else {
                openSearch(searchKeyword)
                PlayControlReporter.reportTrendingWords(searchKeyword, searchTitle, 1)
            }
            PlayControlReporter.reportSearch(mBtnSearch.textView.text.toString(), 1)
        }

        btnHotTopic?.setOnClickListener {
            //打点 热点条下发的引导贴纸点击事件
            HotTopicReporter.reportHotListGuideStickerClick(currentStream)
            // The control is shown before the command runs, so the layer that reacts to the
            // command finds the panel visible.
            showControl()
            videoLayer2?.execCommand(BaseLayerCommand(10075))
            // Each field can be null when the stream or its hot_info or log_pb is missing. The
            // nulls are passed to the reporter as they are.
            val hotId = currentStream?.hot_info?.hot_id
            val label = currentStream?.hot_info?.realLabel
            val trendingWordsRank = currentStream?.hot_info?.rank
            val imprId = currentStream?.log_pb?.impr_id
            PlayControlReporter.reportVideoHotBar(hotId, label, trendingWordsRank, imprId, 1)
        }

        mBtnAuthorPage.setOnClickListener {
            PlayControlReporter.reportPgcWithSource(
                currentStream?.log_pb?.impr_id, currentStream?.group_id,
                currentStream?.user_info?.userId, 0, 1, "control_panel_pgc_video_all",
                "click_pgc_profile"
            )
            // create_time is used when authorService.canPlay accepts the stream, otherwise
            // publish_time. If the chosen field is null, null is passed to buildPlayIntent.
            val openTime = if (authorService.canPlay(currentStream)) {
                currentStream?.create_time
            } else {
                currentStream?.publish_time
            }
            val intent = authorService.buildPlayIntent(
                context, 1, currentStream?.user_info?.user_id, currentStream?.group_id,
                "control_panel_pgc_video_all", currentStream?.log_pb?.impr_type, openTime?.toLong()
            )
            context.startActivity(intent)
        }
    }

    private var titleView: MiddleImageTextView? = null
    private lateinit var mRecyclerView: CommonRecyclerView
    private var progressBar: TvFullScreenProgressBar? = null

    private var functionHeaderView: View? = null
    private var functionContainer: LinearLayout? = null
    private var contentView: View? = null
    private var contentView2: View? = null

    private lateinit var mBtnGoMore: CommonButton
    private lateinit var mBtnGoResolution: CommonButton

    private var keyCodeResetter: VideoProgressController? = null

    private var listener: PlayControlListAdapter? = null

    private fun scrollToFirstPlayable() {
        var firstPlayable = -1
        // index of the last item whose position is neither 15 nor 16 and below 20
        items?.forEachIndexed { index, item ->
            if (item.position == 15 || item.position == 16 || item.position >= 20) {
                return@forEachIndexed
            }
            firstPlayable = index
        }
        // Moves one past the last item whose position is neither 15 nor 16 and below 20. With
        // positions [1, 2, 15, 21] the last match is index 1, so this becomes 2. If nothing
        // matches, the index stays -1 and becomes 0.
        firstPlayable++
        mRecyclerView.scrollToPosition(firstPlayable + 2)
        // The view holder exists only after the layout pass that follows scrollToPosition, so the
        // lookup waits for the next frame. If the row is still not bound, nothing takes focus.
        post {
            mRecyclerView.findViewHolderForAdapterPosition(firstPlayable + 2)?.let {
                // The card is the second child of the row, so rows with fewer than two children
                // are skipped.
                if (it.itemView is ViewGroup && (it.itemView as ViewGroup).childCount >= 2) {
                    val card = (it.itemView as ViewGroup).getChildAt(1)
                    findActivatedChild(card as? ViewGroup)?.requestFocus()
                }
            }
        }
    }

    private fun scrollToNextPlayable() {
        var nextPlayable = -1
        // index of the last item whose position is neither 15 nor 16 and below 20
        items?.forEachIndexed { index, item ->
            if (item.position == 15 || item.position == 16 || item.position >= 20) {
                return@forEachIndexed
            }
            nextPlayable = index
        }
        // If the item right after the last match has position 15, that item is stepped over and
        // the one after it is used. Positions [1, 15, 3] give last match 2, then 3. Positions [1,
        // 2, 15, 4] give last match 3, then 4.
        if (items!![nextPlayable + 1].position == 15) {
            nextPlayable += 2
        } else {
            nextPlayable++
        }
        mRecyclerView.scrollToPosition(nextPlayable + 2)
        post {
            mRecyclerView.findViewHolderForAdapterPosition(nextPlayable + 2)?.let {
                if (it.itemView is ViewGroup && (it.itemView as ViewGroup).childCount >= 2) {
                    val card = (it.itemView as ViewGroup).getChildAt(1)
                    findActivatedChild(card as? ViewGroup)?.requestFocus()
                }
            }
        }
    }

    private fun scrollToSettingAndFocus() {
        var settingsIndex = -1
        // index of the last item whose position is neither 15 nor 16 and below 20
        items?.forEachIndexed { i, item ->
            if (item.position == 15 || item.position == 16 || item.position >= 20) {
                return@forEachIndexed
            }
            settingsIndex = i
        }
        // Uses the same rule as scrollToFirstPlayable. The settings row is the first one after the
        // last item that is not 15, 16 or 20 and above.
        settingsIndex++
        mRecyclerView.scrollToPosition(settingsIndex + 2)
        post {
            mRecyclerView.findViewHolderForAdapterPosition(settingsIndex + 2)?.let {
                if (it.itemView is ViewGroup && (it.itemView as ViewGroup).childCount >= 2) {
                    val card = (it.itemView as ViewGroup).getChildAt(1)
                    findActivatedChild(card as? ViewGroup)?.requestFocus()
                }
            }
        }

        // This is reported on every click, even when no row gets focus.
        PlayControlReporter.reportControlFunction("setting", 1)
    }

}
