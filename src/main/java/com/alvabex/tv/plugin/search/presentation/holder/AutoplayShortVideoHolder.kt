/*
 * Binds a short-video search result to a card and shows whether that card is the one now
 * autoplaying. `bind` fills in the label, title, watch/publish line, duration and cover, then
 * registers `autoplayListener` with the presenter. The progress and tab-click callbacks compare
 * video ids and pass the result to `setPlaying`, which switches the playing indicator, the
 * activated state, the duration label and the bold description. Clicks ask the presenter to play
 * this item's index. Focus on the page's last item locks directional keys until focus moves on,
 * and instances come from `Factory.create`.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants.LabelInfo
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.UserVipInfo
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper
import com.alvabex.tv.plugin.library.common.widget.PlayingView
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.presentation.presenter.SearchAutoplayView
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.DateTimeFormat
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity

class AutoplayShortVideoHolder(itemView: View, val presenter: SearchCardCallback?) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Read once per holder; when true, `init` hides the play count and lets the description use
     * three lines instead.
     */
    private val isCompact = WatchLimitChecker.shouldHideWatchCount()
    val descView = itemView.findViewById<TextView>(R.id.stream_desc)
    private val cornerTextView = itemView.findViewById<TextView>(R.id.corner_text)
    private val coverImage = itemView.findViewById<AsyncImageView>(R.id.stream_item_image)
    private val bottomLabelContainer =
        itemView.findViewById<LinearLayout>(R.id.left_bottom_label_container)
    private val bottomLabelView = itemView.findViewById<TextView>(R.id.left_bottom_label)
    private val playCountView = itemView.findViewById<TextView>(R.id.stream_item_play_count)
    private val playingView: PlayingView? = itemView.findViewById(R.id.playing_view)
    /**
     * Stays null until the first `bind` with a `SearchSmallVideoBean`, so clicks do nothing before
     * then.
     */
    private var smallVideo: SearchSmallVideoBean? = null
    private var itemIndex = 0
    /**
     * Records whether the directional-key lock is installed, so the focus listener installs or
     * removes it only on a change of state.
     */
    private var focusLocked = false

    private val autoplayListener = object : SearchAutoplayResultScene.AutoplayCallback {
        override fun onPlayEntityChanged(inquirer: VideoStateInquirer?, entity: PlayEntity?) {

        }

        override fun onVipInfoUpdated(info: UserVipInfo?) {
            super.onVipInfoUpdated(info)
        }

        override fun onPlayEntityProgress(
            inquirer: VideoStateInquirer?,
            entity: PlayEntity?,
            position: Long?
        ) {
            // Runs on each progress tick, so the playing state is re-derived from the playing
            // entity's id each time.
            setPlaying(smallVideo?.videoId == entity?.videoId)
        }

        override fun onTabItemClick(
            position: Int,
            category: String?,
            videoId: String,
            tabName: String
        ) {
            setPlaying(smallVideo?.videoId == videoId)
        }

        override fun onDetailReload(event: DetailReloadEvent) {

        }

        override fun onTabSelected(tabName: String) {

        }
    }

    init {
        bottomLabelView?.paint?.isFakeBoldText = true
        if (isCompact) {
            UIUtils.setViewVisibility(playCountView, View.GONE)
            descView?.maxLines = 3
        }

        itemView.setOnClickListener {
            smallVideo?.let {
                // `setPlaying(true)` sets `isActivated`, so clicking the card that is already
                // playing skips the click log but still asks for playback.
                if (!itemView.isActivated) {
                    presenter?.reportClickLog(itemIndex, it, 0, 0, "", "", 0L)
                }
                presenter?.tryPlayVideo(itemIndex, -1)
            }

        }
        itemView.setOnFocusChangeListener { v, hasFocus ->
            descView?.paint?.isFakeBoldText = hasFocus || itemView.isActivated
            val callback = presenter
            // The lock applies only when the presenter is a `SearchAutoplayView`, it is not
            // loading, and this is the last item of the page; for example, `getPageIndex()`
            // returning 5 matches `itemIndex` 4.
            if (hasFocus && callback is SearchAutoplayView && callback.isLoading.not() && itemIndex == callback.getPageIndex() - 1) {
                if (!focusLocked) {
                    focusLocked = true
                    // Installs the key listener with only the second flag set; the `false` return
                    // below keeps the lock in place while focus stays here.
                    ViewShakeHelper.setDirectionalKeyListener(itemView, false, true, false, false)
                }
                return@setOnFocusChangeListener
            }
            // Any other focus event releases the lock: losing focus, gaining it while loading, or
            // gaining it on another index.
            if (focusLocked) {
                focusLocked = false
                ViewShakeHelper.setDirectionalKeyListener(itemView, false, false, false, false)
            }
        }
    }


    fun bind(data: ResultItem, pos: Int) {
        // Items of any other `ResultItem` type leave the holder as it was.
        if (data !is SearchSmallVideoBean) return
        setPlaying(data.videoId == (presenter as? SearchAutoplayView)?.getKeyword())
        smallVideo = data
        itemIndex = pos
        presenter?.reportShowLog(pos, data, 0, 0, "", 0L)
        // A label shows twice: as a styled corner badge, and as a prefix to the description with
        // two spaces, so label "A" and title "B" give "A  B".
        if (data.videoLabel.isNotEmpty()) {
            cornerTextView?.visibility = View.VISIBLE
            val info = LabelInfo()
            info.text = data.videoLabel
            val channelUiConf = ChannelUiConf()
            channelUiConf.cardRound = 4
            LabelStyleHelper.applyLabelStyle(cornerTextView, info, uiConf = channelUiConf)
            descView?.text = SpannableTextBuilder.create("")
                .append(data.videoLabel + "  ")
                .append(data.videoTitle)
                .build()
        } else {
            cornerTextView?.visibility = View.GONE
            descView?.text = data.videoTitle
        }

        // The watch count is formatted and joined with the publish time; `publishTime` is
        // multiplied by 1000 (as a `Long`) before it goes to the formatter.
        playCountView?.text = NumberFormatUtils.formatNumberString(data.videoWatchCount) + "次观看 · " +
                DateTimeFormat.getInstance(itemView.context).format(data.publishTime * 1000L) + "发布"
        bottomLabelView?.text = NumberFormatUtils.formatDuration(data.videoDuration)

        // Prefer the first thumbnail; fall back to the middle image when it has no url
        val thumbImage = data.thumbImageList.let {
            // Falls back when the thumbnail list is null or empty or its first url is null; the
            // middle image url may itself be null.
            if (it.isNullOrEmpty() || it[0].url == null) {
                data.middleImageBean?.url
            } else {
                it[0].url
            }
        }

        // Requests the image at 113×63 dp, converted to pixels for this context.
        if (coverImage != null && thumbImage != null) {
            FrescoUtils.displayImage(
                coverImage, thumbImage,
                VUIUtils.dp2px(itemView.context, 113f),
                VUIUtils.dp2px(itemView.context, 63f)
            )
        } else {
            // Clears the cover when there is no url, so a recycled holder does not keep showing
            // the previous video's image.
            coverImage?.setImageURI(null as String?)
        }

        (presenter as? SearchAutoplayView)?.showAutoplayResult(autoplayListener)
    }

    /**
     * The playing card hides its duration label, because the playing indicator takes that corner,
     * and it tells the presenter its index.
     */
    fun setPlaying(playing: Boolean) {
        if (playing) {
            playingView!!.show()
            itemView.isActivated = true
            (presenter as? SearchAutoplayView)?.selectIndex(itemIndex)
            UIUtils.setViewVisibility(bottomLabelContainer, View.INVISIBLE)
        } else {
            playingView!!.hide()
            itemView.isActivated = false
            UIUtils.setViewVisibility(bottomLabelContainer, View.VISIBLE)
        }
        descView?.paint?.isFakeBoldText = playing || itemView.hasFocus()
    }

    companion object Factory {
        /**
         * Inflates with `attachToRoot` false, because the `RecyclerView` attaches the view itself.
         */
        fun create(parent: ViewGroup, presenter: SearchCardCallback?): AutoplayShortVideoHolder {
            val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.autoplay_item_short_video, parent, false)
            return AutoplayShortVideoHolder(root, presenter)
        }
    }


}
