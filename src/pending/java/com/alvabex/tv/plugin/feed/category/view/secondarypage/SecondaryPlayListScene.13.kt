package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.os.Build
import android.os.Bundle
import android.view.View
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryVideoInfoAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPlayListAdapter
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ShortVideoCell
import com.alvabex.tv.plugin.library.common.model.SmallVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.interaction.InteractionHandler
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.messagebus.Subscribe
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener,
    VisibilityListener, DetailListener {

    private lateinit var videoCategoryAdapter: SecondaryPageAdapter
    private lateinit var mVideoInfoAdapter: SecondaryVideoInfoAdapter
    private lateinit var mVideoPlayerAdapter: SecondaryPlayListAdapter
    private var categoryRecyclerView: CommonRecyclerView? = null
    private lateinit var mVideoPlayerRev: CommonRecyclerView
    private lateinit var mVideoInfoRev: CommonRecyclerView
    private lateinit var mSimpleMediaView: SimpleMediaView
    private lateinit var mCurPlayBlock: Block
    private lateinit var mCurStayBlock: Block
    private lateinit var mCurPlayCell: LVideoCell
    private var PAGE_VERTICAL = 0
    private val PAGE_HORIZONTAL = 1
    private val NO_OFFSET = 0
    private var layoutMode = 0
    private var emptyView: View? = null
    private var blockId: Long = 0
    private lateinit var pageTitle: String

    private var categoryName: String? = null
    private var isReturnFromFullScreen = false
    private var isSwitchingEnable = false
    private var isCellChange = false

    private val pageData = SecondaryPageResponse()
    private val VIEW_MODE_FULLSCREEN = 1
    private val handler = WeakHandler(this)

    // Replaces the current cell with the previous or next video of the author list and plays it.
    private fun playAdjacentVideo(type: Int, layer: Int, autoPlay: Boolean) {
        val videoListPlayControlLayer = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
        if (videoListPlayControlLayer is PlayControlLayer) {
            val videoList: List<StreamBean>? = videoListPlayControlLayer.getPlayControlView()?.authorVideoList
            if (videoList != null) {
                var mCurPlayPos = -1
                for (i in videoList.indices) {
                    // Entries with a null or empty video_id are skipped, so two absent ids never
                    // count as a match; both the short and small variants of the current cell are
                    // compared.
                    if (!videoList[i].video_id.isNullOrEmpty() && (videoList[i].video_id == mCurPlayCell.shortVideoCell?.streamBean?.video_id || videoList[i].video_id == mCurPlayCell.smallVideoCell?.streamBean?.video_id)) {
                        mCurPlayPos = i
                        break
                    }
                }

                val curCellPos = mCurPlayBlock.cells.indexOf(mCurPlayCell)
                // When the current video is not in the author list there is no anchor to step
                // from, so the user is told nothing more is available and the cell stays
                // unchanged.
                if (mCurPlayPos < 0) {
                    ToastUtils.showCenterToast(
                        activity,
                        getString(R.string.hint_current_no_more_video)
                    )
                    return
                }

                // PAGE_VERTICAL steps back one entry in the author list and any other type steps
                // forward one; PAGE_HORIZONTAL is the only other value used here.
                val nextIdx = if (type == PAGE_VERTICAL) (mCurPlayPos - 1) else (mCurPlayPos + 1)

                // Dismisses the play-control view once the target index nears the list end: with
                // 10 entries, nextIdx 7 gives 8 >= 8, so the control closes while two entries
                // remain unreached.
                if (nextIdx + 1 >= videoList.size - 2) {
                    val videoListPlayControlLayer2 = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (videoListPlayControlLayer2 is PlayControlLayer) {
                        videoListPlayControlLayer2.getPlayControlView()?.dismiss()
                    }
                }


                if (nextIdx in videoList.indices) {
                    val newCell: LVideoCell = LVideoCell()
                    // Author-list entries with videoType 3 become small-video cells (cell_type
                    // 29); all others become short-video cells (cell_type 4), matching the types
                    // getStreamBean reads.
                    if (videoList[nextIdx].businessModel.videoType == 3) {
                        newCell.smallVideoCell = SmallVideoCell().apply {
                            title = videoList[nextIdx].title
                            openUrl = ""
                            subtitle = ""
                            content = ""
                            coverList = null
                            logPb = ""
                            immersionInfo = null
                        }
                        newCell.smallVideoCell.streamBean = videoList[nextIdx]
                        newCell.cell_type = 29

                        // Links the new bean beside the current one in the step direction, so
                        // later previous/next navigation can follow preStreamBean and
                        // nextStreamBean from either end.
                        if (type == PAGE_VERTICAL) {
                            mCurPlayCell.smallVideoCell?.streamBean?.preStreamBean = newCell.smallVideoCell.streamBean
                            newCell.smallVideoCell.streamBean?.nextStreamBean = mCurPlayCell.smallVideoCell?.streamBean
                        } else {
                            mCurPlayCell.smallVideoCell?.streamBean?.nextStreamBean = newCell.smallVideoCell.streamBean
                            newCell.smallVideoCell.streamBean?.preStreamBean = mCurPlayCell.smallVideoCell?.streamBean
                        }
                    } else {
                        newCell.shortVideoCell = ShortVideoCell().apply {
                            title = videoList[nextIdx].title
                            openUrl = ""
                            subtitle = ""
                            content = ""
                            coverList = null
                            logPb = ""
                            immersionInfo = null
                        }
                        newCell.shortVideoCell.streamBean = videoList[nextIdx]
                        newCell.cell_type = 4

                        if (type == PAGE_VERTICAL) {
                            mCurPlayCell.shortVideoCell?.streamBean?.preStreamBean = newCell.shortVideoCell.streamBean
                            newCell.shortVideoCell.streamBean?.nextStreamBean = mCurPlayCell.shortVideoCell?.streamBean
                        } else {
                            mCurPlayCell.shortVideoCell?.streamBean?.nextStreamBean = newCell.shortVideoCell.streamBean
                            newCell.shortVideoCell.streamBean?.preStreamBean = mCurPlayCell.shortVideoCell?.streamBean
                        }
                    }

                    // Replaces the cell in place at the same index, so adapters notified at
                    // curCellPos redraw that single row; curCellPos is taken before mCurPlayCell
                    // is reassigned.
                    mCurPlayBlock.cells.removeAt(curCellPos)
                    mCurPlayBlock.cells.add(curCellPos, newCell)

                    // Receives the outgoing bean before mCurPlayCell is reassigned on the next
                    // line, so both old and new beans reach the preloader.
                    VideoPreloader.notifyCover(
                        layer,
                        getStreamBean(mCurPlayCell), getStreamBean(newCell), mSimpleMediaView
                    )
                    mCurPlayCell = newCell
                    mVideoInfoAdapter.addCell(mCurPlayCell)

                    mVideoInfoAdapter.notifyItemChanged(curCellPos)
                    mVideoPlayerAdapter.notifyItemChanged(curCellPos)
                    playCell(mCurPlayCell)
                } else {
                    // With no entry in that direction, autoplay sends layer event 10005 and
                    // schedules VIEW_MODE_FULLSCREEN to this scene's handler after 3000 ms; a
                    // manual request only shows a toast.
                    if (autoPlay) {
                        mSimpleMediaView.notifyEvent(
                            CommonLayerEvent(10005)
                        )

                        handler.sendEmptyMessageDelayed(
                            VIEW_MODE_FULLSCREEN,
                            3000L
                        )
                    } else {
                        ToastUtils.showCenterToast(
                            activity,
                            getString(R.string.hint_current_no_more_video)
                        )
                    }
                }
            }
        }
    }

    @Subscribe
    fun tryChangeCurrentVideoResolution(event: ResolutionChangeEvent?) {
        // mSimpleMediaView is lateinit, so reading it before assignment throws instead of yielding
        // null; only the event can actually be null here.
        if (mSimpleMediaView != null && event != null) {
            mSimpleMediaView.setVideoPlayConfiger(ResolutionPlayConfiger(event.resolution))
        }
    }

    /**
     * Rebuilds the pre/next chain from one entry before layerFlag to the end, so the entry just
     * before layerFlag is relinked too. With 5 cells and layerFlag 2, indices 1..4 are relinked;
     * an out-of-range layerFlag or a null list does nothing.
     */
    private fun linkStreamBeans(videoList: List<LVideoCell>?, layerFlag: Int) {
        if (layerFlag < 0 || videoList == null || layerFlag >= videoList.size) return
        val start: Int = (if (layerFlag > 0) layerFlag - 1 else layerFlag)
        for (i in start until videoList.size) {
            if (i + 1 < videoList.size) {
                getStreamBean(videoList[i])?.nextStreamBean = getStreamBean(videoList[i + 1])
            }
            if (i - 1 >= 0) {
                getStreamBean(videoList[i])?.preStreamBean = getStreamBean(videoList[i - 1])
            }
        }
    }

    /**
     * Only cell types 4 and 29 carry a stream bean; every other type, and a null cell, yields
     * null, so linking quietly skips those cells.
     */
    private fun getStreamBean(cell: LVideoCell?): StreamBean? {
        return when (cell?.cell_type) {
            4 -> cell.shortVideoCell?.streamBean
            29 -> cell.smallVideoCell?.streamBean
            else -> null
        }
    }

    /**
     * API level 18 is Android 4.3.
     */
    fun isJellyBeanMr2OrLater(): Boolean {
        if (Build.VERSION.SDK_INT >= 18) {
            return true
        } else {
            return false
        }
    }

    /**
     * Focus and refresh are deferred until the lists have laid out; position 0 is skipped because
     * it is already the default focus.
     */
    private fun scrollToPlayingPosition() {
        val cellPos = mCurPlayBlock.cells.indexOf(mCurPlayCell)
        if (cellPos != 0) {
            mVideoPlayerRev.postDelayed({
                checkNeedRefresh()
            }, 100L)

            mVideoInfoRev.post {
                mVideoInfoRev.setCurrentFocusPosition(cellPos)
                mVideoInfoRev.requestFocus()
            }

        }

        // A block missing from blockList gives -1 and the first block gives 0; neither schedules
        // reselection.
        val blockPos = pageData.blockList?.indexOf(mCurStayBlock) ?: -1
        if (blockPos > 0) {
            categoryRecyclerView?.postDelayed({
                mCurStayBlock = pageData.blockList?.get(blockPos)!!
                videoCategoryAdapter.selectedPosition = blockPos
                videoCategoryAdapter.stayAt(blockPos)
                selectCategory(blockPos)
            }, 100L)
        }
    }

    override fun handleEvent(s: String?, bundle: Bundle?): Boolean {
        // Only the full-screen request is consumed here; every other event returns false so other
        // handlers may take it.
        if ("operation_request_full_screen" == s) {
            val videoContext = VideoContext.findVideoContext(activity)
            videoContext?.enterFullScreen()
            return true
        }
        return false
    }

    override fun handleCommand(s: String?, bundle: Bundle?): Boolean {
        // When isSwitchingEnable is set, next moves through the page cells unless the current
        // video is paid, in which case false lets another handler take the command; otherwise it
        // steps through the author list with autoplay on, using layer 20 for the cover
        // notification.
        if ("operation_request_next" == s) {
            if (isSwitchingEnable) {
                if (!CellHelper.isPaidVideo(mCurPlayCell, mSimpleMediaView.playEntity)) {
                    playNextCell()
                } else {
                    return false
                }
            } else {
                playAdjacentVideo(PAGE_HORIZONTAL, 20, true)
            }
            return true
        } else if ("operation_request_prev" == s) {
            mVideoPlayerRev.postDelayed({
                isRefreshing()
            }, 200L)
            // Passes the current cell's adapter index minus 2 to playAdjacentCell.
            val idx = mVideoInfoAdapter.indexOfCell(mCurPlayCell)
            playAdjacentCell(idx - 2)
            return true
        } else {
            val interactionHandler =
                PluginServiceLocator.plugInstance(InteractionHandler::class.java)
            interactionHandler.handleInteractionActionByEvent(s, mSimpleMediaView)
        }
        return false
    }

    fun getPlayListId(): String? {
        return categoryName
    }

}
