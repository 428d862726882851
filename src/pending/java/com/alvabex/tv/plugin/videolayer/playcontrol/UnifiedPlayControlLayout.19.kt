package com.alvabex.tv.plugin.videolayer.playcontrol

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.ss.android.messagebus.x30_d
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.ttvideoengine.utils.Error
import java.lang.ref.WeakReference
import org.json.JSONObject

class UnifiedPlayControlLayout : FrameLayout, WeakHandler.IHandler, LongVideoCallback, PlayControlView {

    companion object {
    }
    var videoLayer: BaseVideoLayer? = null
        get() = field
        private set
    var streamBean: StreamBean? = null
        private set
    var showTopArea = false
        private set
    private var isFillScreen = false
    private var isPlayListEnabled = false
    private var hasShowRecommend = false
    private var recomHasMore = false

    private var titleView: MiddleImageTextView? = null
    private var focusedView: View? = null
    private var coverImage: ImageView? = null
    private var bottomView: View? = null
    private var functionHeaderView: View? = null
    private var progressIcon: AppCompatImageView? = null
    private lateinit var mProgressBar: TvFullScreenProgressBar

    private var functionContainer: LinearLayout? = null
    private var btnDisLike: CommonButton? = null
    private var btnIncentiveFree : CommonButton? = null

    private var listener: PlayControlListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private lateinit var mBtnGoSet: CommonButton
    private lateinit var mBtnGoMoreLeft: CommonButton
    private lateinit var mBtnGoMore: CommonButton
    private lateinit var mBtnGoMoreRight: CommonButton
    private lateinit var mBtnGoSetLeft: CommonButton
    private lateinit var mBtnGoSetRight: CommonButton

    private var items = mutableListOf<PlayControlState>()
    private var guessLikeItem = PlayControlState()
    private var episodeItem = PlayControlState()

    private var purchaseIds: List<String>? = null
    /**
     * Items are matched by position. The first match wins, and an empty string is returned when
     * nothing matches.
     */
    fun getTitleById(title: Int): String {
        for (videoIdBean in items) {
            if (videoIdBean.position == title) {
                return videoIdBean.tabName
            }
        }
        return ""
    }

    fun findActivatedChild(recyclerView: ViewGroup?): View? {
        if (recyclerView == null) {
            return null
        }
        // The range is inclusive, so count is childCount minus 1. With 0 children the range 0..-1
        // is empty, and getChildAt(0) returns null.
        val count = recyclerView.childCount - 1
        for (i in 0..count) {
            val child = recyclerView.getChildAt(i)
            if (child != null && child.isActivated) {
                return recyclerView.getChildAt(i)
            }
        }
        // When no child is activated, the first child is used.
        return recyclerView.getChildAt(0)
    }

    fun getIsFillScreen(): Boolean {
        return isFillScreen
    }

    fun setIsFillScreen(isFillScreen: Boolean) {
        this.isFillScreen = isFillScreen
    }

    fun setHasShowRecommend(hasShowRecommend: Boolean) {
        this.hasShowRecommend = hasShowRecommend
    }

    /**
     * 上报按钮展示
     */
    private fun reportButtonShown() {
        // "set" is reported at most once, even if several of the set buttons are visible. "more"
        // works the same way.
        if (mBtnGoSet.visibility == View.VISIBLE) {
            PlayControlReporter.reportControlFunction("set", 0)
        } else {
            if (mBtnGoSetLeft.visibility == View.VISIBLE) {
                PlayControlReporter.reportControlFunction("set", 0)
            } else {
                if (mBtnGoSetRight.visibility == View.VISIBLE) {
                    PlayControlReporter.reportControlFunction("set", 0)
                }
            }
        }
        if (mBtnGoMore.visibility == View.VISIBLE || mBtnGoMoreLeft.visibility == View.VISIBLE || mBtnGoMoreRight.visibility == View.VISIBLE) {
            PlayControlReporter.reportControlFunction("more", 0)
        }
    }

