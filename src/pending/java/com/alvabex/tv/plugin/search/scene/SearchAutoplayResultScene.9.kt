package com.alvabex.tv.plugin.search.scene

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.scene.group.x30_f
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.common.business.longvideo.playback.PlayPermissionHelper
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.util.concurrent.ConcurrentHashMap

class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {

    private var currentResultItem: ResultItem? = null
    private var longVideoInfo: LongVideoInfoResponse? = null
    private var album: Album? = null
    private var episode: Episode? = null
    private var block: Block? = null
    private var blockItems: List<BlockCells?>? = null
    private var mediaView: SimpleMediaView? = null
    private var coverImage: AsyncImageView? = null
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private lateinit var layoutManager: TvGridLayoutManager
    private var resultItems: List<ResultItem>? = null
    private var currentStream: StreamBean? = null
    private var currentStream2: StreamBean? = null
    private var isAutoPlayMode = false
    private var isResumed = false
    private lateinit var keyEventLayout: TvKeyEventRelativeLayout
    private lateinit var tabRecyclerView: CommonRecyclerView
    private lateinit var titleView: TextView
    private lateinit var resultRecyclerView: CommonRecyclerView
    private lateinit var contentView: View
    private lateinit var footerView: View
    private lateinit var playerContainer: FrameLayout
    private var shadowLayout: ShadowRelativeLayout? = null
    private var buttonLayout: LinearLayout? = null
    private lateinit var subtitleView: TextView
    private var buyButton: LottieCommonButton? = null
    private var fullScreenButton: LottieCommonButton? = null
    private var actionButton: LottieCommonButton? = null
    private var coverImage2: AsyncImageView? = null
    private var coverImage3: ImageView? = null

    private var streamList: List<StreamBean> = ArrayList()
    private val streamCache = ConcurrentHashMap<String, List<StreamBean>>()
    private var currentIndex = -1
    private var autoPlayClosed = PlayerLocalDefaultSettings.isCloseAutoPlay()
    private var listeners: MutableSet<AutoplayCallback> = mutableSetOf()

    /**
     * 加载当前结果项并从下标 0 开始播放。
     * @param shouldFocus 为 true 时加载后调用 requestFocusAt(0, ...)
     */
    fun loadCurrentItem(shouldFocus: Boolean) {
        val currentQuery = getCurrentQuery()
        val resultItem = mResultAdapter.findPlayableItem() ?: return

        when (resultItem) {
            is SearchSmallVideoBean, is SearchShortVideoBean -> {
                playTabStream(currentQuery, 0, resultItem, false, true)
                if (shouldFocus) requestFocusAt(0, true)
            }
            is SearchLongVideoBean -> {
                // Only the first album entry is used; if display or albumContent is null the id is
                // null and the request is still sent with it.
                val albumId = resultItem.display?.albumContent?.get(0)?.albumId
                SearchRepository.requestLongVideoInfo(albumId, "", "search", null, null)
                    .subscribe(Consumer { response ->
                        if (response.album == null && response.episode == null) return@Consumer
                        // The request is asynchronous; if the query changed while it was in
                        // flight, the response belongs to an old search and is dropped so it
                        // cannot replace the newer result.
                        if (currentQuery != getCurrentQuery()) return@Consumer
                        bindLongVideoInfo(response, resultItem, false, true)
                        if (shouldFocus) requestFocusAt(0, false)
                    }, AutoplayHandlerErrorConsumer)
            }
        }
    }

