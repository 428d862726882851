package com.alvabex.tv.plugin.search.scene

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.scene.group.x30_f
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.library.player.playback2.PlaybackStateListener
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView

/*
 * Part of SearchAutoplayResultScene: the autoplay and stream playback handling,
 * the episode picker entry point and the tab list setup. Members used here
 * and declared in other parts:
 *
 * fun showContent()
 * fun onTabChanging()
 * fun showError()
 * fun showEmpty()
 * fun resetSearchState()
 * fun clearSearchText()
 * fun showResults(list: List<ResultItem>)
 * fun scrollToResult(position: Int, focus: Boolean)
 * fun setGroupFocusable(group: ViewGroup, focusable: Boolean, tag: String? = null)
 * fun playLongVideo(response: LongVideoInfoResponse, first: Boolean, second: Boolean)
 * fun playTabStream(tab: String?, index: Int, item: ResultItem, first: Boolean, second: Boolean)
 * fun getTabName(): String?
 * fun getSuggestWords(): String
 * fun getSearchText(): String
 * fun getSearchSource(): String
 * fun getCachedResults(): List<ResultItem>?
 * fun getTabCallback(): SearchResultScene.SearchTabResult?
 * fun presenter(): SearchResultPresenter
 * var pageIndex: Int
 * interface AutoplayCallback
 */
class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {

    lateinit var parentScene: SearchScene

    private var emptyView: View? = null
    private var episodePickerView: VideoEpisodeViewPickerView? = null
    private var currentResultItem: ResultItem? = null
    private var longVideoInfo: LongVideoInfoResponse? = null
    private var episode: Episode? = null
    private var mediaView: SimpleMediaView? = null
    private lateinit var mTabAdapter: SearchTabAdapter
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private var gridLayoutManager: TvGridLayoutManager? = null
    private var currentStream: StreamBean? = null
    private var isAutoPlayMode = false
    private var feedController: FeedPlaybackListener? = null
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mTabRecyclerView: CommonRecyclerView
    private lateinit var mResultRecyclerView: CommonRecyclerView

    private var contentView: View? = null
    private var footerView: View? = null
    private var playerContainer: FrameLayout? = null
    private var subtitleView: TextView? = null
    private var actionButton: LottieCommonButton? = null
    private var coverImage2: AsyncImageView? = null
    private var coverImage3: ImageView? = null

    private var streamList: MutableList<StreamBean>? = ArrayList()
    private var currentIndex: Int = -1
    private var autoPlayClosed: Boolean = PlayerLocalDefaultSettings.isCloseAutoPlay()
    private val actionLogger: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val listeners: MutableSet<AutoplayCallback> = LinkedHashSet()

    fun showPicker(source: String, focusView: View) {
        val hostService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        var epView: ViewGroup? = null

        // The picker mode is chosen by episode attribute: mode 1 when bit 18 is set, mode 2 for
        // any other known bit. When the episode or its attribute gives neither, no view is
        // created.
        if (AlbumAttributeUtils.hasAttributeBit18(episode?.attribute)) {
            epView = hostService.createEpisodeView(
                mRootView.getContext(),
                1,
                source,
                currentStream,
                focusView
            )
        } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(episode?.attribute)) {
            epView = hostService.createEpisodeView(
                mRootView.getContext(),
                2,
                source,
                currentStream,
                focusView
            )
        }

