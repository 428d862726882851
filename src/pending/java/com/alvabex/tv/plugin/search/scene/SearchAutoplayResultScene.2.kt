package com.alvabex.tv.plugin.search.scene

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.vmmapping.ChangeObserver
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.pref.VideoPref
import com.ss.ttvideoengine.utils.Error
import java.util.concurrent.ConcurrentHashMap

class SearchAutoplayResultScene : x30_f() , SearchResultView, SearchSceneListener {
    private var loadingView: LottieAnimationView? = null
    private var currentStream: StreamBean? = null
    private var currentStream2: StreamBean? = null
    private var isAutoPlayMode = false
    lateinit var parentScene: SearchScene
    private var isResumed = false
    private var rootLayout: TvKeyEventRelativeLayout? = null
    private var resultRecyclerView: CommonRecyclerView? = null
    private var playerContainer: FrameLayout? = null
    private var tipLayout: ShadowRelativeLayout? = null
    private var buttonLayout: LinearLayout? = null
    private var tipTextView: TextView? = null
    private var subtitleView: TextView? = null
    private var buyButton: LottieCommonButton? = null
    private var diggButton: LottieCommonButton? = null
    private var fullScreenButton: LottieCommonButton? = null
    private var buyVipButton: LottieCommonButton? = null
    private var coverImage: ImageView? = null
    private var streamList: MutableList<StreamBean> = ArrayList<StreamBean>()
    /**
     * A concurrent map, so cached stream lists can be read and written from more than one thread
     * without extra locking.
     */
    private val streamCache: ConcurrentHashMap<String, MutableList<StreamBean>> = ConcurrentHashMap<String, MutableList<StreamBean>>()

