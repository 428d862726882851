package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.FamiliarEventSender
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.HotTopicAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.RecommendAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.ttvideoengine.model.VideoInfo

class UnifiedPlayControlLayout constructor(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {

    companion object

    private var listener: PlayControlListAdapter? = null
    private var mainPanel: PlayListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private var controlStateHandler: RecommendAdapter? = null
    private var controlActionHandler: HotTopicAdapter? = null
    private var categoryPlayList: PlayListAdapter? = null
    private var extraItem: PlayListAdapter? = null
    private var items: MutableList<PlayControlState> = mutableListOf<PlayControlState>()
    // 流卡片
    private var streamListState: PlayControlState = PlayControlState()
    // 作者流
    private var authorItem: PlayControlState = PlayControlState()
    // 猜喜
    private var guessLikeItem: PlayControlState = PlayControlState()
    private var authorItem2: PlayControlState = PlayControlState()
    // 排行榜
    private var authorState: PlayControlState = PlayControlState()
    private var categoryItem: PlayControlState = PlayControlState()
    // 选集列表 / 往期节目
    private var episodeItem: PlayControlState = PlayControlState()
    private val actionService2: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).getStreamActionService()
    private val commandHelper: FamiliarEventSender =
        PluginServiceLocator.obtainService(ActionComponents::class.java).getFamiliarEventSender()
    private var isSearchEnabled: Boolean = false
    private var isMenuShowPlay: Boolean = false
    private var recomHasMore: Boolean = false
    private var isAuthorAutoPlayNext: Boolean = false
    private var pendingIndex: Int = 0

    private var isHotEnabled: Boolean = false
    private var isBillboardEnabled: Boolean = false
    private var isGuessLikeEnabled: Boolean = false
    private var streamList: List<StreamBean>? = null
    private var cachedFlagStart = false
    private var cachedFlagEnd = false

    private var lastStream: StreamBean? = null
    private var videoLayer: BaseVideoLayer? = null
    private var streamBean: StreamBean? = null
    private var titleView: MiddleImageTextView? = null
    private var coverImage: ImageView? = null
    private var functionHeaderView: View? = null
    private var btnIncentiveFree: CommonButton? = null

    override fun setVideoListData(data: List<StreamBean>?, type: Int, hasMore: Boolean, sourceTag: String?) {
        this.recomHasMore = hasMore
        // The adapter is looked up lazily from the row's view holder and then cached; if the row
        // is not yet bound, the lookup yields null and is retried on the next call.
        if (this.mainPanel == null) {
            this.mainPanel = (findViewHolderForItem(streamListState) as? PlayControlViewHolder)?.mainAdapter
        }
        if (!data.isNullOrEmpty()) {
            when (type) {
                // REFRESH and RELOAD replace both the backing list and the adapter contents, while
                // LOAD_MORE and PRELOAD append to both, so the two always hold the same items.
                RefreshType.REFRESH, RefreshType.RELOAD -> {
                    streamListState.videoList.clear()
                    streamListState.videoList.addAll(data)
                    mainPanel?.contentType = streamBean?.businessModel?.category_name
                    mainPanel?.replaceItems(data)
                }

                RefreshType.LOAD_MORE, RefreshType.PRELOAD -> {
                    streamListState.videoList.addAll(data)
                    mainPanel?.contentType = streamBean?.businessModel?.category_name
                    mainPanel?.appendItems(data)
                }
            }
        } else {
            mainPanel?.clearItems()
            items.remove(streamListState)
            streamListState.videoList?.clear()
            listener?.removeItem(streamListState)
        }
    }

    fun setAuthorVideoData(data: List<StreamBean>?, isAutoPlay: Boolean, authorId: String) {
        isAuthorAutoPlayNext = isAutoPlay

        if (this.controlEventHandler == null) {
            this.controlEventHandler = (findViewHolderForItem(this.authorItem) as? PlayControlViewHolder)?.mainAdapter
        }
        controlEventHandler?.contentType = streamBean?.businessModel?.category_name

        controlEventHandler?.setSourceTag(authorId)
        val itemRecyclerView = getItemRecyclerView(authorItem)
        // The focus position is set before the items are replaced. This still happens when data is
        // null; the adapter and backing list are then left as they were.
        itemRecyclerView?.setCurrentFocusPosition(indexOfStream(data))
        if (data != null) {
            controlEventHandler?.replaceItems(data)
            authorItem.videoList.clear()
            authorItem.videoList.addAll(data)
        }
    }


    override fun setLongGuessLikeList(data: List<LVideoCell>?) {
        if (data.isNullOrEmpty()) {
            this.items.remove(this.guessLikeItem)
            this.listener?.removeItem(this.guessLikeItem)
            this.isGuessLikeEnabled = false
            return
        }

        this.isGuessLikeEnabled = true
        // While the current stream equals the last one, the existing cells are kept and only the
        // enabled flag is refreshed.
        if (this.streamBean == this.lastStream) {
            return
        }
        if (this.guessLikeItem.videoCells == null) {
            this.guessLikeItem.videoCells = ArrayList<LVideoCell>()
        }
        if (this.controlStateHandler == null) {
            this.controlStateHandler = (findViewHolderForItem(this.guessLikeItem) as? PlayControlViewHolder)?.albumAdapter
        }
        this.guessLikeItem.videoCells?.clear()
        this.guessLikeItem.videoCells?.addAll(data)
        this.controlStateHandler?.cells = data

    }

    override fun setHotTopicData(data: List<HotTopic>?) {
        // Topics are cleared before the null check, so stale topics never survive a call, whether
        // it ends empty or filled.
        authorState.hotTopics?.clear()
        val streamBean = streamBean
        if (data.isNullOrEmpty()) {
            this.items.remove(this.authorState)
            this.authorState.hotTopics?.clear()
            this.listener?.removeItem(this.authorState)
            this.isBillboardEnabled = false
            return
        }

        if (this.authorState.hotTopics == null) {
            this.authorState.hotTopics = ArrayList<HotTopic>()
        }

        if (this.controlActionHandler == null) {
            this.controlActionHandler = (findViewHolderForItem(this.authorState) as? PlayControlViewHolder)?.topicAdapter
        }

        this.authorState.hotTopics?.addAll(data)
        // The rank is 1-based and the adapter position is 0-based, so rank 3 selects position 2;
        // with no rank, 1 is assumed and position 0 is selected.
        this.controlActionHandler?.selectedPosition = (streamBean?.hot_info?.rank ?: 1) - 1
        this.controlActionHandler?.topics = data
        this.isBillboardEnabled = true

    }

    override fun setHotTopicVideoListData(data: List<StreamBean>?) {
        // Clearing up front keeps addAll below from stacking new data onto the previous list.
        categoryItem.videoList?.clear()
        if (data.isNullOrEmpty()) {
            isHotEnabled = false
            items.remove(categoryItem)
            categoryItem.videoList.clear()
            listener?.removeItem(categoryItem)
            return
        }
        if (categoryPlayList == null) {
            categoryPlayList = (findViewHolderForItem(categoryItem) as? PlayControlViewHolder)?.mainAdapter
        }
        isHotEnabled = true
        categoryItem.videoList.addAll(data)
        // Reordering runs on the backing list before it is handed to the adapter, so the adapter
        // receives the list with the current stream moved first.
        moveCurrentStreamToFront();
        categoryPlayList?.contentType = streamBean?.businessModel?.category_name
        categoryPlayList?.replaceItems(categoryItem.videoList)
    }

    override fun setRecommendData(data : List<StreamBean>?,startCached: Boolean, endCached : Boolean) {
        // Null and empty are treated alike: the list is dropped and both cache flags are reset, so
        // they never describe a list that is absent.
        if(data == null || data.isNullOrEmpty()) {
            streamList = null
            cachedFlagEnd = false
            cachedFlagStart = false
        } else {
            streamList = data
            cachedFlagEnd = endCached
            cachedFlagStart = startCached
        }
    }

    override fun setLongChooseData(data: List<StreamBean>?) {
        // Null leaves the episode row and any pending index untouched. Only an empty list removes
        // the row.
        if (data == null) return
        // 更新 episodeItem 数据
        if (data.isNotEmpty()) {
            // 更新往期选集数据
            episodeItem.videoList.clear()
            episodeItem.videoList.addAll(data)

            // The view type of the first item decides the layout for the whole list. Only the
            // back-episodes branch pushes data into extraItem; the episode-list branch just
            // updates position and tab name.
            if (episodeItem.videoList[0].businessModel.popBoardViewType == 102) {
                // 选集列表
                episodeItem.position = 18
                episodeItem.tabName = "选集列表"
            } else {
                // 往期节目
                episodeItem.position = 19
                episodeItem.tabName = "往期节目"
                if (extraItem == null) {
                    extraItem = (findViewHolderForItem(episodeItem) as? PlayControlViewHolder)?.mainAdapter
                }
                extraItem?.contentType = streamBean?.businessModel?.category_name
                extraItem?.replaceItems(data)
            }

            // The adapter position is the index within items plus the adapter's header count,
            // assumed to be 2 when there is no listener; if episodeItem was never added, indexOf
            // gives -1 and the position lands one before the last header slot.
            listener?.notifyItemChanged(items.indexOf(episodeItem) + (listener?.headersCount ?: 2))
            // Focus is requested again after a 200 ms delay so it lands once the changed row has
            // been rebound; requesting it at once could target a view that is about to be
            // replaced.
            postDelayed({
                val focus = getFocusView()
                focus?.requestFocus()
            }, 200L)
        } else {
            // 清空 items 列表和相关 UI
            extraItem?.clearItems()
            items.remove(episodeItem)
            episodeItem.videoList?.clear()
            listener?.removeItem(episodeItem)
        }

        // A pending index other than -1 is consumed only once the episode data has been applied,
        // then reset to -1 so a later refresh does not replay it. Its initial value is 0, not -1,
        // so the first call plays index 0 unless something resets it first.
        val intIndex = pendingIndex
        if (intIndex != -1) {
            playAdjacentEpisode(intIndex)
            pendingIndex = -1
        }
    }

    /**
     * When the menu is shown, a liked stream returns true at once. When it is not shown, a video
     * stream returns false at once. Otherwise the decision falls through to the resolution and
     * category checks.
     */
    private fun isSpecialMode(): Boolean {
        if (isMenuShowPlay) {
            if (actionService2.isStreamLiked(streamBean)) {
                return true
            }
        } else if (StreamTypeUtils.isVideo(streamBean)) {
            return false
        }
        // 收集当前视频中受支持的清晰度
        val resolutionInfos = ArrayList<VideoInfo>()
        val videoInfos: SparseArray<VideoInfo>? = videoLayer?.videoStateInquirer?.videoInfos
        if (videoInfos != null && videoInfos.size() > 0) {
            // Entries are walked from the last index down, so resolutionInfos is filled in reverse
            // key order. Only resolutions in the supported set count.
            for (i in videoInfos.size() - 1 downTo 0) {
                val info = videoInfos.valueAt(i)
                if (info != null && ResolutionUtils.supportedResolutions().contains(info.resolution)) {
                    resolutionInfos.add(info)
                }
            }
        }
        // With at most one usable resolution, true is returned only when the stream is also marked
        // fixed-resolution.
        if (resolutionInfos.size <= 1 && StreamTypeUtils.isFixedResolution(streamBean)) {
            return true
        }
        if (!isMenuShowPlay) {
            if ("xg_tv_smallvideo_immersive" == streamBean?.businessModel?.category_name) {
                return true
            }
        }
        return false
    }

    fun buildTitleSpannable(streamBean: StreamBean?): SpannableString? {
        return if (streamBean == null) null else {
            val title = streamBean.title
            var spannable = SpannableString(title)
            if (!StreamExtraUtils.extractTvExtra(streamBean)?.tvTopLabelName.isNullOrEmpty()) {
                val tvTopLabelName = StreamExtraUtils.extractTvExtra(streamBean)?.tvTopLabelName

                // The tag covers the first labelLength characters of "label title". Its width is
                // 8dp plus 12dp per label character; for example, a 2-character label gives 8 + 24
                // = 32dp.
                val labelLength = tvTopLabelName?.length ?: 0
                val colorsName = StreamExtraUtils.extractTvExtra(streamBean)?.tvTopLabelColor
                // A missing colour, or one without a leading '#', falls back to the default
                // resource so that parseColor receives a value it can read.
                val targetColorString =
                    if (colorsName.isNullOrEmpty() || !colorsName.startsWith("#")) {
                        getResources().getString(R.string.default_label_color)
                    } else {
                        colorsName
                    }

                spannable = SpannableString("${tvTopLabelName} ${title}")
                val span =
                    RoundTagSpan(
                        getResources().getColor(R.color.white_30),
                        Color.parseColor(targetColorString)
                    )
                span.setTagWidth(VUIUtils.dp2px(8f) + VUIUtils.dp2px(12f) * labelLength)
                spannable.setSpan(span, 0, labelLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannable
        }
    }
}
