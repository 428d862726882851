/*
 * Binds one long-video search result card on the autoplay search page and keeps it in step with
 * the player. bindData stores the bean and its positions, fills the cover, title and info lines,
 * reports a show log, then registers autoplayCallback with the presenter when it is a
 * SearchAutoplayView. setPlayingState is driven both by bindData and by that callback: it compares
 * an album id with the bound bean's first album and toggles the playing indicator, activated state
 * and bold title. Clicks request album details through SearchRepository and pass them to the
 * presenter, while focus changes move the selected tab and switch a directional-key listener.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper
import com.alvabex.tv.plugin.library.common.widget.PlayingView
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.presenter.SearchAutoplayView
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene
import com.alvabex.tv.plugin.search.util.SearchViewUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity

class AutoplayLongVideoViewHolder(itemView: View, val presenter: SearchCardCallback?) :
    RecyclerView.ViewHolder(itemView) {
    private val coverView: AsyncImageView = itemView.findViewById(R.id.aiv_item_img)
    private val cornerLabel: RightTopLabel = itemView.findViewById(R.id.corner_text)
    private val labelContainer: LinearLayout = itemView.findViewById(R.id.left_bottom_label_container)
    private val leftBottomLabel: TextView = itemView.findViewById(R.id.left_bottom_label)
    val titleView: TextView = itemView.findViewById(R.id.tv_long_title)
    private val baseInfoView: TextView = itemView.findViewById(R.id.tv_long_base_info)
    private val firstDetailView: TextView = itemView.findViewById(R.id.tv_long_first_detail)
    private val secondDetailView: TextView = itemView.findViewById(R.id.tv_long_second_detail)
    private val tagInfoView: TextView = itemView.findViewById(R.id.tv_long_tag_info)
    private val infoBackground: View = itemView.findViewById(R.id.video_info_bg)
    private var playingView: PlayingView? = itemView.findViewById(R.id.playing_view)

    /**
     * Set by bindData; the click handler, loadAlbumInfo and both callback comparisons read it, so
     * they only see real data after a bind.
     */
    private var bean: SearchLongVideoBean? = null
    private var position = 0
    private var subPosition = 0
    private var requestTime: Long = 0L
    /**
     * Copied from isTab; it switches the show and click logs to the album_tag form, enables
     * setSelectedTab on focus and blocks the expand listener.
     */
    private var albumTag = false
    /**
     * Records whether the expand key listener is installed, so the listener is set or cleared only
     * when the state changes rather than on every focus event.
     */
    private var inExpand = false
    /**
     * Reused for getLocationOnScreen so focus changes do not allocate a new array.
     */
    private val locationBuffer = IntArray(2)

    private val autoplayCallback = object : SearchAutoplayResultScene.AutoplayCallback {

        override fun onDetailReload(event: DetailReloadEvent) {
            // Takes the album id, falling back to the episode's album id; for example, with no
            // album and an episode album_id of 42 it compares "42" with the first album id.
            setPlayingState(
                (event.album?.album_id?.toString() ?: event.episode?.album_id?.toString() ?: "")
                    == bean?.display?.albumContent?.getOrNull(0)?.albumId
            )
        }

        override fun onPlayEntityProgress(
            inquirer: VideoStateInquirer?,
            entity: PlayEntity?,
            videoId: Long?
        ) {
            // The progress video id is compared as text with the first album id; a match marks
            // this card as the one playing.
            setPlayingState(videoId.toString() == bean?.display?.albumContent?.getOrNull(0)?.albumId)
        }

        override fun onTabSelected(tabName: String) {
        }

        override fun onPlayEntityChanged(
            inquirer: VideoStateInquirer?,
            playEntity: PlayEntity?
        ) {
        }

        override fun onTabItemClick(
            index: Int,
            type: String?,
            videoId: String,
            tabName: String
        ) {
        }
    }

    init {
        leftBottomLabel.paint?.isFakeBoldText = true
        // The album request is made on every click, but the click log is sent only when the card
        // is not activated, i.e. not already playing.
        itemView.setOnClickListener {
            loadAlbumInfo()
            bean?.run {
                if (!itemView.isActivated) {
                    // Tab items log type 1 with their sub position, tag name, "detail" and the
                    // request time; other items log zeros and empty strings.
                    if (albumTag) {
                        presenter?.reportClickLog(
                            position, this, 1, subPosition, "album_tag",
                            "detail", requestTime
                        )
                    } else {
                        presenter?.reportClickLog(position, this, 0, 0, "", "", 0L)
                    }
                }
            }
        }

        itemView.setOnFocusChangeListener { v, hasFocus ->
            val autoplayView = presenter as? SearchAutoplayView
            if (hasFocus && albumTag) {
                v.getLocationOnScreen(locationBuffer)
                // Vertical centre of the card on screen: a top of 300 px and a height of 200 px
                // give 400.
                val y = locationBuffer[1] + itemView.height / 2
                presenter?.setSelectedTab(y)
            }
            titleView.paint.isFakeBoldText = hasFocus || itemView.isActivated
            // The last loaded item lets the right key expand; every other item resets it
            if (hasFocus &&
                autoplayView != null &&
                !autoplayView.isLoading &&
                position == autoplayView.pageIndex - 1 &&
                !albumTag
            ) {
                if (!inExpand) {
                    inExpand = true
                    ViewShakeHelper.setDirectionalKeyListener(
                        itemView, false,
                        true, false, false
                    )
                }
            } else if (inExpand) {
                // Focus loss, loading, a different position or a tab item all remove the listener
                // installed above.
                inExpand = false
                ViewShakeHelper.setDirectionalKeyListener(
                    itemView, false,
                    false, false, false
                )
            }
        }
    }

    fun bindData(
        data: ResultItem,
        context: Context,
        index: Int,
        subIndex: Int = 0,
        trackTime: Long = 0,
        isTab: Boolean = false
    ) {
        // Items of other types return at once and leave the holder showing its previous data.
        val longVideoResult = data as? SearchLongVideoBean ?: return
        bean = longVideoResult
        position = index
        subPosition = subIndex
        requestTime = trackTime
        albumTag = isTab
        val autoplayView = presenter as? SearchAutoplayView
        val searchId = autoplayView?.searchId
        // The card starts as playing when the presenter's searchId matches the first album id.
        setPlayingState(searchId == longVideoResult.display?.albumContent?.getOrNull(0)?.albumId)
        if (albumTag) {
            presenter?.reportShowLog(index, longVideoResult, 1, subIndex, "album_tag", trackTime)
        } else {
            presenter?.reportShowLog(index, longVideoResult, 0, 0, "", 0L)
        }

        longVideoResult.display.crossVideoCoverInfo?.url?.let {
            // The 113 by 63 dp size is converted to pixels before being passed with the cover url.
            FrescoUtils.displayImage(
                coverView,
                it,
                VUIUtils.dp2px(context, 113F),
                VUIUtils.dp2px(context, 63F)
            )
        }

        titleView.text = longVideoResult.display?.name ?: ""

        val album = longVideoResult.display?.albumContent?.getOrNull(0)
        if (album != null) {
            baseInfoView.visibility = View.VISIBLE
            firstDetailView.visibility = View.VISIBLE
            secondDetailView.visibility = View.VISIBLE
            tagInfoView.visibility = View.VISIBLE

            // The corner label is styled only when it has text, using a card corner radius of 4.
            if (album.label.text != null) {
                LabelStyleHelper.applyLabelStyle(
                    cornerLabel,
                    album.label,
                    uiConf = ChannelUiConf().apply { cardRound = 4 }
                )
            }

            // At most two info lines are shown; the base info line does not take up a slot
            var line = 1
            // Without base info the counter starts at 0, so presenter and cast text take both
            // slots; for example base info plus presenter text reaches 2 and hides cast and type.
            SearchViewUtils.buildAlbumInfo(album)?.let {
                baseInfoView.text = it
            } ?: kotlin.run {
                baseInfoView.visibility = View.GONE
                line = 0
            }
            SearchViewUtils.buildPresenterText(album)?.takeIf { line < 2 }?.let {
                line++
                firstDetailView.text = it
            } ?: kotlin.run { firstDetailView.visibility = View.GONE }
            SearchViewUtils.buildCastText(album)?.takeIf { line < 2 }?.let {
                line++
                secondDetailView.text = it
            } ?: kotlin.run { secondDetailView.visibility = View.GONE }
            // The type line never raises the counter; it shows only when fewer than two lines are
            // already in use.
            SearchViewUtils.buildTypeText(album.tagList)?.takeIf { line < 2 }?.let {
                tagInfoView.text = it
            } ?: kotlin.run { tagInfoView.visibility = View.GONE }
            SearchViewUtils.bindStatusText(context, leftBottomLabel, infoBackground, album)
            // The container follows whatever visibility bindStatusText gave the label, and the
            // background is then forced invisible.
            labelContainer.visibility = leftBottomLabel.visibility
            infoBackground.visibility = View.INVISIBLE

        }
        // The callback is registered again on each bind.
        autoplayView?.showAutoplayResult(autoplayCallback)
    }

    /**
     * When playing, the presenter is told to select this position and the bottom label container
     * is hidden; otherwise the container shows again.
     */
    fun setPlayingState(playing: Boolean) {
        if (playing) {
            playingView!!.show()
            itemView.isActivated = true
            (presenter as? SearchAutoplayView)?.selectIndex(position)
            UIUtils.setViewVisibility(labelContainer, View.INVISIBLE)
        } else {
            playingView!!.hide()
            itemView.isActivated = false
            UIUtils.setViewVisibility(labelContainer, View.VISIBLE)
        }
        // Matches the focus listener's rule: bold while focused or playing.
        titleView.paint.isFakeBoldText = itemView.hasFocus() || playing
    }

    fun loadAlbumInfo() {
        // Requests details for the first album id with source "search"; a response carrying an
        // album or an episode goes to showLongVideo with the bean, and errors are dropped.
        SearchRepository.requestLongVideoInfo(
            bean?.display?.albumContent?.getOrNull(0)?.albumId,
            "", "search", null, null
        ).subscribe(
            Consumer<LongVideoInfoResponse> {
                if (it.album != null || it.episode != null) {
                    (presenter as? SearchAutoplayView)?.showLongVideo(bean, it)
                }
            },
            Consumer<Throwable> {
            }
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            presenter: SearchCardCallback?
        ): AutoplayLongVideoViewHolder {
            // Inflated without attaching to the parent so that RecyclerView can add the view
            // itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.autoplay_item_long_video, parent, false)
            return AutoplayLongVideoViewHolder(view, presenter)
        }
    }
}