    private var videoPlayListener: IVideoPlayListener = object : IVideoPlayListener.Stub() {
        public override fun onFullScreen(videoStateInquirer: VideoStateInquirer?,
                                         playEntity: PlayEntity?, isFullScreen: Boolean, orientation: Int, isToFullScreen: Boolean, isFromResumed: Boolean) {
            super.onFullScreen(videoStateInquirer, playEntity, isFullScreen, orientation, isToFullScreen, isFromResumed)
            // Entering full screen tries to raise the resolution for the playing stream. Leaving
            // it moves focus back to the playing item and the player container, so key navigation
            // continues from there.
            if (isFullScreen) {
                ResolutionSwitcher.tryUpgradeResolution(videoView, PlayProgressHelper.getStreamBean(playEntity))
            } else {
                focusPlayingVideo(playEntity)
                val playerContainer = this@SearchAutoplayResultScene.playerContainer
                playerContainer?.requestFocus()
            }
        }

        public override fun onExecCommand(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, command: IVideoLayerCommand): Boolean {
            if (isAlbumMode) {
                if (command is PlayControlCommand && command.getCommand() == 1004) {
                    val playControlLayer = videoView!!.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (playControlLayer is PlayControlLayer) {
                        // Block style 4 labels the tab as past programmes; every other style, and
                        // a missing block, uses the episode-list label.
                        val style = if (currentBlock != null && currentBlock!!.style == 4) "往期节目" else "选集列表"
                        var blockCells: MutableList<LVideoCell> = ArrayList<LVideoCell>()
                        var streamBeans: List<StreamBean> = StreamBeanConverter.blockToStreamBeans(currentBlock)
                        if (streamBeans.isEmpty()) {
                            playControlLayer.getPlayControlPanel().hideChooseTab()
                        } else {
                            playControlLayer.getPlayControlPanel().showChooseTab(style)
                        }
                        // The choose-tab visibility above is decided from the full converted list.
                        // The data handed to the panel is emptied for blocks that are neither
                        // playable nor multi-cell, so the tab can show with no entries.
                        if (!(isPlayableBlock(currentBlock) || isMultiCellBlock(currentBlock))) {
                            streamBeans = ArrayList<StreamBean>()
                        }
                        playControlLayer.getPlayControlPanel().setLongChooseData(streamBeans)
                        // The cells of every non-null block are flattened into a single "guess you
                        // like" list; null blocks and blocks without cells add nothing.
                        val blockList: List<BlockCells?>? = this@SearchAutoplayResultScene.blockList
                        if (blockList != null) {
                            for (block in blockList) {
                                if (block != null && block.cells != null) {
                                    blockCells.addAll(block.cells!!)
                                }
                            }
                        }
                        playControlLayer.getPlayControlPanel().setLongGuessLikeList(blockCells)
                    }
                }
            } else {
                if (command is PlayControlCommand) {
                    // Commands 1000 and 1009 re-send the current tab label to every autoplay
                    // callback.
                    if (command.getCommand() == 1000 || command.getCommand() == 1009) {
                        for (callback in autoplayCallbacks) {
                            callback.onTabSelected(currentTabLabel)
                        }
                    }
                }
                if (command is PlayControlCommand && command.getCommand() == 1003) {
                    refreshPlayControlLayer()
                }
                if (command is PlayControlCommand && command.getCommand() == 1001 && command.getParams() != null) {
                    var streamBean: StreamBean? = null
                    val params = command.getParams()
                    if (params is StreamBean) {
                        streamBean = params
                    }
                    if (streamBean != null) {
                        // A stream picked from the control panel that is not in this result list
                        // gets the neighbours of the current stream. This keeps previous/next
                        // navigation working from it.
                        if (!streamList.contains(streamBean) && currentStream != null) {
                            streamBean.preStreamBean = currentStream?.preStreamBean
                            streamBean.nextStreamBean = currentStream?.nextStreamBean
                        }
                    }
                    // playStream is also called when params is not a StreamBean, in which case
                    // streamBean is null.
                    playStream(streamBean, true, false, "click")
                }
            }
            return super.onExecCommand(stateInquirer, playEntity, command)
        }

        public override fun onVideoPlay(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoPlay(inquirer, playEntity)
            for (callback in autoplayCallbacks) {
                callback.onPlayEntityProgress(inquirer, playEntity,
                    if (isAlbumMode) {
                        val currentAlbum = this@SearchAutoplayResultScene.currentAlbum
                         if (null != currentAlbum) {
                          currentAlbum.album_id
                        } else null
                    } else null)
            }
            if (!isAlbumMode) {
                if (PluginSettings.inst().mBlockLogicOpt.enable()) {
                    if (inquirer != null) {
                        val playerType: String? = inquirer.playerType
                        // The decoder type is read from the player type only when it is non-empty.
                        // A "软解" marker in it records software decoding for landscape video, and
                        // also for portrait video when the stream's videoType is 3.
                        if (!TextUtils.isEmpty(playerType)) {
                            PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(playerType!!.contains("软解"))
                            val streamBean: StreamBean? = PlayProgressHelper.getStreamBean(playEntity)
                            if (null != streamBean && streamBean.businessModel.videoType == 3) {
                                PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(playerType.contains("软解"))
                            }
                        }
                    }
                } else if (inquirer != null && inquirer.engineInfo != null) {
                    PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(inquirer.engineInfo.contains("软解"))
                    val streamBean: StreamBean? = PlayProgressHelper.getStreamBean(playEntity)
                    if (null != streamBean && streamBean.businessModel.videoType == 3) {
                        PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(inquirer.engineInfo.contains("软解"))
                    }
                }
            }
        }

        public override fun onRenderStart(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onRenderStart(stateInquirer, playEntity)
            // Clears the "isPaused" flag once rendering starts, so the pause below runs only on
            // the first render after it was set.
            if (playEntity != null && null != playEntity.bundle && playEntity.bundle!!.getBoolean("isPaused")) {
                playEntity.bundle!!.putBoolean("isPaused", false)
                //如果是全屏状态则保持暂停
                val playerView = videoView
                // Only a full-screen player is paused again here; an inline player keeps playing
                // once rendering starts.
                if (null != playerView && playerView.isFullScreen()) {
                    videoView?.pause()
                }
            }
        }

        public override fun onVideoReleased(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoReleased(stateInquirer, playEntity)
            val vid: String? = playEntity?.videoId
            var streamBean: StreamBean? = null
            // The stream is taken from the bundle's "streamBean" entry; without a bundle, or with
            // another type stored there, no progress is saved or removed.
            if (null != playEntity?.bundle) {
                val `object`: Any? = playEntity?.bundle!!.getSerializable("streamBean")
                if (`object` is StreamBean) {
                    streamBean = `object`
                }
            }
            if (!TextUtils.isEmpty(vid) && streamBean != null) {
                val progress: Long? = VideoPref.tryGetVideoProgress(vid)
                if (null != progress) {
                    // Progress is saved only when the preference store has a value for this vid. A
                    // completed video has its entry removed instead, so it does not resume near
                    // its end.
                    if (null != stateInquirer && stateInquirer!!.isVideoPlayCompleted()) {
                        WatchTimeStore.removeProgress(streamBean.video_id)
                    } else {
                        WatchTimeStore.saveProgress(streamBean.video_id, progress)
                    }
                }
            }
        }

        public override fun onVideoCompleted(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoCompleted(inquirer, playEntity)
            for (callback in autoplayCallbacks) {
                callback.onPlayEntityChanged(inquirer, playEntity)
            }
            var streamBean: StreamBean? = null
            if (null != playEntity?.bundle) {
                if (isAlbumMode) {
                    val `object`: Any? = playEntity?.bundle!!.getSerializable("streamBean")
                    if (`object` is StreamBean) {
                        streamBean = `object`
                    }
                    if (streamBean != null) {
                        // The episode finished, so its saved progress is cleared and the start
                        // position is reset to 0. Replaying it therefore starts from the
                        // beginning.
                        WatchTimeStore.removeProgress(streamBean.video_id)
                        playEntity?.startPosition = 0L
                        // The attribute of the current episode, when there is one, replaces the
                        // attribute carried by the bundled stream, so the paid check below uses
                        // the newer value.
                        streamBean.businessModel.attribute = if (currentEpisode != null) currentEpisode!!.attribute else streamBean.businessModel.attribute
                        val episode: Episode = Episode()
                        episode.album_id = streamBean.businessModel.album_id
                        episode.episode_id = streamBean.businessModel.episode_id

                        // A paid episode without the play-control flag stops at the end of its
                        // preview and asks the user to open a membership or buy the title. In that
                        // case the next episode is never loaded.
                        if (AlbumAttributeUtils.isPaid(streamBean.businessModel.attribute) && streamBean.businessModel.lv_vip_play_control == 0) {
                            if (AlbumAttributeUtils.isVip(streamBean.businessModel.attribute)) {
                                showTitle("试看结束", "按「OK键」开通会员后观看")
                            } else if (AlbumAttributeUtils.isSinglePurchase(streamBean.businessModel.attribute)) {
                                showTitle("试看结束", "按「OK键」购买本片后观看")
                            }
                        } else {
                            val nextEpisodeId: Long = getNextEpisodeId(episode.episode_id)
                            // A next episode id of 0 or less means the list is exhausted. Full
                            // screen is then left so that the "list finished" title is visible.
                            if (nextEpisodeId > 0L) {
                                episode.episode_id = nextEpisodeId
                                com.ss.android.messagebus.x30_a.c(DetailReloadEvent(activity, 18, episode, 0))
                            } else {
                                val videoView = this@SearchAutoplayResultScene.videoView
                                if (videoView != null && videoView.isFullScreen()) {
                                    this@SearchAutoplayResultScene.videoView?.exitFullScreen()
                                }
                                showTitle("当前列表视频已播完", null)
                            }
                        }
                    }
                } else {
                    // When completion has already been handled elsewhere, this return skips
                    // auto-advance, so the next item is never started twice.
                    if (isCompletionHandled) {
                        return
                    }
                    val videoView = this@SearchAutoplayResultScene.videoView
                    // In full screen the next stream is played directly. Inline, the result
                    // adapter chooses what comes next, and the "list finished" title shows only
                    // when it reports nothing left.
                    if (videoView != null && videoView.isFullScreen()) {
                        playNext(false, true)
                    } else {
                        if (!resultAdapter.autoplayNext()) {
                            showTitle("当前列表视频已播完", null)
                        }
                    }
                }
            }
        }

        public override fun onError(inquirer: VideoStateInquirer?, playEntity: PlayEntity?, e: Error?) {
            showTitle("视频加载出错了", null);
        }
    }

    private var streamBeanObserver: ChangeObserver<StreamBean> = object : ChangeObserver<StreamBean>() {
        override fun onChanged(streamBean: StreamBean) {
            // Action type 1 rebinds the digg button and type 2 refreshes the follow state on the
            // full-screen button. All other types are ignored.
            when (streamBean.actionType) {
                1 -> {
                    streamActionService.bindStreamCallback(
                        streamBean, diggButton)
                }
                2 -> {
                    val followed = streamActionService.isStreamFollowed(streamBean)
                    streamActionService.bindBooleanCallback(followed, fullScreenButton)
                }
                else -> {}
            }
        }

    }
}