    /**
     * 为指定 TAB 加载指定索引的视频流。
     *
     * @param tabName     TAB 名称
     * @param index       视频流索引
     * @param fullScreen  是否切换到全屏播放
     */
    fun playTabStream(
        tabName: String,
        index: Int,
        curResultItem: ResultItem,
        fullScreen: Boolean,
        reverseSort: Boolean
    ) {
        // Stream playback is not the long video path, so album and episode are cleared to keep
        // later checks from seeing stale long video data.
        isAutoPlayMode = false
        album = null
        episode = null
        // Creates an empty list on the first lookup of a tab so the non-null assertion below
        // always holds; an unseen tab then returns early on size 0.
        if (streamCache[tabName] == null) {
            streamCache[tabName] = ArrayList()
        }
        streamList = streamCache[tabName]!!
        val size = streamList.size
        if (size <= 0) return

        // An index outside the list falls back to the last stream, e.g. index 7 on a list of 3
        // plays item 2, while currentIndex still records 7.
        val localStream = if (index in 0 until size) streamList[index] else streamList[size - 1]
        this.currentIndex = index
        this.currentResultItem = curResultItem

        // 逻辑分支 1：当前处于自动播放关闭状态且未执行全屏
        if (autoPlayClosed && mediaView?.isFullScreen == false) {
            // currentStream2 keeps the previously active stream before it is replaced.
            currentStream2 = currentStream
            currentStream = localStream
            if (fullScreen) {
                // 如果需要进入全屏，则替换视图层（清除旧层，保留事件层），播放流并进入全屏
                val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal)
                // Clearing all layers would drop the event layer too, so it is fetched first and
                // added back after the clear.
                mediaView?.clearLayers()
                if (layer != null) {
                    mediaView?.addLayers(layer)
                }
                playStream(localStream, true, reverseSort, "forward")
                enterFullScreen(true)
            } else {
                // 仅通知外部监听器
                for (listener in listeners) {
                    val entity = PlayEntity()
                    // The listener only receives a video id; toString on a null stream yields the
                    // text "null" rather than throwing.
                    entity.videoId = currentStream?.video_id.toString()
                    listener.onPlayEntityProgress(null, entity, null)
                }
            }
        } else {
            // 逻辑分支 2：当前视频流与当前播放流一致
            if (localStream.video_id == currentStream?.video_id) {
                if (fullScreen) {
                    enterFullScreen(true)
                }
                // 若播放已完成，重新开始播放
                mediaView?.let { if (it.isPlayCompleted) it.play() }
            } else {
                // 逻辑分支 3：切换到不同的视频流
                currentStream2 = currentStream
                currentStream = localStream

                // 清除旧层，保留事件层，然后播放新流
                val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal)
                mediaView?.clearLayers()
                if (layer != null) {
                    mediaView?.addLayers(layer)
                }

                playStream(localStream, false, reverseSort, "forward")
            }
        }

        // 重置边框与按钮为普通样式
        shadowLayout?.setBorderColor(-1)
        // Short and small videos always use the default style, undoing any VIP styling left over
        // from a previously played long video.
        for ((_, btn) in btnMap2) {
            btn?.let { CommonButton.applyDefaultStyle(it, 0, 0, 1, null) }
            if (btn == fullScreenButton) {
                btn?.setIconRes(R.drawable.selector_full_screen)
                btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
            }
            if (btn == buyButton) {
                btn?.setIconRes(R.drawable.selector_collection_need_deleted)
                btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
            }
        }

        // 显示内容并绑定当前流
        showContent()
        setStreamActive(localStream)
        bindStreamInfo(localStream, curResultItem)
    }


    /**
     * 绑定长视频信息并初始化播放。
     *
     * @param longVideoInfo 长视频接口返回的完整信息
     * @param source        搜索结果项
     * @param fullScreen    是否强制切换到全屏播放
     */
    fun bindLongVideoInfo(
        longVideoInfo: LongVideoInfoResponse,
        source: SearchLongVideoBean?,
        fullScreen: Boolean,
        reverseSort: Boolean
    ) {
        this.currentResultItem = source
        this.longVideoInfo = longVideoInfo
        // Playback runs before handleLongVideoResponse, so currentResultItem and longVideoInfo
        // must be set first for playLongVideo to read the search ids.
        playLongVideo(longVideoInfo, fullScreen, reverseSort)
        handleLongVideoResponse(longVideoInfo, source)
    }

    /**
     * 根据长视频信息（album / episode）构建 StreamBean 并播放。
     *
     * 自动播放未关闭、剧集未变且 fullScreen=true 时仅进入全屏；
     * 自动播放关闭、fullScreen=false 且未全屏时仅通知监听器。
     *
     * @param longVideoInfo 长视频接口返回的信息（含 album / episode）
     * @param fullScreen    是否进入全屏
     */
    fun playLongVideo(longVideoInfo: LongVideoInfoResponse, fullScreen: Boolean, reverseSort: Boolean) {
        // 解析 block 列表
        if (!ChannelUtils.shouldHideDetailRecommend()) {
            // Block data is only refreshed when the list is present; a null list keeps the blocks
            // from the previous response.
            if (longVideoInfo.block_list != null) {
                this.blockItems = BlockParser.parseBlockCells(longVideoInfo.block_list, 1, "search", RefreshType.DEFAULT)
                this.block = BlockParser.parseBlock(longVideoInfo.block_list)
            }
        }

        isAutoPlayMode = true

        val respAlbum = longVideoInfo.album
        val respEpisode = longVideoInfo.episode

        // 若自动播放未被关闭 && 剧集 ID 匹配 && 传入 fullScreen=true，直接进入全屏
        if (!this.autoPlayClosed && this.episode != null && this.episode?.episode_id == respEpisode.episode_id && fullScreen) {
            enterFullScreen(true)
            return
        }

        // album 和 episode 均为空，跳过播放
        if (respAlbum == null && respEpisode == null) return

        // album 为空但 episode 非空
        if (respAlbum == null && respEpisode != null) {
            // Without an album the previous album is kept, so the title and business fields below
            // may combine the old album with the new episode.
            this.episode = respEpisode
        } else {
            this.album = respAlbum
            this.episode = respEpisode
        }

        showContent()

        // 构建播放标题
        if (this.album != null && this.episode != null) {
            val title = AlbumTextHelper.buildEpisodeTitle(this.album!!, this.episode!!)
            handleSelection(title, null)
            // 填充剧集的业务字段
            val typeName = AlbumTextHelper.getAlbumTypeName(this.album?.album_type_list)
            this.episode?.businessModel?.albumTypeStr = typeName
            this.episode?.businessModel?.albumRtLabel = this.album?.label
            this.episode?.businessModel?.albumDesc = AlbumTextHelper.buildRatingLine(this.album)
            this.episode?.businessModel?.videoInfoTitle = AlbumTextHelper.buildEpisodeTitle(this.album, this.episode)
        }

        // 将剧集转换为 StreamBean 传入播放器
        val bean = StreamBeanConverter.episodeToStreamBean(respEpisode)

        // 填充 log_pb 与 businessModel 中的埋点上下文字段
        if (bean.log_pb == null) {
            bean.log_pb = LogPbBean()
        }
        if (respAlbum != null) {
            bean.group_id = respAlbum.album_id
            bean.log_pb.setGroup_id(respAlbum.album_id.toString())
            // Group id and source 24 are set only when an album exists; an episode without album
            // keeps the converter's values.
            bean.setGroup_source(24)
            bean.log_pb.setGroup_source(24.toString())
        }
        bean.businessModel.category_name = "search"
        // Search context is copied only when the current item is a long video result; otherwise
        // these fields become null.
        bean.businessModel.searchId = (currentResultItem as? SearchLongVideoBean)?.getSId()
        bean.businessModel.requestId = (currentResultItem as? SearchLongVideoBean)?.getRId()
        bean.businessModel.searchResultId = (currentResultItem as? SearchLongVideoBean)?.getId()?.toString()
        bean.businessModel.isFromSearchAutoPlay = true
        bean.businessModel.impr_id = (currentResultItem as? SearchLongVideoBean)?.getRId()
        bean.businessModel.impr_type = "search"
        bean.log_pb.setImpr_id((currentResultItem as? SearchLongVideoBean)?.getRId())
        bean.log_pb.setImpr_type("search")

        // currentStream is replaced here, before the early return for closed autoplay, so the
        // cover and later comparisons use this episode.
        this.currentStream = bean

        // 按剧集属性切换边框与按钮的 VIP 样式
        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(this.episode?.attribute)) {
            shadowLayout?.setBorderColor(-2)
            for ((_, btn) in btnMap2) {
                btn?.let { CommonButton.applyVipStyle(it, 0, 0, 0, 3, null) }
                if (btn == fullScreenButton) {
                    btn?.setIconRes(R.drawable.selector_full_screen_vip)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_vip_button_selector))
                }
                if (btn == buyButton) {
                    btn?.setIconRes(R.drawable.selector_collection_vip)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_vip_button_selector))
                }
            }
        } else {
            shadowLayout?.setBorderColor(-1)
            for ((_, btn) in btnMap2) {
                btn?.let { CommonButton.applyDefaultStyle(it, 0, 0, 1, null) }
                if (btn == fullScreenButton) {
                    btn?.setIconRes(R.drawable.selector_full_screen)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
                }
                if (btn == buyButton) {
                    btn?.setIconRes(R.drawable.selector_collection_need_deleted)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
                }
            }
        }

        // 自动播放关闭时显示封面
        if (autoPlayClosed) {
            // With autoplay closed the cover stands in for the player until playback is asked for.
            coverImage2?.setVisibility(View.VISIBLE)
            coverImage3?.setVisibility(View.VISIBLE)
            ImageBindUtils.bindImageUrl(currentStream, coverImage2, 1, false)
        }

        // ======== 构建 StreamBean 后的播放准备 ========

        isResumed = AlbumAttributeUtils.hasAnyKnownAttributeBit(respEpisode.attribute)

        // Playable here means the album or episode allows playback and the episode has a video id;
        // it switches reporting off and low latency on.
        val isVip = StreamBeanConverter.isAlbumOrEpisodePlayable(this.album, this.episode) &&
                !StreamBeanConverter.hasNoVideoId(this.episode)

        // 若自动播放关闭、传入 fullScreen=false 且未全屏，仅通知监听器，不发起播放
        if (autoPlayClosed && !fullScreen) {
            // With autoplay closed and no full screen requested, nothing is played; listeners get
            // the album id and playback waits for a later call.
            if (mediaView?.isFullScreen == false) {
                for (listener in listeners) {
                    listener.onPlayEntityProgress(null, null, this.album?.album_id)
                }
                return
            }
        }

        // ======== 构建 PlayerConfig 并发起播放 ========
        val config = PlayerConfig()
            .withAdaptiveBitrate(true)
            .withMuted(mediaView?.isFullScreen == true)
            .withPreload(reverseSort)
            .withTitle("search")
            .withSubtitle("")
            .withReportEnabled(!isVip)
            .withLowLatency(isVip)
            .withHevc(true)
            .withForceSoftware(false)

        // 保留事件层，清除其余层后重新挂载
        val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal)
        // The event layer is reset by the long video service before the other layers are cleared.
        PluginServiceLocator.obtainService(LongVideoService::class.java).resetEventLayer(layer)
        mediaView?.clearLayers()
        if (layer != null) {
            mediaView?.addLayers(layer)
        }

        // 发起播放
        activity?.let {
            PlayPermissionHelper.applyPlayPermission(
                it, mediaView, episode, config, streamBean = currentStream
            )
        }

        // 自动播放关闭且需全屏时，进入全屏
        if (autoPlayClosed && fullScreen) {
            // Full screen is entered after playback is requested so the new stream is the one
            // shown.
            if (mediaView?.isFullScreen == false) {
                enterFullScreen(true)
            }
        }
    }

}

/**
 * Errors from the long video request are swallowed, so a failed request leaves the scene showing
 * whatever it showed before.
 */
private object AutoplayHandlerErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) = Unit
}
