package com.alvabex.tv.plugin.videolayer.playcontrol

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionHelper
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.data.DataService
import com.alvabex.tv.plugin.service.progress.ProgressService
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.style.SpeedListPannelStyle
import com.alvabex.tv.plugin.wasusdk.protocol.WasuSdkConstants
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.vmmapping.ChangeObserver
import com.alvabex.vmmapping.ModelMappingCenter
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class UnifiedPlayControlLayout(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback,
    PlayControlView {

    companion object

    private lateinit var mBtnSearch: CommonButton
    private var mLayoutManager: TvLinearLayoutManager? = null
    private var mSpeedHelper: SpeedListViewHelper? = null
    private var mProgressController: VideoProgressController? = null
    private var mPlayListAdapter: PlayListAdapter? = null
    private var mAuthorPlayListAdapter: PlayListAdapter? = null
    private var mHideTimerSubscription: Subscription? = null
    private var mGoSearchPageListener: VideoLayerCondition? = null
    private var mLastStreamBean: StreamBean? = null
    private var mGoAuthorPageListener: VideoLayerCondition? = null
    private var mVideoLayer: BaseVideoLayer? = null
    private var mCurrentPosition: Int = 0
    private var bean: StreamBean? = null
    private var focusHelper: View? = null
    private var mIgnoreNextHide: Boolean = false
    private var mListExpanded: Boolean = false
    private var mListFocused: Boolean = false
    private var hasAlbum: Boolean = false
    private var hasAlert: Boolean = false
    private lateinit var mPauseBg: ImageView
    private lateinit var mWholeBg: View
    private lateinit var mHalfBg: View
    private lateinit var mWholeBgFullScreen: View
    private lateinit var mWholeForeground: View
    private lateinit var mRecyclerView: CommonRecyclerView
    private lateinit var mProgressBar: TvFullScreenProgressBar
    private lateinit var mStreamDiggButton: LottieCommonButton
    private lateinit var followButton: LottieCommonButton
    private var mPanelStyle = SpeedListPannelStyle()
    private var mLastPanelStyle = SpeedListPannelStyle()
    private val mDataService: DataService = PluginServiceLocator.getService(DataService::class.java)
    private val mProgressService: ProgressService = PluginServiceLocator.getService(ProgressService::class.java)
    private val requestStreamActions: StreamActionService =
        PluginServiceLocator.getService(ActionComponents::class.java).getStreamActionService()
    private val mStreamActionHelper: StreamActionHelper =
        PluginServiceLocator.getService(ActionComponents::class.java).getStreamActionHelper()
    private var mSearchShown: Boolean = false
    private val hardwareDecodeSupported: Boolean
    private var handler: WeakHandler
    private val bean2: ChangeObserver<StreamBean>
    private val streamActionViewModel: ChangeObserver<StreamActionBean>
    private val handler2: ChangeObserver<UserInfoBean>

    /**
     * This links each bean to its neighbours through pre and next references and stamps shared
     * fields onto it. The list is changed in place, and an empty list does nothing.
     */
    private fun prepareStreamList(list: List<StreamBean>, authorStream: String?) {
        var i: Int
        var j: Int
        i = 0
        while (i < list.size) {
            val streamBean: StreamBean = list[i]
            streamBean.businessModel.authorStream = authorStream
            // Cell type 49 is marked as video type 3 and takes its video id and play info from its
            // nested video. Every other type is marked as type 1 and gets author_id from
            // user_info, which may be null.
            when (streamBean.cell_type) {
                49 -> {
                    streamBean.businessModel.videoType = 3
                    // When there is no middle image, the first thumbnail is used, but only when
                    // the thumbnail list is non-empty.
                    if (streamBean.middle_image == null && streamBean.thumb_image_list != null && streamBean.thumb_image_list.size > 0) {
                        streamBean.middle_image = streamBean.thumb_image_list[0]
                    }
                    streamBean.setVideo_id(streamBean.video.video_id)
                    streamBean.setVideo_play_info(streamBean.video.getPlayInfo())
                    BlockParser.parse(streamBean)
                }
                else -> {
                    streamBean.businessModel.videoType = 1
                    val businessModel = streamBean.businessModel
                    val userInfo: UserInfoBean? = streamBean.user_info
                    businessModel.author_id = userInfo?.userId
                }
            }
            streamBean.businessModel.selectedParentCategoryName = (bean?.businessModel?.selectedParentCategoryName ?: "")
            val checkEmpty = mAuthorPlayListAdapter?.getItems()
            // While the author list is empty, immersive play follows the current bean. Otherwise
            // it follows the author list's first item, so a whole list shares one mode.
            if (CollectionUtils2.isEmpty(checkEmpty)) {
                if (bean?.isImmersivePagePlay() == true) {
                    list[i].setImmersivePagePlay(true)
                }
            }
            else {
                if (mAuthorPlayListAdapter?.getItems()?.get(0)?.isImmersivePagePlay() == true) {
                    list[i].setImmersivePagePlay(true)
                }
            }
            j = i - 1
            // The first element gets no previous bean and the last gets no next bean.
            if (j >= 0) {
                list[i].setPreStreamBean(list[j])
            }
            j = i + 1
            if (j < list.size) {
                list[i].setNextStreamBean(list[j])
            }
            i++
        }
        return
    }

    override fun setGoAuthorPageListener(goAuthorPageListener: VideoLayerCondition?) {
        mGoAuthorPageListener = goAuthorPageListener
        mAuthorPlayListAdapter?.setListener(goAuthorPageListener)
    }

    override fun setGoSearchPageListener(goSearchPageListener: VideoLayerCondition?) {
        mGoSearchPageListener = goSearchPageListener
    }

    override fun getCurSpeed(): Float {
        return mSpeedHelper?.getCurSpeed() ?: 1f
    }

    override fun getHasMoreAuthorVideos_2(): Boolean {
        return hasAlert
    }

    override fun setVideoLayer(baseVideoLayer: BaseVideoLayer?) {
        mVideoLayer = baseVideoLayer
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
    
    /**
     * This is a no-op unless vmmapping sync is enabled. It undoes bindStreamListData and
     * bindCurrentStreamData by passing false, using the same observers so they can be removed.
     */
    private fun unbindStreamData() {
        if (!PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            return
        }
        mAuthorPlayListAdapter?.let {
            (it.getItems() ?: emptyList<StreamBean>()).forEach { streamBeanViewModel ->
                streamBeanViewModel?.let {
                    requestStreamActions.requestStreamActions(false, it, streamActionViewModel, bean2)
                    if (it.user_info != null) {
                        ModelMappingCenter.removeObserver<UserInfoBean>(
                            it.user_info, handler2
                        )
                    }
                }
            }
        }
        bean?.let {
            requestStreamActions.requestStreamActions(false, it, streamActionViewModel, bean2)
            if (it.user_info != null) {
                ModelMappingCenter.removeObserver<UserInfoBean>(
                    it.user_info, handler2
                )
            }
        }
    }
    
    fun updateMaxProgress() {
        // In trail-watch play, the highlight end time counts as the full length. Without a video
        // layer or a duration, this falls back to 1 so the division below never divides by zero.
        val totalDuration: Int = if (PlayProgressHelper.isTrailWatchPlay(getStreamBean())) {
            PlayProgressHelper.getHighlightEndTime(getStreamBean()).toInt()
        } else if (mVideoLayer != null) {
            mVideoLayer!!.getVideoStateInquirer()?.duration ?: 1
        } else {
            1
        }
        val seekableDuration = mProgressController?.getMaxSeekPosition() ?: totalDuration
        // The result is a percentage. For example, a seekable position of 30000 out of 60000 gives
        // 50. When there is no progress controller, the bar reads 100.
        mProgressBar.setMaxProgress(seekableDuration * 100f / totalDuration)
    }
    
    private fun resetSpeedOnAlbumChange() {
        // Only long videos in the full version reset speed, and only when the album changes. That
        // stops a custom speed from carrying over into another album. A null album on both sides
        // counts as no change.
        if (isFullVersion() && StreamTypeUtils.isLongVideo(mLastStreamBean)) {
            if (mLastStreamBean?.businessModel?.album_id != bean?.businessModel?.album_id) {
                PlaybackSpeedManager.setGlobalTrackSpeed(1f)
            }
        }
    }
    
    private fun bindCurrentStreamData() {
        bean?.let {
            requestStreamActions.requestStreamActions(true, it, streamActionViewModel, bean2)
            if (it.user_info != null) {
                ModelMappingCenter.observe(
                    it.user_info, handler2
                )
            }
        }
    }
    
    private fun bindStreamListData(streamList: List<StreamBean?>?): Unit {
        // Null entries are skipped. Nothing is bound when sync is disabled or the list is empty.
        if (streamList != null && streamList.isNotEmpty() && PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            streamList.filter { it != null }.forEach {
                it?.let {
                    requestStreamActions.requestStreamActions(true, it, streamActionViewModel, bean2)
                    if (it.user_info != null) {
                        ModelMappingCenter.observe(
                            it.user_info, handler2
                        )
                    }
                }
            }
        }
    }

    // Moves the list below the screen and makes the backgrounds transparent.
    private fun resetViewState() {
        val activity: Activity? = VUIUtils.getActivity(context)
        // When no activity can be found, this uses 540 dp as the off-screen distance.
        val height = activity?.windowManager?.defaultDisplay?.height ?: VUIUtils.dp2px(540.0f)
        mRecyclerView.translationY = height.toFloat()
        mWholeBg.alpha = 0f
        mWholeBgFullScreen.alpha = 0f
        mHalfBg.alpha = 0f
        mLayoutManager?.scrollToPositionWithOffset(0, 0)
        mWholeForeground.alpha = 0f
    }

    /**
     * Despite its name, this method hides the control panel. It cancels the auto-hide timer,
     * resets list and background state, notifies the video layer and makes this view GONE.
     */
    override fun showControl() {
        // a flagged call is swallowed once
        if (mIgnoreNextHide) {
            mIgnoreNextHide = false
            return
        }
        // When the layout is not visible, every hide step is skipped and only the exit report
        // below runs.
        if (visibility == View.VISIBLE) {
            cancelHideTimer()
            UIUtils.setViewVisibility(mPauseBg, View.GONE)
            hasAlbum = false
            mLastStreamBean = bean
            // This parks the list off-screen at a fixed offset of 900 px, while resetViewState
            // uses the display height or 540 dp instead.
            mRecyclerView.translationY = 900f
            mWholeBg.alpha = 1f
            mWholeBgFullScreen.alpha = 0f
            mCurrentPosition = 0
            mLayoutManager?.scrollToPositionWithOffset(0, 0)
            mWholeForeground.alpha = 0f

            mListExpanded = false
            mListFocused = false
            mProgressController?.resetKeyCode()
            VideoContext.getVideoContext(context)?.setFocusModeState(false)
            if (bean?.businessModel?.is_secondary_hotpage == false) {
                focusHelper?.requestFocus()
            }
            // Clearing the handler with a null token drops every pending callback and message, so
            // no delayed step can act on the panel once it is hidden. The second call below does
            // the same thing again.
            handler.removeCallbacksAndMessages(null)
            handler.removeCallbacksAndMessages(null)
            bean?.let { streamBean ->
                streamBean.businessModel?.let { businessModel ->
                    if (businessModel.videoType == 2) {
                        if (mVideoLayer?.getVideoStateInquirer()?.isPaused == true) {
                            mVideoLayer?.notifyEvent(CommonLayerEvent(106))
                        }
                    }
                }
            }
            mVideoLayer?.notifyEvent(CommonLayerEvent(10004))
            mVideoLayer?.notifyEvent(CommonLayerEvent(10035))
            mVideoLayer?.notifyEvent(CommonLayerEvent(10065))
            mVideoLayer?.execCommand(
                PlayControlCommand(
                    1015
                )
            )
            mVideoLayer?.notifyEvent(CommonLayerEvent(10124))

            if (mSearchShown) {
                PlayControlReporter.reportSearch(mBtnSearch.getTextView().getText().toString(), 0)
            }
            mPlayListAdapter?.let {
                it.resetReported()
            }
            mAuthorPlayListAdapter?.let {
                it.resetReported()
            }
            // Blocking descendant focus and dropping focusable before going GONE keeps key focus
            // from landing in the hidden list.
            mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setFocusable(false)
            UIUtils.setViewVisibility(this, View.GONE)
            mVideoLayer?.notifyEvent(CommonLayerEvent(10133))
            mVideoLayer?.notifyEvent(CommonLayerEvent(10036))
            // The value 8 is the numeric value of View.GONE, posted as the size state for the
            // play-control layer type.
            SizeHolder.postSize(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal, 8)

            if (PluginSettings.inst().mUsePopViewManager.enable()) {
                (mVideoLayer as? PlayControlLayer)?.onPlayControlHide()
            }
            val streamBean = bean
            // This event is sent only for ad streams, either e-commerce or normal feed, and only
            // when they are not in immersive page play.
            if (streamBean != null && !streamBean.isImmersivePagePlay() && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd)) {
                mVideoLayer?.notifyEvent(CommonLayerEvent(10129))
            }
        }
        // This report runs on every call except one swallowed by mIgnoreNextHide, even when the
        // view was already hidden.
        PlayControlReporter.reportExit()
    }


    private fun cancelHideTimer() {
        mHideTimerSubscription?.let {
            if (!it.isUnsubscribed()) {
                it.unsubscribe()
            }
        }
        mHideTimerSubscription = null
    }

    private fun isSpeedSupported(): Boolean {
        // For a Wasu SDK stream, speed is allowed only while the player type parses to STATE_INIT.
        // A non-numeric type makes this false.
        if (bean?.isWasuSdk() == true) {
            return mVideoLayer?.getVideoStateInquirer()?.playerType?.toIntOrNull() == WasuSdkConstants.STATE_INIT
        }
        // video type 3 uses the portrait player settings
        val streamBean: StreamBean? = getStreamBean()
        // Otherwise, speed needs hardware decode and no OS player, soft decode or downgrade to
        // soft decode. The landscape settings apply here, and the portrait settings apply to video
        // type 3.
        if (streamBean == null || streamBean.businessModel == null || streamBean.businessModel.videoType != 3) return hardwareDecodeSupported && !PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode() && !PlayerLocalDefaultSettings.isDownToSoftDecode()
        return hardwareDecodeSupported && !PlayerLocalDefaultSettings.portVideoOSPlayer() && !PlayerLocalDefaultSettings.portVideoSoftDecode() && !PlayerLocalDefaultSettings.isPortVideoDownToSoftDecode()
    }
}
