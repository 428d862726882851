package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.playback.PlayPermissionHelper
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryVideoCategoryAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryVideoInfoAdapter
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.feed.layer.allover.PlayOverLayer
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.resolution.DowngradeResolutionManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener,
        VisibilityListener, DetailListener {

    private lateinit var mRoot: View

    private lateinit var mSimpleMediaView: SimpleMediaView

    private lateinit var mEmptyView: EmptyView

    private lateinit var mVideoInfoAdapter: SecondaryVideoInfoAdapter

    private lateinit var mVideoCategoryAdapter: SecondaryVideoCategoryAdapter

    private var layoutMode = 0
    private var pageId = -1L
    private var pageType = -1
    private var pageTitle = ""
    private var categoryName = ""
    private var blockCounter = 0

    private lateinit var mCurStayBlock: Block
    private lateinit var mCurPlayBlock: Block
    private lateinit var mCurFocusedCell: LVideoCell
    private lateinit var mCurPlayCell: LVideoCell

    private var mIsFirstEnter = true

    private var feedCallback: FeedPlaybackListener? = null

    private val MSG_EXIT_FULLSCREEN: Int

    private val handler: WeakHandler = WeakHandler(this)

    private fun playCell(cell: LVideoCell?, bean: StreamBean? = null, isMute: Boolean = false, isFullScreen: Boolean) {
        // Any pending exit-fullscreen message is cancelled first, so a delayed exit cannot fire
        // while the next item starts.
        handler.removeMessages(MSG_EXIT_FULLSCREEN)
        if (cell != null) {
            // indexOf returns -1 when the cell is not in the current play block; the prefetch then
            // receives that index unchanged.
            val index = mCurPlayBlock.cells.indexOf(cell)
            VideoPreloader.prefetchFromCells(index, mCurPlayBlock.cells)
            mCurPlayCell = cell
            if (PluginSettings.inst().mEnableBufferPreload.enable()) {
                if (PluginSettings.inst().mVideoPreloadSetting.isStreamPreloadEnabled()) {
                    preloadNextStreams()
                } else {
                    PreloadManager.getInstance().clearPreloadItems()
                    val preloadCount = PluginSettings.inst().mShortVideoPreloadNum.get()
                    preloadNextVideos(preloadCount)
                }
            }
            // The adapter is told which cell is playing after mCurPlayCell is updated, so the
            // highlight follows the new cell.
            mVideoInfoAdapter.markPlaying(mCurPlayCell)
            // Only layout mode 1 shows a category list whose selection tracks the playing block.
            if (layoutMode == 1) {
                mVideoCategoryAdapter.setSelectedPosition(blockCounter)
            }

            // The play-list overlay layer is added only once per media view; later plays reuse it
            // instead of stacking duplicates.
            if (mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal) == null) {
                mSimpleMediaView.addLayers(PlayOverLayer())
            }
            // The long-video purchase layer is dropped before every play so a paywall from a
            // previous episode does not cover a short or small video.
            mSimpleMediaView.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal)
            // Cell type 4 carries its stream in shortVideoCell, type 29 in smallVideoCell, and
            // type 2 is a long-video episode with its album; other types set up no player.
            if (cell.cell_type == 4) {
                val mStreamBean = cell.shortVideoCell.streamBean
                TextureLayoutHelper.applyTextureLayout(mStreamBean, mSimpleMediaView)
                val partitionProportion = PluginSettings.inst().partitionVideoProportion.enable()
                // Vertical streams get the portrait resolution only when the partition proportion
                // setting is on; otherwise the short-video resolution is used.
                val resolution = if (partitionProportion && mStreamBean?.isVerticalVideo() == true) {
                    VideoPlayHelper.portraitResolution
                } else {
                    VideoPlayHelper.shortVideoResolution
                }

                // Only short-video cells (type 4) notify feedCallback of the selected stream
                // before playing; small-video cells do not.
                feedCallback?.onStreamSelected(mStreamBean)
                mStreamBean?.page_id = pageId
                mStreamBean?.page_type = pageType
                mStreamBean?.page_title = pageTitle
                mStreamBean?.businessModel?.from_category_name = categoryName
                mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
                VideoPlayHelper.playWithCallback(
                    mSimpleMediaView,
                    mStreamBean,
                    isFullScreen,
                    isMute,
                    PlayerConfig()
                        .withResolution(resolution)
                        .withShowControls(false),
                    feedCallback
                )
            } else if (cell.cell_type == 29) { // 小视频
                val mStreamBean = cell.smallVideoCell?.streamBean
                TextureLayoutHelper.applyTextureLayout(mStreamBean, mSimpleMediaView)
                val partitionProportion = PluginSettings.inst().partitionVideoProportion.enable()
                val resolution = if (partitionProportion && mStreamBean?.isVerticalVideo() == true) {
                    VideoPlayHelper.portraitResolution
                } else {
                    VideoPlayHelper.shortVideoResolution
                }
                mStreamBean?.page_id = pageId
                mStreamBean?.page_type = pageType
                mStreamBean?.page_title = pageTitle
                mStreamBean?.businessModel?.from_category_name = categoryName
                mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
                VideoPlayHelper.playWithCallback(
                    mSimpleMediaView,
                    mStreamBean,
                    isFullScreen,
                    isMute,
                    PlayerConfig()
                        .withResolution(resolution)
                        .withShowControls(false),
                    feedCallback
                )
            } else if (cell.cell_type == 2) {
                CellHelper.setupPlayer(mSimpleMediaView, cell.episode, cell.album)
                TextureLayoutHelper.updateEpisodeTextureLayout(cell.episode, false, mSimpleMediaView)
                val config = PlayerConfig()
                    .withMuted(isFullScreen)
                    .withPreload(true)
                    .withTitle("")
                    .withSubtitle("")
                    .withReportEnabled(true)
                    .withLowLatency(StreamBeanConverter.isAlbumOrEpisodePlayable(cell.album, cell.episode))
                    .withForceSoftware(false)
                    .withBackground(true)
                mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
                // activity!! throws if the scene is detached when an episode cell is played.
                PlayPermissionHelper.applyPlayPermission(
                    activity!!, mSimpleMediaView, cell.episode, config, SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)
                )
            }
            (mRoot as ViewGroup).bringChildToFront(mSimpleMediaView)
        } else if (bean != null) {
            val partitionProportion = PluginSettings.inst().partitionVideoProportion.enable()
            val resolution = if (partitionProportion && bean.isVerticalVideo()) {
                VideoPlayHelper.portraitResolution
            } else {
                VideoPlayHelper.shortVideoResolution
            }

            feedCallback?.onStreamSelected(bean)
            mSimpleMediaView.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal)
            TextureLayoutHelper.applyTextureLayout(bean, mSimpleMediaView)
            bean.page_id = pageId
            // This branch stores layoutMode as page_type, while the cell branches store pageType;
            // reporting for a bare bean therefore carries the layout mode value.
            bean.page_type = layoutMode
            bean.page_title = pageTitle
            bean.businessModel?.category_name = categoryName
            mSimpleMediaView.notifyEvent(CommonLayerEvent(10048))
            VideoPlayHelper.playWithCallback(
                mSimpleMediaView,
                bean,
                isFullScreen,
                true,
                PlayerConfig()
                    .withResolution(resolution)
                    .withShowControls(false),
                feedCallback
            )
        }
    }


    // 预加载当前视频之后的若干个短视频
    private fun preloadNextStreams() {
        // Earlier preload items are cleared so only streams after the new current cell stay
        // queued.
        VideoPreloadManager.clearAllPreloadItems()
        val size = PluginSettings.inst().mShortVideoPreloadNum.get()
        val list = mutableListOf<StreamBean>()
        (1..size).forEach {
            // The current index is looked up again on every step; if mCurPlayCell is missing,
            // indexOf gives -1 and offset 1 points at index 0.
            val preIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell) + it
            // Offsets past the end of the block are skipped, so near the last cell fewer than size
            // streams are preloaded.
            if (preIndex in mCurPlayBlock.cells.indices) {
                mCurPlayBlock.cells[preIndex].let { cell ->
                    cell?.shortVideoCell?.streamBean?.let { streamBean ->
                        list.add(streamBean)
                    }
                }
            }
        }
        VideoPreloadManager.preloadVideos(list, mSimpleMediaView.isFullScreen())
    }

    private fun preloadNextVideos(preloadCount: Int) {
        (1..preloadCount).forEach {
            val preIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell) + it
            if (preIndex in mCurPlayBlock.cells.indices) {
                val cell = mCurPlayBlock.cells[preIndex]

                // Cells without a short-video stream, such as episodes, are skipped and leave a
                // gap in the offsets.
                val streamBean = cell?.shortVideoCell?.streamBean
                streamBean?.let { streamBean ->
                    val videoModelEntity = VideoModelFactory.createVideoModel(streamBean)
                    var resolution = VideoPlayHelper.shortVideoResolution
                    // A downgraded short-video resolution, when set, replaces the default as the
                    // starting point.
                    if (DowngradeResolutionManager.getShortVideoInstance().resolution != null) {
                        resolution = DowngradeResolutionManager.getShortVideoInstance().resolution
                    }
                    if (ResolutionSwitcher.isMp4BashAllowed(mSimpleMediaView.isFullScreen(), videoModelEntity) && videoModelEntity != null) {
                        // If the model has no info at the chosen resolution, it steps down one
                        // level.
                        if (videoModelEntity.getVideoInfo(
                                resolution,
                                false
                            ) == null
                        ) {
                            resolution = ResolutionUtils.stepDownResolution(resolution)
                        }
                        // It then steps down one more level when that lower level exists, so
                        // preloads tend to be one step below what playback might use.
                        val newResolutionTmp = ResolutionUtils.stepDownResolution(resolution)
                        val videoInfo = videoModelEntity.getVideoInfo(newResolutionTmp, false)
                        if (resolution != newResolutionTmp && videoInfo != null) {
                            resolution = newResolutionTmp
                        }
                    }
                    val task = PreloadTask()
                    task.resolution = resolution
                    task.videoId = streamBean.video_id
                    task.videoModel = videoModelEntity
                    task.videoType = streamBean.businessModel.videoType
                    task.sourceUrl = streamBean.getPlay_biz_token()
                    task.playToken = streamBean.getPlay_auth_token()
                    // preloadOffset records distance from the playing cell, e.g. 1 for the next
                    // cell and 2 for the one after.
                    task.preloadOffset = it
                    PreloadManager.getInstance().addPreloadItem(streamBean.video_id, task)
                }
            }
        }
    }

    override fun onSecondaryPageLoaded(pageData: SecondaryPageResponse, position: Int) {
        // The detail view is hidden before new page data is handled.
        onDetailVisibilityChanged(false)
        appendPageData(pageData)

        // Streams in every block are linked starting at index 0, so playback can move from one
        // cell's stream to the next.
        pageData.blockList?.forEach { block ->
            linkStreamBeans(block.cells, 0)
        }
        // 第一次获取，则设置初始化数据
        if (mIsFirstEnter) {
            findStayBlock()
            // With no stay block or no focused cell the empty view is shown and mIsFirstEnter
            // stays true, so a later load tries the setup again.
            if (!this::mCurStayBlock.isInitialized) {
                setEmptyViewVisible(mEmptyView, true)
                return
            }
            findFocusedCell()
            if (!this::mCurFocusedCell.isInitialized) {
                setEmptyViewVisible(mEmptyView, true)
                return
            }
            setupViews()
            mIsFirstEnter = false
            // Entry through the open API for the secondary page forces full screen; otherwise the
            // media view's current state is kept.
            val isFullScreen = if (OpenApiManager.getInstance().isLaunchedFrom("secondarypage")) {
                true
            } else {
                mSimpleMediaView.isFullScreen()
            }
            playCell(mCurFocusedCell, isFullScreen = isFullScreen)
            scrollToPlayingPosition()
        } else {
            // After the first load, pages only append blocks to the category list and leave
            // playback alone.
            mVideoCategoryAdapter.appendData(pageData.blockList)
        }
    }
}
