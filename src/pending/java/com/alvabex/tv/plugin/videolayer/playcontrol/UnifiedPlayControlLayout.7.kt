package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlShowType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.business.videolayer.util.StreamCategoryUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.action.FamiliarEventSender
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.utils.VideoClarityUtils

@Suppress("LeakingThis")
class UnifiedPlayControlLayout constructor(context: Context) : FrameLayout(context), WeakHandler.IHandler,
    LongVideoCallback,
    PlayControlView {

    private lateinit var titleView: MiddleImageTextView
    private lateinit var coverImage: ImageView
    private lateinit var contentView2: View
    private lateinit var recyclerView: CommonRecyclerView
    private lateinit var progressBar: TvFullScreenProgressBar
    private lateinit var curTimeText: TextView

    private lateinit var btnDigg: LottieCommonButton
    private lateinit var btnFav: LottieCommonButton
    private lateinit var btnFollow: FamiliarCommonButton
    private lateinit var btnGoMore: CommonButton

    private lateinit var btnGoMoreLeft: CommonButton
    private lateinit var btnGoMoreRight: CommonButton
    private lateinit var btnGoResolution: CommonButton
    private lateinit var moreButton: CommonButton
    private lateinit var btnMenuItem: CommonButton
    private lateinit var btnSearch: CommonButton
    private lateinit var btnAuthorPage: CommonButton

    private var btnHotTopic: CommonButton? = null

    private var keyCodeResetter: VideoProgressController? = null

    private var listener: PlayControlListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private var lastStream: StreamBean? = null
    private var videoLayer: BaseVideoLayer? = null
    private var streamBean: StreamBean? = null
    private var autoHideEnabled = false
    private var keyHandled = false
    private var authorPageVisible = false
    private var items: MutableList<PlayControlState> = ArrayList()
    private var headerState = PlayControlState()
    private var authorItem = PlayControlState()
    private var episodeItem = PlayControlState()
    private val authorService: AuthorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private val actionService: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val commandHelper: FamiliarEventSender =
        PluginServiceLocator.obtainService(ActionComponents::class.java).familiarEventSender
    private val configService: StreamChecker =
        PluginServiceLocator.obtainService(StreamChecker::class.java)
    private val teenagerService: TeenagerDialogController = PluginServiceLocator.obtainService(TeenagerService::class.java)
        .dialogController
    private var showType: PlayControlShowType? = null
    private var pendingIndex = 0
    private lateinit var handler: WeakHandler

    /**
     * Returns an empty string when no video context or resolution is available; otherwise the
     * definition label followed by the upper-cased resolution name, separated by a space.
     */
    private fun getResolutionStr():String {
        val context = context
        val resolution = VideoContext.getVideoContext(context)?.videoStateInquirer?.resolution?.toString()
        if (resolution == null) {
            return ""
        }
        val resolutionStr = VideoClarityUtils.getDefinitionStr(
            VideoContext.getVideoContext(
                context
            )?.videoStateInquirer?.resolution?.toString()
        )
        return "$resolutionStr ${VideoContext.getVideoContext(context)?.videoStateInquirer?.resolution?.toString()?.toUpperCase()}"
    }

    /**
     * The report is chosen from the button state before the action runs: an activated button
     * reports "unfavorite", an inactive one "favorite".
     */
    private fun toggleFavorite() {
        if (btnFav.isActivated) {
            PlayControlReporter.reportInteractionClick("unfavorite")
        } else {
            PlayControlReporter.reportInteractionClick("favorite")
        }
        actionService.doCollectionAction(streamBean, btnFav, true, "video", "control_panel")
    }

    private fun dislike() {
        PlayControlReporter.reportInteractionClick("dislike")
        val jsonObject = JsonUtil.buildJsonObject(
            "category_name",
            streamBean?.businessModel?.category_name,
            "position",
            "detail",
            "enter_from",
            "click_category",
            "group_source",
            "${streamBean?.group_source}",
            "group_id",
            "${streamBean?.group_id}",
            "author_id",
            streamBean?.user_info?.userId
        )
        // `log_pb` is added only when present, so the payload has no null entry for it.
        if (streamBean?.log_pb != null) {
            JsonUtil.putValue(jsonObject, "log_pb", streamBean?.log_pb?.toJsonObject())
        }
        actionService.sendStreamJson(streamBean, jsonObject)
        showControl()
        // Author-page streams with the author service enabled get command 207 right away.
        // Otherwise command 100 is posted after 1000 ms, either when the account check or the
        // teenager dialog holds, or when the action count is anything but 1.
        if (authorService.isEnabled() && streamBean?.businessModel?.is_author_page == true) {
            videoLayer?.execCommand(BaseLayerCommand(207))
        } else {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (accountService.a() || teenagerService.isShowing()) {
                postDelayed({
                    videoLayer?.execCommand(PlayerLayerCommand(100))
                }, 1000L)
            } else if (actionService.getActionCount() != 1) {
                postDelayed({
                    videoLayer?.execCommand(PlayerLayerCommand(100))
                }, 1000L)
            }
        }
        val accountService2 = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        // The dislike hint toast shows when the account check holds or when no action has been
        // counted yet.
        if (accountService2.a() || actionService.getActionCount() == 0) {
            ToastUtils.showCenterToast(context, R.string.dislike_hint_text)
        }
    }

    private fun showFullVersion() {
        PlayControlReporter.reportInteractionClick("full_version")
        val homoVideoInfo = streamBean?.homo_lvideo_info
        // Without `homo_lvideo_info` nothing is reported and the panel stays as it is.
        if(homoVideoInfo != null){
            // The current position, or 0 if unknown, is sent so the full version can resume from
            // that point; `needPlay` is set in the bundle beforehand.
            val time = videoLayer?.videoStateInquirer?.currentPosition ?: 0L
            videoLayer?.playEntity?.bundle?.putBoolean("needPlay", true)
            actionService.reportStreamAction(
                context,
                streamBean,
                streamBean?.businessModel?.category_name,
                time,
                1,
                "pause_popover",
                "control_panel"
            )
            showControl()
        }
    }

    private fun addToFamiliar() {
        PlayControlReporter.reportInteractionClick("add_to_familiar")
        // Streams without `user_info` are skipped, so no follow event is sent.
        if (streamBean?.user_info != null) {
            val json = JsonUtil.buildJsonObject("button_type", "control_panel")
            commandHelper.sendFamiliarEvent(json, context)
            actionService.doStreamActionWithListener(streamBean, btnFollow, json,true,true,null)
        }
    }

    private fun toggleDigg() {
        if (btnDigg.isActivated) {
            PlayControlReporter.reportInteractionClick("unlike")
        } else {
            PlayControlReporter.reportInteractionClick("like")
        }
        val json = JsonUtil.buildJsonObject(
            "position",
            "detail",
            "is_fullscreen",
            "1",
            "button_type",
            "control_panel",
            "tab_name",
            if (StreamCategoryUtils.isPersonalStream(streamBean)) "mine" else "video"
        )
        if (StreamCategoryUtils.isPgcStream(streamBean)){
            // `profile_tab` falls back to "all" when the bundle has no value; the whole expression
            // is null if there is no layer or bundle.
            val profileTab = videoLayer?.playEntity?.bundle?.getString("profile_tab","all")
            JsonUtil.appendValues(json, "profile_tab", profileTab)
        }
        JsonUtil.putValue(json, "log_pb", streamBean?.log_pb?.toJsonObject())
        val category = streamBean?.businessModel?.category_name
        // Categories prefixed with "xg_tv_" are handled as profile streams and pass `false`,
        // `false` to `doStreamAction` instead of `true`, `true`.
        val isProfile = if (!TextUtils.isEmpty(category)) {
            category?.startsWith("xg_tv_") ?: false
        } else {
            false
        }
        if (isProfile){
            actionService.doStreamAction(streamBean,btnDigg,json,false,false);
            return
        }
        actionService.doStreamAction(streamBean, btnDigg, json,true,true);
    }

    private fun canShowStreamInfo(): Boolean {
        return configService.isStreamValid(getStreamBean())
    }

    private fun isAuthorTabShown(): Boolean {
        // The author tab shows only when the setting is on, the stream is neither a full version
        // nor an ad, and the teenager dialog is not showing.
        return PluginSettings.inst().mEnableAuthorDisplay.enable() && !isFullVersion() && !isAdStream() && !teenagerService.isShowing();
    }

    private fun hideAuthorPage(){
        authorPageVisible = false
        // With the author service enabled, focus is linked directly between search and the
        // author-page label so left and right keys skip the hidden topic button.
        UIUtils.setViewVisibility(btnHotTopic,View.GONE)
        if (PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled()){
            btnSearch.setNextFocusLeftId(R.id.btn_layer_author_page_label)
            btnAuthorPage.setNextFocusRightId(R.id.btn_layer_menu_search)
        }
    }

    /**
     * Message 0 is the auto-hide timer and message 1 the key-release timer; any other `what`
     * value, or a null message, is ignored.
     */
    override fun handleMsg(p0: Message?) {
        if (p0 != null && p0.what == 0) {
            // While the panel is a menu in touch mode, or shown as the full control, the pending
            // auto-hide is dropped instead of acted on.
            if ((isInTouchMode && showType == PlayControlShowType.MENU) || showType == PlayControlShowType.CONTROL) {
                handler.removeMessages(0)
                return
            }
            val videoLayer = videoLayer
            // With the trail-watch popup showing, the panel stays up and the pending timer is
            // cleared; otherwise it auto-hides with exit type "auto".
            if (videoLayer == null || !videoLayer.isLayerShowing(IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal)) {
                autoHideEnabled = false
                PlayControlReporter.setExitType("auto")
                showControl()
                return
            }
            handler.removeMessages(0)
        } else if (p0 != null && p0.what == 1) {
            val keyCodeResetter = keyCodeResetter
            // During a long press the check is pushed back another 2000 ms, so it keeps
            // rescheduling until the press ends.
            if (keyCodeResetter != null && keyCodeResetter.isLongPress) {
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 2000)
            } else {
                val videoLayer = videoLayer
                // With the trail-watch popup showing, only the key flag is cleared and the panel
                // stays visible.
                if (videoLayer != null && videoLayer.isLayerShowing(IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal)) {
                    keyHandled = false
                } else {
                    keyCodeResetter?.resetKeyCode()
                    val mVideoContext = VideoContext.getVideoContext(context)
                    // When playback is paused and a teenager password is set, event 10153 and
                    // command 207 go to the layer before the panel is toggled, the same sequence
                    // as in `showMenu`.
                    if (mVideoContext != null && mVideoContext.isPaused && teenagerService.isPasswordSet()) {
                        videoLayer?.notifyEvent(CommonLayerEvent(10153))
                        videoLayer?.execCommand(BaseLayerCommand(207))
                    }
                    PlayControlReporter.setExitType("others")
                    showControl()
                }
            }
        }
    }

    /**
     * Opening the menu restarts the 2000 ms auto-hide timer, so repeated calls never stack timers.
     */
    fun showMenu() {
        showType = PlayControlShowType.MENU
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 2000L)
        // Focus goes to the progress bar so remote-control keys act on seeking first.
        progressBar.requestFocus()
        val layer = videoLayer
        val mVideoContext = VideoContext.getVideoContext(context)
        if (mVideoContext != null && mVideoContext.isPaused && teenagerService.isPasswordSet()) {
            layer?.notifyEvent(CommonLayerEvent(10153))
            layer?.execCommand(BaseLayerCommand(207))
        }
        PlayControlReporter.setExitType("others")
    }

    override fun getAuthorVideoList(): List<StreamBean>? {
        return authorItem.videoList
    }

    override fun hideMenu() {
        // The header entry is removed from the local list and the adapter together, keeping both
        // in step.
        if (isFullVersion()) {
            items.remove(headerState)
            listener?.removeItem(headerState)
        }
    }

    /**
     * A null stream is ignored and leaves all state unchanged.
     */
    override fun playStream(stream: StreamBean?, index: Int) {
        if (stream != null) {
            pendingIndex = index
            streamBean = stream
            val list = episodeItem.videoList
            if (!list.isNullOrEmpty()) {
                val last = lastStream
                // When an episode list exists and the stream has the same `group_id` as the last
                // one, the adjacent episode at `index` plays instead of a full refresh;
                // `pendingIndex` is then set to -1 to mark it consumed.
                if (last != null && last.group_id == stream.group_id) {
                    playAdjacentEpisode(pendingIndex)
                    pendingIndex = -1
                    return
                }
            }
            refreshPlayInfo(false)
        }
    }

    override fun getLongStreamList(): List<StreamBean>? {
        return episodeItem.videoList
    }

    companion object

}
