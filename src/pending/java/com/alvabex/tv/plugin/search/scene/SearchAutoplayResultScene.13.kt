package com.alvabex.tv.plugin.search.scene

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserVipInfo
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.digg.DiggTexts
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.EpisodeViewConfig
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import org.json.JSONObject

class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {

    // region fields
    private var emptyView: View? = null
    private var episodePickerView: VideoEpisodeViewPickerView? = null
    private var album: Album? = null
    private var episode: Episode? = null
    private var block: Block? = null
    private var blockItems: List<BlockCells>? = null
    private var mediaView: SimpleMediaView? = null
    private var coverImage: AsyncImageView? = null
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private var currentStream: StreamBean? = null
    private var playerContainer: FrameLayout? = null
    private var subtitleView: TextView? = null
    private var buyButton: LottieCommonButton? = null
    private var diggButton: LottieCommonButton? = null
    private val pendingStayEvents = mutableListOf<JSONObject>()
    /**
     * -1 until a result gains focus.
     */
    private var focusPosition = -1
    private val actionLogger: StreamActionService = PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val defaultTabName: String
    private val collectKey: String
    private val diggKey: String
    private val downloadKey: String
    private val freeTabName: String

    // action buttons keyed by their action key
    val btnMap: Map<String, LottieCommonButton?> by lazy {
        // Insertion order puts the collect button before the digg button. The map is built lazily
        // on first access, so a button that is still null at that moment is left out for good.
        linkedMapOf<String, LottieCommonButton>().apply {
            buyButton?.let { put(collectKey, it) }
            diggButton?.let { put(diggKey, it) }
        }
    }
    // endregion

    // region addResultItem
    private fun addResultItem(item: ResultItem, tabPosition: Int, tabName: String?, cardIndex: Long) {
        val adapter = mResultAdapter
        // Builds one log event for the item at the current focus position. A null result is
        // dropped, so only built events are queued in pendingStayEvents.
        val event = adapter.buildLogParams(focusPosition, item, 1, tabPosition, tabName, cardIndex)
        if (event != null) {
            pendingStayEvents.add(event)
        }
    }
    // endregion

    fun getShareKey(): String = defaultTabName
    fun getCollectKey(): String = collectKey
    fun getDiggKey(): String = diggKey
    fun getDownloadKey(): String = downloadKey
    /**
     * The "more" key returns the free tab name.
     */
    fun getMoreKey(): String = freeTabName

    // region button and episode binding
    fun bindVideoInfo(longVideo: LongVideoInfoResponse, videoBean: SearchLongVideoBean?) {
        emptyView?.visibility = View.VISIBLE
        episodePickerView?.visibility = View.VISIBLE
        // Hides every mapped button first; the episode view and the button row are shown one at a
        // time, and updateButtons does the reverse.
        for ((_, btn) in btnMap) {
            btn?.visibility = View.GONE
        }
        // the block that holds the episode cells
        val episodeBlock = longVideo.block_list?.firstOrNull { it.type == 1001 }
        // Only an episode block with style 4 switches the picker to "detail"; a missing block or
        // any other style keeps "default".
        val mode = if (episodeBlock != null && episodeBlock.style == 4) "detail" else "default"
        val episodes = episodeBlock?.cells?.map { it.episode }
        // With no episode block there is no list, so the picker stays visible but is not given any
        // episodes.
        if (episodes != null) {
            episodePickerView?.setSearchAutoPlayResultScene(this)
            episodePickerView?.setEpisodeViewConfig(
                EpisodeViewConfig(
                    displayMode = mode,
                    theme = if (AlbumAttributeUtils.hasAnyKnownAttributeBit(longVideo.album?.attribute)) {
                        "gold"
                    } else "default"
                )
            )
            episodePickerView?.showEpisodes(longVideo.album, episodes, longVideo.episode.seq, videoBean)
        }
    }

    fun updateButtons(stream: StreamBean, buttons: List<String>) {
        emptyView?.visibility = View.VISIBLE
        episodePickerView?.visibility = View.GONE
        for ((key, btn) in btnMap) {
            // Each mapped button is shown only if its key appears in the requested list. Its
            // position in that list picks the key listener below.
            val index = buttons.indexOf(key)
            btn?.setIconMarginRight(6.0f)
            btn?.setImageIconSize(VUIUtils.dp2px(24.0f))
            btn?.setDescBoldWithStateActive(false)
            if (index == -1) {
                btn?.visibility = View.GONE
            } else {
                btn?.visibility = View.VISIBLE
                if (key == collectKey) {
                    // The collect button's label follows the followed state rather than the
                    // collected state.
                    if (actionLogger.isStreamFollowed(stream)) {
                        buyButton?.isActivated = true
                        buyButton?.setDescString("已收藏")
                    } else {
                        buyButton?.isActivated = false
                        buyButton?.setDescString("收藏")
                    }
                } else if (key == diggKey) {
                    // The digg button's activated state follows the collected state.
                    if (actionLogger.isStreamCollected(stream)) {
                        diggButton?.isActivated = true
                        if (WatchLimitChecker.shouldHideWatchCount()) {
                            diggButton?.setDescString(DiggTexts.getDiggedText())
                        } else {
                            diggButton?.setDescString(NumberFormatUtils.formatCountChinese(resolveDiggCount(stream)))
                        }
                    } else {
                        diggButton?.isActivated = false
                        // An unliked stream with zero likes, or with counts hidden, shows the
                        // plain digg text instead of "0".
                        if (resolveDiggCount(stream) == 0L || WatchLimitChecker.shouldHideWatchCount()) {
                            diggButton?.setDescString(DiggTexts.getDiggText())
                        } else {
                            diggButton?.setDescString(NumberFormatUtils.formatCountChinese(resolveDiggCount(stream)))
                        }
                    }
                }
            }
            // Only the button whose key is last in the requested list gets horizontal shake on key
            // press. A key that is absent gives index -1, which matches this only when the list is
            // empty.
            if (index == buttons.size - 1) {
                ViewShakeHelper.setDirectionalKeyListener(btn, forward = false, backward = true, vertical = false, horizontal = true)
            } else {
                ViewShakeHelper.setDirectionalKeyListener(btn, forward = false, backward = true, vertical = false, horizontal = false)
            }
        }
    }

    private fun setStreamActive(stream: StreamBean?) {
        if (stream != null) {
            // true registers both observers for this stream; clearStreamActive passes false with
            // the same observers. A null stream is ignored by both.
            actionLogger.requestStreamActions(true, stream, streamActionObserver, streamBeanObserver)
        }
    }

    private fun clearStreamActive(stream: StreamBean?) {
        if (stream != null) {
            actionLogger.requestStreamActions(false, stream, streamActionObserver, streamBeanObserver)
        }
    }

    private fun handleSelection(selection: String?, unused: String?) {}
    // endregion

    interface AutoplayCallback {
        fun onTabItemClick(position: Int, label: String?, videoId: String, tabName: String) {}
        fun onDetailReload(event: DetailReloadEvent)
        fun onVipInfoUpdated(response: UserVipInfo?) {}
        fun onPlayEntityChanged(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {}
        fun onPlayEntityProgress(inquirer: VideoStateInquirer?, playEntity: PlayEntity?, progress: Long?) {}
        fun onTabSelected(tabName: String) {}
        fun onRefresh() {}
    }
}