    var goSearchListener : VideoLayerCondition? = null
        private set

    fun requestLastFocus() {
        focusedView?.let { it.requestFocus() }
    }

    fun getRecomHasMore() : Boolean{
        return recomHasMore
    }

    private val actionService2: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService

    /**
     * Events are ignored until a stream is bound. Each event is applied to every item the play
     * list adapter holds, not only the current stream.
     */
    @x30_d
    fun receiveActionStatusEvent(event: ActionStatusEvent?) {
        if(event == null) return
        if (streamBean == null) return
        if (controlEventHandler != null && controlEventHandler!!.items != null) {
            for (list in controlEventHandler!!.items!!) {
                updateStreamStatus(event, list)
            }
        }
    }

    /**
     * 根据事件更新当前流数据状态
     */
    fun updateStreamStatus(
        event: ActionStatusEvent?,
        currentStream: StreamBean?
    ) {
        // The event type decides the change. Type 0 updates the follow state on any stream that
        // has user_info or log_pb, without matching ids. Types 2 and 1 apply only when the event
        // id equals the stream's video_id.
        if (event == null || currentStream == null || event.id == null) return
        val isFollow = event.status
        if (event.type == 0) {
            currentStream.user_info?.let { it.isFollow = isFollow }
            // log_pb stores the follow flag as the string "1" or "0", not as a boolean.
            currentStream.log_pb?.let { it.is_following = if (isFollow) "1" else "0" }
        }
        if (event.type == 2 && event.id == currentStream.video_id) {
            // The boolean status is passed on as 1 or 0.
            actionService2.setStreamState(currentStream, if (isFollow) {1} else {0})
        }
        if (event.type == 1 && event.id == currentStream.video_id) {
            actionService2.setStreamSelected(
                currentStream,
                isFollow
            )
        }
    }

    override fun onVideoInfoLoaded(response: LongVideoInfoResponse?) {
    }

    override fun onVideoInfoLoadedAt(response: LongVideoInfoResponse?, startTime: Long, page: Int, pageSize: Int) {
        if(response == null) return
        // A missing album or latest_seq counts as 0. It is written back to the stream before the
        // episode count is checked, so even a cleared list leaves the count updated.
        val count = response.album?.latest_seq ?: 0
        streamBean?.businessModel?.latestSeq = count
        if (count <= 1) {
            clearLongChoose() // 少于2集，不显示选集
        } else {
            val temple = BlockParser.BlockUtils.findEpisodeBlock(response.block_list)
            // If no episode block is found, the current episode list is left as it is rather than
            // cleared.
            if (temple != null) {
                val blocks = StreamBeanConverter.blockToStreamBeans(temple!!)
                if (blocks.size <= 1) {
                    clearLongChoose()// 少于2集，不显示选集
                    return
                }
                // Each episode is marked as part of a long stream and tagged with the current
                // episode id as its origin. If there is no current stream, from_gid becomes null.
                for (block in blocks) {
                    block.businessModel.isInLongStream = true
                    block.businessModel.from_gid = streamBean?.businessModel?.episode_id?.toString()
                }

                val episodeBlock = BlockParser.BlockUtils.findEpisodeBlock(response.block_list)
                var list = blocks
                // 样式 4 且 updateStatus 为 1 时剧集整体逆序
                if (episodeBlock?.style == 4) {
                    if (streamBean?.businessModel?.updateStatus == 1) {
                        // asReversed returns a reversed view of blocks, not a copy. With 3
                        // episodes, setLongChooseData receives them in the order 3, 2, 1.
                        list = blocks.asReversed()
                    }
                }
                setLongChooseData(list)
            }
        }
    }

    /**
     * The episode tab is removed from items and its video list is emptied before the adapter
     * listener drops it, so a later getTitleById no longer finds it.
     */
    private fun clearLongChoose() {
        items.remove(episodeItem)
        episodeItem.videoList.clear()
        setLongChooseData(null)
        listener?.removeItem(episodeItem)
    }

