/*
 * Binds one short-video search result into a card and keeps that card's playing state in step with
 * the autoplay player. Factory.create inflates the layout, and bind copies the title, corner
 * label, play count with publish date, duration and cover from a SearchShortVideoBean. setPlaying
 * drives the playing indicator, the activated state, the label visibility and the bold title. bind
 * sets it first by comparing the video id with the presenter's keyword, and then through the
 * autoplay callback it registers. The click and focus listeners set up in init read the item and
 * position stored by the latest bind.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper
import com.alvabex.tv.plugin.library.common.widget.PlayingView
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.presentation.presenter.SearchAutoplayView
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.DateTimeFormat
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity

/**
 * presenter may be null, and every call through it is null-safe; the autoplay behaviour applies
 * only when it is also a SearchAutoplayView.
 */
class ShortVideoViewHolder(itemView: View, val presenter: SearchCardCallback?) :
    RecyclerView.ViewHolder(itemView) {

    companion object Factory {
        fun create(parent: ViewGroup, presenter: SearchCardCallback?): ShortVideoViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.autoplay_item_short_video,
                    parent,
                    false
                )
            return ShortVideoViewHolder(itemView, presenter)
        }
    }

    /**
     * Stays null until bind receives a SearchShortVideoBean, so clicks before that do nothing.
     */
    private var item: SearchShortVideoBean? = null
    private var position: Int = 0
    private var playing: Boolean = false
    /**
     * Records whether the directional key listener is installed, so the focus handler changes it
     * only when the state flips.
     */
    private var lastItemFocused: Boolean = false

    /**
     * Read once, when the holder is built: it hides the play count and allows the description
     * three lines.
     */
    private val compactMode = WatchLimitChecker.shouldHideWatchCount()

    val descText: TextView? = itemView.findViewById(R.id.stream_desc)
    private val cornerText: TextView? = itemView.findViewById(R.id.corner_text)
    private val coverImage: AsyncImageView? = itemView.findViewById(R.id.stream_item_image)
    private val labelContainer: LinearLayout? =
        itemView.findViewById(R.id.left_bottom_label_container)
    private val bottomLabel: TextView? = itemView.findViewById(R.id.left_bottom_label)
    private val playCountText: TextView? = itemView.findViewById(R.id.stream_item_play_count)
    private val playingView: PlayingView? = itemView.findViewById(R.id.playing_view)

    init {
        bottomLabel?.paint?.let { it.isFakeBoldText = true }
        if (compactMode) {
            UIUtils.setViewVisibility(playCountText, View.GONE)
            descText?.let { it.maxLines = 3 }
        }
        itemView.setOnClickListener {
            item?.let {
                // An activated card is the one already playing, so only clicks on other cards log
                // a click, while tryPlayVideo runs either way.
                if (!itemView.isActivated) {
                    presenter?.reportClickLog(position, it, 0, 0, "", "", 0L)
                }
                presenter?.tryPlayVideo(position, -1)
            }
        }
        itemView.setOnFocusChangeListener { _, hasFocus ->
            descText?.paint?.let {
                // Same bold rule as the end of setPlaying: focused or playing.
                it.isFakeBoldText = hasFocus || itemView.isActivated
            }
            // 聚焦到最后一项且未在加载时
            if (hasFocus && presenter is SearchAutoplayView && !presenter.isLoading()
                && position == presenter.getPageIndex() - 1
            ) {
                // Repeated focus events on the last item return here without installing the
                // listener again.
                if (lastItemFocused) return@setOnFocusChangeListener
                lastItemFocused = true
                // Passes true only as the third flag; the else branch below resets all flags to
                // false.
                ViewShakeHelper.setDirectionalKeyListener(itemView, false, true, false, false)
            } else {
                // Any other focus change clears the listener only if this card had set it.
                if (!lastItemFocused) return@setOnFocusChangeListener
                lastItemFocused = false
                ViewShakeHelper.setDirectionalKeyListener(itemView, false, false, false, false)
            }
        }
    }

    fun bind(data: ResultItem, position: Int) {
        // Other item types return early and keep the item and position from the previous bind.
        val item = data as? SearchShortVideoBean ?: return

        this.item = item
        this.position = position
        // Runs on every bind, so rebinding the same position logs another show event.
        this.presenter?.reportShowLog(position, item, 0, 0, "", 0L)
        // When the presenter is not a SearchAutoplayView, the right side is null.
        val playing = item.videoId == (presenter as? SearchAutoplayView)?.getKeyword()
        this.setPlaying(playing)

        // LeftTop label
        val labelInfo = LabelConstants.LabelInfo()
        labelInfo.text = item.videoLabel
        val videoUIConf = ChannelUiConf()
        // Rounding value handed to the corner label style.
        videoUIConf.cardRound = 4
        LabelStyleHelper.applyLabelStyle(cornerText, labelInfo, uiConf = videoUIConf)
        // title
        descText?.text = item.title
        // play count
        val videoDetailInfo = item.videoDetailInfo
        val playCount = videoDetailInfo.video_watch_count
        playCountText?.let {
            val playCountStr = NumberFormatUtils.formatCountChinese(playCount)
            val date =
                DateTimeFormat.getInstance(itemView.context).format(item.publishTime * 1000L)
            // Filled even in compact mode, where the view is hidden.
            it.text = playCountStr + "次观看 · " + date + "发布"
        }
        // Duration
        val duration = NumberFormatUtils.formatDuration(item.videoDuration)
        bottomLabel?.text = duration


        // Cover Poster
        val coverUrl = if (item.thumbImageList != null && item.thumbImageList.size > 0
            && item.thumbImageList[0].url != null
        ) {
            item.thumbImageList[0].url
        } else {
            item.middleImageBean?.url
        }

        coverImage?.let {
            if (coverUrl != null) {
                // Decoded at 113 by 63 dp; when there is no URL, the else branch clears the image
                // instead.
                FrescoUtils.displayImage(
                    it as SimpleDraweeView,
                    coverUrl,
                    VUIUtils.dp2px(itemView.context, 113f),
                    VUIUtils.dp2px(itemView.context, 63f)
                )
            } else {
                (it as SimpleDraweeView).setImageURI(null as String?)
            }
        }
        (presenter as? SearchAutoplayView)?.showAutoplayResult(autoplayListener)
    }

    /**
     * Only progress updates and tab clicks change the playing state; the other callbacks are
     * empty.
     */
    private val autoplayListener = object : SearchAutoplayResultScene.AutoplayCallback {
        override fun onPlayEntityProgress(
            videoStateInquirer: VideoStateInquirer?,
            entity: PlayEntity?,
            percent: Long?
        ) {
            // Matches this card's video id against the entity that is playing, so only the
            // matching card shows as playing.
            setPlaying(item?.videoId == entity?.videoId)
        }

        override fun onTabItemClick(
            position: Int,
            idx: String?,
            videoId: String,
            tabName: String
        ) {
            setPlaying(item?.videoId == videoId)
        }

        override fun onDetailReload(event: DetailReloadEvent) {
        }

        override fun onPlayEntityChanged(videoStateInquirer: VideoStateInquirer?, entity: PlayEntity?) {
        }

        override fun onTabSelected(tabName: String) {
        }
    }

    /**
     * Called from bind and from the autoplay callbacks; it keeps the indicator, activated state
     * and label in step.
     */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
        if (playing) {
            // Needs the layout to contain playing_view, or this line throws.
            playingView!!.show()
            itemView.isActivated = true
            (presenter as? SearchAutoplayView)?.selectIndex(position)
            // INVISIBLE keeps the label's space, so the layout does not shift while the card is
            // playing.
            UIUtils.setViewVisibility(labelContainer, View.INVISIBLE)
        } else {
            playingView!!.hide()
            itemView.isActivated = false
            UIUtils.setViewVisibility(labelContainer, View.VISIBLE)
        }
        descText?.paint?.isFakeBoldText = playing || itemView.hasFocus()
    }
}