        if (epView != null) {
            hostService.removeView(epView)
        }
    }

    fun enterFullScreen(keyEvent: Boolean = false) {
        // Rule 0 clears the RIGHT_OF and ALIGN_TOP anchors that focusPlayingVideo sets, so the
        // view is no longer pinned beside the result list.
        val params = mediaView?.layoutParams as? RelativeLayout.LayoutParams
        params?.addRule(RelativeLayout.RIGHT_OF, 0)
        params?.addRule(RelativeLayout.ALIGN_TOP, 0)

        // With autoplay closed, a key event resumes the paused view directly. A click instead
        // restarts playback: the long video in autoplay mode, otherwise the current tab stream at
        // currentIndex. With autoplay on, playback is already running and neither branch applies.
        if (autoPlayClosed && keyEvent) {
            mediaView?.play()
        } else if (autoPlayClosed && !keyEvent) {
            val info = longVideoInfo
            if (isAutoPlayMode && info != null) {
                playLongVideo(info, true, false)
            } else if (!isAutoPlayMode && currentResultItem != null) {
                playTabStream(getTabName(), currentIndex, currentResultItem!!, true, false)
            }
        }
        mediaView?.enterFullScreen()

        // The fullscreen event is logged only when an episode is loaded. enter_full_type tells a
        // list OK-key entry ("click_list_ok") from a click.
        if (episode != null) {
            val params = JsonUtil.buildJsonObject(
                "position", "list",
                "is_fullscreen", "0",
                "tab_name", getTabName(),
                "query", getSuggestWords(),
                "article_type", "video",
                "enter_full_type", if (keyEvent) "click_list_ok" else "click"
            )
            currentStream?.let { stream ->
                actionLogger.sendJsonStreamEvent(params, stream)
                params.put("log_pb", stream.log_pb?.toJsonObject())
            }
            AppLogCompat.onEventV3("enter_fullscreen", params)
        }
    }

    fun focusPlayingVideo(entity: PlayEntity?) {
        // This reverses enterFullScreen: the player is anchored again to the right of the result
        // list and aligned with its top.
        val params = mediaView?.layoutParams as? RelativeLayout.LayoutParams
        params?.addRule(RelativeLayout.RIGHT_OF, R.id.search_result_list)
        params?.addRule(RelativeLayout.ALIGN_TOP, R.id.search_result_list)
        mediaView?.layoutParams = params
        // Removing the container and adding it back puts it last among the root's children, so it
        // draws above the other children.
        mRootView.removeView(playerContainer)
        mRootView.addView(playerContainer)

        // With autoplay closed, leaving fullscreen pauses playback, and the user must start it
        // again with a key.
        if (autoPlayClosed) {
            mediaView?.pause()
        }

        listeners.forEach { it.onRefresh() }

        // Every result whose video id matches the entity is scrolled to and focused. With
        // duplicates, the last match wins. A null entity only matches items whose own videoId is
        // null.
        mResultAdapter.getResults().forEachIndexed { index, item ->
            if (item is SearchShortVideoBean && item.videoId == entity?.videoId ||
                item is SearchSmallVideoBean && item.videoId == entity?.videoId
            ) {
                scrollToResult(index, true)
                mResultRecyclerView.setCurrentFocusPosition(index)
            }
        }
    }

    private fun notifyPlayChange(dir: String, fromStream: StreamBean?, toStream: StreamBean?) {
        val fromId = getStreamId(fromStream)
        val toId = getStreamId(toStream)
        mediaView?.notifyEvent(CacheDirEvent(dir, fromId, toId))
    }

    /**
     * Returns -1 for a null stream and for any cell type with no usable id. Video cell types use
     * group_id; cell type 354 uses the live bean id, but only when that bean is present.
     */
    private fun getStreamId(stream: StreamBean?): Long {
        return if (stream == null) -1L else {
            if (isVideoType(stream)) stream.group_id
            else if (stream.cell_type == 354 && stream.liveBean != null) stream.liveBean.id
            else -1L
        }
    }

    /**
     * A null stream is never a video type; only cell types 0, 321 and 49 count.
     */
    private fun isVideoType(stream: StreamBean?): Boolean {
        return stream != null && (stream.cell_type == 0 || stream.cell_type == 321 || stream.cell_type == 49)
    }

    fun playStream(stream: StreamBean?, isPlay: Boolean, isAuto: Boolean, dir: String) {
        stream?.businessModel?.isFromSearchAutoPlay = true

        // The cache direction event is sent before setCurrentStream runs, so currentStream here is
        // still the outgoing stream and the event carries the from/to ids of the switch.
        if (isPlay) notifyPlayChange(dir, currentStream, stream)
        feedController?.onStreamSelected(stream)

        // Play-list layers are added only once per media view; the presence of the
        // LAYER_TYPE_PLAY_LIST_OVER layer marks that they are already attached.
        if (mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal) == null) {
            mediaView?.addLayers(PluginServiceLocator.obtainService(FeedView::class.java).createPlayListLayers())
        }
        showContent()
        // This must run before the prefetch below, which reads currentIndex to pick neighbours.
        setCurrentStream(stream, true, isPlay)

        if (isPlay) {
            VideoPreloader.prefetchAdjacent(currentIndex, streamList, false)
        }

        TextureLayoutHelper.applyTextureLayout(stream, mediaView)

        // The portrait resolution applies only when the partition setting is on and the stream
        // reports itself as vertical; a null stream falls back to the short-video resolution.
        val resolution = if (PluginSettings.inst().partitionVideoProportion.enable()
            && stream?.isVerticalVideo() == true
        ) {
            VideoPlayHelper.instance.portraitResolution
        } else {
            VideoPlayHelper.instance.shortVideoResolution
        }

        VideoPlayHelper.instance.playWithCallback(
            mediaView, stream, isPlay, isAuto,
            PlayerConfig().withResolution(resolution),
            feedController as PlaybackStateListener?
        )
    }

    private fun setCurrentStream(stream: StreamBean?, set: Boolean, isPlay: Boolean) {
        // Identity check against the stream already shown: reselecting the same stream leaves
        // currentIndex and nextPlayTitle untouched, so a replay of the current item does not
        // recompute them.
        if (currentStream == stream) return
        currentStream = stream

        // A stream missing from streamList (or a null list) gives -1, and then neither the index
        // nor the next-episode title is updated.
        val index = streamList?.indexOf(stream) ?: -1
        if (index != -1) {
            // When set is false the stream still becomes current, but the next title is computed
            // from the old currentIndex.
            if (set) currentIndex = index
            val nextTitle = PlayProgressHelper.getInstance().getNextEpisodeTitle(currentIndex, streamList)
            currentStream?.businessModel?.nextPlayTitle = nextTitle
        }
    }

    private fun initTabList() {
        mTabRecyclerView = mRootView.findViewById(R.id.search_tab_list)
        mTabAdapter = SearchTabAdapter(activity!!, true)
        mTabRecyclerView.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false))
        mTabRecyclerView.setAdapter(mTabAdapter)
        mTabRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                onTabChanging()
                showError()
                mTabRecyclerView.resetStatus()
                setGroupFocusable(mResultRecyclerView, true)
                itemView.isActivated = true
                FrescoUtils.clearMemoryCaches()

                // The resets above run on every selection, including a reselection of the current
                // tab. Only a real tab change goes on to cancel requests and reload.
                if (pageIndex == position) return

                pageIndex = position
                presenter().cancelRequests()
                // The outgoing tab name is kept as parentTabName before the adapter switches to
                // the new one.
                mResultAdapter.parentTabName = mResultAdapter.tabName
                val tabName = mTabAdapter.getTabString(position)
                mResultAdapter.tabName = tabName

                // A footer status of 3 is left untouched; in every other status the loading footer
                // is hidden after the current layout pass.
                if (mResultAdapter.footerStatus != 3) {
                    mResultRecyclerView.post { mResultAdapter.hideLoadingStatus() }
                }

                // Without a resolved tab name nothing is loaded. pageIndex has already moved, so
                // selecting the same position again will not retry.
                if (getTabName().isNullOrEmpty()) return

                clearSearchText()

                // The synthesis tab reuses cached results and its hasMore flag from the repository
                // map; a missing map entry counts as no more pages.
                if (mTabAdapter.getTabString(position) == "search_synthesis") {
                    val hasMore = SearchRepository.getHasMoreMap()["search_synthesis"] == java.lang.Boolean.TRUE
                    mResultAdapter.hasMore = hasMore
                    val items = getCachedResults()
                    if (items != null) showResults(items)
                } else {
                    mResultRecyclerView.scrollToPosition(0)
                    mResultRecyclerView.setCurrentFocusPosition(0)
                    val tabCallback = getTabCallback()
                    mResultAdapter.hasMore = tabCallback?.isHasMore == true

                    // When there is no tab callback, a fresh first-page search is requested for
                    // the tab, with the trigger "search_subtab_switch". When a callback exists,
                    // its local items are shown, and an empty or null list shows the empty view.
                    if (getTabCallback() == null) {
                        presenter().requestSearch(
                            mTabAdapter.getTabString(position),
                            getSuggestWords(),
                            "", "",
                            0, RefreshType.refreshOrdinal,
                            getSearchText(),
                            "result_page", false, null,
                            getSearchSource(),
                            parentScene.searchTabName,
                            "search_subtab_switch"
                        )
                    } else {
                        val localItems = getTabCallback()?.items
                        if (localItems.isNullOrEmpty()) {
                            showEmpty()
                        } else {
                            showResults(localItems)
                        }
                    }
                }
            }
        })
        mTabRecyclerView.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(event: KeyEvent, direction: Int, focused: View, recyclerView: RecyclerView): Boolean {
                // Only key-down events are handled. Up and right at the tab row's edge shake the
                // focused view and consume the key. Left consumes the key only when the view model
                // has no focus target, after resetting the search state. Anything else returns
                // false so normal focus search proceeds.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (direction == View.FOCUS_UP) {
                        ViewShakeHelper.shakeVertical(focused)
                        return true
                    } else if (direction == View.FOCUS_LEFT) {
                        if (parentScene.searchViewModel.focusTarget.value == null) {
                            resetSearchState()
                            return true
                        }
                    } else if (direction == View.FOCUS_RIGHT) {
                        ViewShakeHelper.shakeHorizontal(focused)
                        return true
                    }
                }
                return false
            }
        })
    }
}