    override fun onEpisodesLoaded(purchaseIds: List<String>?, page: Int, pageSize: Int) {
        // The list is compared by value, and the new one is stored only when it differs. Either
        // way, the fetch below runs on every call.
        val equal = this.purchaseIds == purchaseIds
        if(!equal) {
            this.purchaseIds = purchaseIds
        }
        val albumId = streamBean?.businessModel?.album_id?.toString() ?: ""
        val episodeId = streamBean?.businessModel?.episode_id?.toString() ?: ""
        // A null or empty purchase id list skips order authorization and fetches the episode info
        // with no purchase data. The last argument follows the in-feed ad setting: 1 when it is
        // enabled, otherwise 0.
        if (purchaseIds == null || purchaseIds.isEmpty()) {
            val longVideoService = PluginServiceLocator.obtainService(
                LongVideoService::class.java
            )
            val switchValue = if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0
            longVideoService.fetchLongVideoInfo(
                albumId,
                episodeId,
                "",
                pageSize,
                page,
                null,
                WeakReference<LongVideoCallback>(this),
                false,
                switchValue
            )
        } else {
            val purchaseApi = PluginServiceLocator.obtainService(
                IPluginPurchaseApi::class.java
            )
            // If the purchase service cannot be obtained, nothing is fetched and the episode list
            // stays as it was.
            if(purchaseApi != null) {
                purchaseApi.orderAuth(AbsPluginApplication.getInst(), purchaseIds,
                    albumId, object : IPluginPurchaseListener {
                        override fun onResult(obj: Any?) {
                            handleOrderResult(obj as JSONObject?)
                        }

                        // This fetch uses the authorization result as purchase data and always
                        // sends 0 for the last argument, whatever the in-feed ad setting is.
                        fun handleOrderResult(purchase: JSONObject?) {
                            val longVideoService = PluginServiceLocator.obtainService(
                                LongVideoService::class.java
                            )
                            longVideoService.fetchLongVideoInfo(
                                albumId,
                                episodeId,
                                "",
                                pageSize,
                                page,
                                purchase,
                                WeakReference<LongVideoCallback>(this@UnifiedPlayControlLayout),
                                false,
                                0
                            )
                        }
                    })
            }
        }
    }

    override fun reloadEpisodes(page: Int, pageSize: Int) {
        // Any stored purchase ids are dropped, so the next onEpisodesLoaded call with the same ids
        // counts as a change again.
        purchaseIds = null
        val longVideoService = PluginServiceLocator.obtainService(
            LongVideoService::class.java
        )
        val albumId = streamBean?.businessModel?.album_id?.toString() ?: ""
        val episodeId = streamBean?.businessModel?.episode_id?.toString() ?: ""
        longVideoService.fetchLongVideoInfo(
            albumId,
            episodeId,
            "",
            pageSize,
            page,
            null,
            WeakReference<LongVideoCallback>(this),
            false,
            if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0
        )
    }

    override fun onPlayStarted(videoId: String?, itemId: Long, width: Int, height: Int) {

    }

    override fun onError2(error: Error?) {

    }

    /**
     * Focus moves are refused while the trial-watch popup layer is showing, so this layout cannot
     * take focus away from that popup. focusedView is then not updated, so requestLastFocus still
     * returns to the view focused before the popup.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        val videoLayer = videoLayer
        if (videoLayer != null) {
            val showing = videoLayer.isLayerShowing(IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal)
            if (showing) return
        }
        super.requestChildFocus(child, focused)
        // When focus is cleared, the progress bar is remembered instead, so requestLastFocus
        // always has a target once a child has taken focus.
        this.focusedView = focused ?: mProgressBar
    }

    override fun setLastTimeKeyCode(event: IVideoLayerEvent?) {}

    override fun refreshUi() {
    }

    override fun setContentVisibility(visible: Boolean) {}

    override fun setSearchKeyword(keyword: String?) {}
}
