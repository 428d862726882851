package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ESCAPE
import android.view.ViewGroup
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.feed.layer.hottopic.HotTopicTipLayer
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.ttvideoengine.utils.Error

class SecondaryPageFragment : HotTopicSceneFragment() {

    override fun setupVideoPlayer() {
        simpleMediaView.clearLayers()
        // The layers are cleared first so a repeated setup does not stack a second tip layer.
        if (PluginSettings.inst().mShowHotRightBottomTip.enable()) {
            simpleMediaView.addLayers(HotTopicTipLayer())
        }

        simpleMediaView.setKeyEventCallback(object : IKeyEventCallback {
            override fun onKeyCodeClick(keyCode: Int) {
                // Any key press cancels a pending selection left by an earlier back key, whichever
                // branch runs next.
                selectPending = false
                if (keyCode == KEYCODE_DPAD_DOWN) {
                    HotTopicReporter.markActiveSkip()
                    val selectedStream = findNextStream(keyCode)
                    // Event 10096 is sent even when no next stream exists, so the layers react to
                    // every up or down press.
                    simpleMediaView.notifyEvent(CommonLayerEvent(10096))

                    if (selectedStream != null) {
                        HotTopicReporter.reportPlayerSelect(pendingHotTopic)

                        streamSwitching = false
                        // Down sends TypedEvent 10044 and up sends 10043. The two directions
                        // differ only in this event and in the source string.
                        simpleMediaView.notifyEvent(TypedEvent(10044))

                        // 负责切换视频到下个视频播放
                        onStreamSelected(
                            selectedStream,
                            viewByUser = true,
                            finishPage = false,
                            source = "forward"
                        )
                        // The new stream is played without autoPlay and with release, and focus is
                        // not moved, so the list position is left to onStreamSelected.
                        playStream(selectedStream, resetFocus = false, autoPlay = false, release = true)
                    }
                } else if (keyCode == KEYCODE_DPAD_UP) {
                    HotTopicReporter.markActiveSkip()
                    val selectedStream = findNextStream(keyCode)
                    simpleMediaView.notifyEvent(CommonLayerEvent(10096))
                    if (selectedStream != null) {
                        HotTopicReporter.reportPlayerSelect(pendingHotTopic)
                        streamSwitching = false
                        simpleMediaView.notifyEvent(TypedEvent(10043))
                        onStreamSelected(
                            selectedStream,
                            viewByUser = true,
                            finishPage = false,
                            source = "backward"
                        )
                        playStream(selectedStream, resetFocus = false, autoPlay = false, release = true)
                    }
                } else if (keyCode == KEYCODE_BACK || keyCode == KEYCODE_ESCAPE) {
                    // In full screen with the video info layer hidden, back only sets
                    // restoreFocusPending and returns, so the player stays in full screen. A null
                    // layer skips this branch, because null == false is false in Kotlin.
                    if (simpleMediaView?.isFullScreen == true) {
                        val videoInfoLayer = simpleMediaView?.getLayer(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
                        if (videoInfoLayer?.isShowing == false) {
                            restoreFocusPending = true
                            return
                        }
                    }
                    restoreFocusPending = false
                    // Both lists block descendant focus while the data is rebuilt, so a rebuilt
                    // item cannot take focus before the delayed step chooses the target.
                    recycleViewBillBoard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                    recycleViewHotTopic.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                    selectTopic(pendingHotTopic, viewByUser = true)
                    recycleViewHotTopic.setCurrentFocusPosition(hotTopicList.indexOf(pendingHotTopic))
                    showContentViews()
                    streamBeanAdapter.setData(videoList)
                    streamBeanAdapter.notifyDataSetChanged()
                    playAndFocusStream(curStreamBean)
                    // playStream's return value becomes selectPending. Every key press clears
                    // selectPending first, before this line can set it again.
                    selectPending = playStream(curStreamBean, resetFocus = false, autoPlay = true, release = false)

                    recycleViewStream.setCurrentFocusPosition(videoList.indexOf(curStreamBean))
                    if (recycleViewBillBoard?.hasFocus() == true) {
                        recycleViewBillBoard?.clearFocus()
                    }
                    // The two nested delays put focus work about 150 ms after the back key, after
                    // the adapter refresh and playStream have run, so the focus targets are laid
                    // out when requestFocus is called.
                    recycleViewStream.postDelayed({
                        recycleViewStream.postDelayed({
                            // 热点获取焦点
                            recycleViewHotTopic.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            simpleMediaView.exitFullScreen()

                            if (needSelectHotTopic) {
                                recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                                hotTopicFocusPending = false
                                // 获取焦点
                                val dataIndex = hotTopicList.indexOf(pendingHotTopic)
                                // Posting to the list waits one frame so findViewByPosition can
                                // find the laid-out item. If dataIndex is -1 or the row is off
                                // screen, the view is null, hotFocusSucceed is false, and focus
                                // falls back to the billboard list.
                                recycleViewHotTopic.post {
                                    val hotTopicView = hotTopicLayoutManager.findViewByPosition(dataIndex)
                                    val hotFocusSucceed = hotTopicView?.requestFocus() == true
                                    // The billboard list is unblocked after the focus attempt, not
                                    // before, so it cannot take focus while the hot topic item is
                                    // being focused.
                                    recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                                    if (!hotFocusSucceed) {
                                        recycleViewBillBoard?.requestFocus()
                                    }
                                }
                            }

                            if (hasPendingStreamFocus) {
                                recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                                streamFocusPending = false
                                // 获取焦点
                                val dataIndex = videoList.indexOf(curStreamBean)
                                recycleViewStream.post {
                                    val streamView = streamLayoutManager?.findViewByPosition(dataIndex)
                                    val streamFocusSucceed = streamView?.requestFocus() == true
                                    recycleViewBillBoard?.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                                    if (!streamFocusSucceed) {
                                        recycleViewBillBoard?.requestFocus()
                                    }
                                }
                            }
                        }, 100)
                        // Runs 50 ms after the back key, before the inner 100 ms step, so playback
                        // resumes before the page leaves full screen. The non-null assertion
                        // throws if curStreamBean is null at that moment, and a stream whose
                        // business model is empty hot data is left paused.
                        if (simpleMediaView.isPaused && !curStreamBean!!.businessModel.isEmptyHotData) {
                            simpleMediaView.play()
                        }
                    }, 50)
                }
            }

            override fun onKeyCodeLongPress(keyCode: Int) {
            }

            override fun dispatchCenterDoubleClick() {
            }
        })

        videoPlayListener = object : IVideoPlayListener.Stub() {
            override fun onExecCommand(
                videoStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity,
                command: IVideoLayerCommand
            ): Boolean {
                // Commands 1011 and 1012 fill the play control layer with data when it asks for
                // it. 1011 loads the billboard's hot topics and 1012 loads the pending topic's
                // recommendations. Nothing happens if that data is null.
                if (command is PlayControlCommand && command.command == 1011
                    && simpleMediaView != null
                ) {
                    val playControlLayer =
                        simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (playControlLayer is PlayControlLayer && billBoard != null) {
                        playControlLayer.setHotTopics(billBoard!!.hot_info_list)
                    }
                }

                if (command is PlayControlCommand && 1012 == command.command
                    && simpleMediaView != null
                ) {
                    val playControlLayer =
                        simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (playControlLayer is PlayControlLayer && pendingHotTopic != null) {
                        playControlLayer.setRecommendList(pendingHotTopic!!.streamBeanList)
                    }
                }

                if (command is PlayControlCommand && command.command == 1013 && command.params != null) {
                    // This unchecked cast throws if command 1013 carries params that are not a
                    // StreamBean.
                    val streamBean = command.params as StreamBean

                    selectRecommendedStream(streamBean)
                    onStreamSelected(
                        streamBean,
                        viewByUser = true,
                        finishPage = false,
                        source = "click"
                    )
                }

                if (command is PlayControlCommand && command.command == 1014 && command.params != null) {
                    val clickedHotTopic = command.params as HotTopic
                    // A click on a topic from another billboard, or with no billboard loaded, goes
                    // to the default handling.
                    if (billBoard == null) {
                        return super.onExecCommand(videoStateInquirer, playEntity, command)
                    } else {
                        if (clickedHotTopic.billboard_id != billBoard!!.billboard_id) {
                            return super.onExecCommand(videoStateInquirer, playEntity, command)
                        }
                    }

                    var hotTopic: HotTopic? = null
                    // The billboard's own HotTopic object is looked up by hot_id, because indexOf
                    // below needs an instance that is in hot_info_list.
                    for (item in billBoard!!.hot_info_list) {
                        if (item.hot_id == clickedHotTopic.hot_id) {
                            hotTopic = item
                            break
                        }
                    }
                    if (hotTopic == null) {
                        return super.onExecCommand(videoStateInquirer, playEntity, command)
                    } else {
                        // A topic with no streams is cleared from the info view and requested
                        // again with a refresh. A topic that has streams is shown at once from the
                        // clicked data.
                        if (clickedHotTopic.streamBeanList == null || clickedHotTopic.streamBeanList.size <= 0) {
                            updateHotTopicInfo(null)
                            requestHotTopicsWithFlag(
                                hotTopic.hot_id,
                                billBoard!!.billboard_id,
                                RefreshType.refreshOrdinal,
                                hotTopic.isTopTopic
                            )
                        } else {
                            bindHotTopicInfo(clickedHotTopic)
                            recycleViewHotTopic.scrollToPosition(billBoard!!.hot_info_list.indexOf(hotTopic))
                            recycleViewHotTopic.setCurrentFocusPosition(billBoard!!.hot_info_list.indexOf(hotTopic))
                            billBoardTabPresenter.setSelectedTabIndex(
                                billBoard!!.hot_info_list.indexOf(hotTopic)
                            )

                            videoList.clear()
                            // A top topic fills videoList with all of its streams. Any other topic
                            // adds only its first stream. The check reads pendingHotTopic, not the
                            // clicked topic, and throws if pendingHotTopic is null.
                            if (pendingHotTopic!!.isTopTopic) {
                                videoList.addAll(clickedHotTopic.streamBeanList)
                            } else {
                                val item = clickedHotTopic.streamBeanList.getOrNull(0)
                                if (item != null) {
                                    videoList.add(item)
                                }
                            }

                            // getOrNull(0) passes null here if streamBeanList is empty.
                            onStreamSelected(
                                clickedHotTopic.streamBeanList.getOrNull(0),
                                viewByUser = true,
                                finishPage = false,
                                source = "click"
                            )
                            playAndFocusStream(clickedHotTopic.streamBeanList.getOrNull(0))
                        }
                    }
                }
                return super.onExecCommand(videoStateInquirer, playEntity, command)
            }

            override fun onVideoCompleted(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
                onLoadEnd()
            }

            override fun onFullScreen(
                videoStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity,
                isFullScreen: Boolean,
                topPadding: Int,
                supportAdjustTopPadding: Boolean,
                isUserAction: Boolean
            ) {
                super.onFullScreen(
                    videoStateInquirer,
                    playEntity,
                    isFullScreen,
                    topPadding,
                    supportAdjustTopPadding,
                    isUserAction
                )
                if (isFullScreen) {
                    // Entering full screen tries a higher resolution for the current stream.
                    // Leaving full screen clears the source and syncs the current stream to the
                    // one the player holds.
                    ResolutionSwitcher.tryUpgradeResolution(
                        simpleMediaView,
                        PlayProgressHelper.instance.getStreamBean(playEntity)
                    )
                    simpleMediaView?.notifyEvent(
                        CommonLayerEvent(
                            10135
                        )
                    )
                } else {
                    setFullScreenSource("")
                    setCurrentStream(PlayProgressHelper.instance.getStreamBean(playEntity))
                }
            }

            override fun onRenderStart(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
                super.onRenderStart(videoStateInquirer, playEntity)
                // If the scene key handler is visible when rendering starts, the player is
                // released right away, so no video plays behind it.
                val sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                if (sceneKeyHandler?.isVisible() == true && simpleMediaView != null) {
                    simpleMediaView.release()
                }
                // isPlayerStarted is reset on both render start and error.
                isPlayerStarted = false
                if (PluginSettings.inst().mSlideHotImagePreRender.enable()) {
                    // The hot images are pre-rendered 1 s after rendering starts, so that work
                    // does not compete with the first frame.
                    rootContainer.postDelayed({
                        preRenderHotImage()
                    }, 1000)
                }
            }

            override fun onError(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, error: Error?) {
                super.onError(videoStateInquirer, playEntity, error)
                isPlayerStarted = false
            }
        }
        simpleMediaView.registerVideoPlayListener(videoPlayListener)
    }
}
