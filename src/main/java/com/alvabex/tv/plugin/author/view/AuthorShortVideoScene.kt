/*
 * Shows an author's short videos as a four-column focusable grid and loads them in pages through
 * AuthorVideoPresenter, which reports back through the AuthorStreamView callbacks such as
 * showStreams, showEmpty and showStreamError. onCreate must run before onCreateView, because
 * loadFirstPage calls the presenter; onCreateView binds views, then listeners, then requests the
 * first page. Pages are keyed by lastBehotTime, the behot_time of the last video received, while
 * hasMore and isLoading decide whether the adapter's load-more callback or the player may ask for
 * another page. Clicking an item pushes a player scene over shortVideoList, and the player's
 * callbacks append pages, move grid focus and trigger paging back in this scene.
 */
package com.alvabex.tv.plugin.author.view

import android.app.Activity
import android.arch.lifecycle.LifecycleObserver
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.scene.group.GroupScene
import com.bytedance.scene.group.x30_f
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.author.AuthorActionHandler
import com.alvabex.tv.plugin.author.adapter.VideoGridAdapter
import com.alvabex.tv.plugin.author.presenter.AuthorVideoPresenter
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.recyclerview.ItemEventListener
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.author2.AuthorPageLayerHost
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.player.PlayerCallback
import com.alvabex.tv.plugin.service.player.PlayerStreamListSource
import com.alvabex.tv.plugin.service.player.StreamLoadCallback
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.utility.JsonUtils2
import com.alvabex.vmmapping.ChangeObserver
import com.alvabex.vmmapping.ModelMappingCenter
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * Takes the author id whose videos are requested and an AuthorActionHandler, which is told when
 * focus leaves upward, when the result is empty, when a request fails and when hideLoading runs.
 */
class AuthorShortVideoScene(private val authorId: String?, private val authorContext: AuthorActionHandler) : x30_f(), AuthorStreamView {
    private val category = "pgc"
    private val loadBeforeCount = 8
    /**
     * Size of a full page: a first page shorter than this ends paging in replaceVideos, and
     * showNoMoreState shows the no-more footer only once the list holds more than this many items.
     */
    private val pageSize = 8
    private val playerService: StreamSceneFactory = PluginServiceLocator.obtainService(StreamSceneFactory::class.java)
    private val userInfoObserver = UserInfoObserver()
    /**
     * Cursor sent with each next-page request; it takes the behot_time of the last video received,
     * while loadFirstPage always sends 0 instead.
     */
    private var lastBehotTime: Long = 0
    /**
     * Set when a next-page request is issued or showLoading runs; within this class only showError
     * clears it, and loadNextPage sends nothing while it is set.
     */
    private var isLoading: Boolean = false
    /**
     * True while a first-page request has no answer yet; showStreams and showStreamError clear it,
     * and refresh reloads the first page while it is still set.
     */
    private var isRequestPending: Boolean = false
    /**
     * Updated from every page result; once false, loadNextPage stops requesting and
     * showNoMoreState tells the adapter paging is over.
     */
    private var hasMore = true
    private var pendingFocus: Boolean = false
    private lateinit var presenter: AuthorVideoPresenter
    private lateinit var rootView: TvKeyEventRelativeLayout
    private lateinit var shortRecyclerView: AuthorRecyclerView
    private lateinit var shortVideoAdapter: VideoGridAdapter
    private lateinit var shortGridLayoutManager: TvGridLayoutManager
    private lateinit var loadingView: PlaceLayout
    private lateinit var emptyView: EmptyView
    /**
     * List handed to the player through PlayerStreamListSource and indexed by adapter position for
     * focus logging; loadFirstPage creates a new one on every call.
     */
    private lateinit var shortVideoList: ArrayList<StreamBean>
    private lateinit var videoListRoot: FrameLayout
    /**
     * Most recent page received, kept so onDestroy can remove the observers registerVmmapping
     * added for it.
     */
    private var latestList: List<StreamBean>? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        presenter = AuthorVideoPresenter(this)
        // The cast matches addObserver's parameter type; from here on the presenter receives this
        // scene's lifecycle events.
        lifecycle.addObserver(presenter as LifecycleObserver)
        // Registers refreshActionStatus for ActionStatusEvent; onDestroy unregisters it.
        MessageBus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): ViewGroup {
        rootView = inflater.inflate(R.layout.scene_author_video, container, false) as TvKeyEventRelativeLayout
        bindViews()
        bindListeners()
        // Runs after bindViews and bindListeners so showStreams finds the adapter and grid already
        // set up.
        loadFirstPage()
        return rootView!!
    }

    private fun bindViews() {
        // Needs an activity for the layout manager and inflater; without one it returns before
        // binding anything.
        val activity = activity
        if (activity == null) {
            return
        }
        shortRecyclerView = rootView.findViewById(R.id.rv_author_video_list)
        loadingView = rootView.findViewById(R.id.loading_progress)
        emptyView = rootView.findViewById(R.id.empty_view)
        videoListRoot = rootView.findViewById(R.id.video_list_root)
        // Four columns, vertical; the back-key handler depends on this count, since positions 4
        // and up lie below the first row.
        shortGridLayoutManager = TvGridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        shortGridLayoutManager.setFocusCenter(true)
        shortRecyclerView.setLayoutManager(shortGridLayoutManager)
        shortRecyclerView.setEdgeStops(false, false, false, false)
        shortVideoAdapter = VideoGridAdapter(getHostContext())
        val inflater = LayoutInflater.from(activity)
        // Footer views for the loading, error and no-more states, inflated against the grid
        // without attaching so they get its layout params.
        val progressView = inflater.inflate(R.layout.layout_loading_common, shortRecyclerView, false)
        val loadErrorView = inflater.inflate(R.layout.layout_error_footer, shortRecyclerView, false)
        val noMoreView = inflater.inflate(R.layout.no_more_text, shortRecyclerView, false)
        shortVideoAdapter.setLoadMoreView(progressView, loadErrorView, noMoreView, shortRecyclerView)
        shortVideoAdapter.setLoadBeforeCount(loadBeforeCount)
        shortVideoAdapter.setCategory(category)
        shortRecyclerView.setAdapter(shortVideoAdapter)
    }

    private fun bindListeners() {
        // Focus may leave the grid only to the left from its first item or to the right; moving up hands focus back to the author page.
        shortRecyclerView.setOnBorderListener(object : AuthorRecyclerView.BorderKeyListener {
            override fun onBorderKey(event: KeyEvent?, keyCode: Int, focused: View?, recyclerView: RecyclerView?): Boolean {
                // Left from item 5 or any right press returns false here; left from item 0, up and
                // down go on and return true.
                if (keyCode == View.FOCUS_LEFT && shortRecyclerView.getCurrentFocusPosition() != 0 || keyCode == View.FOCUS_RIGHT) {
                    return false
                }
                // Only the key-down of up, not its release, tells the author page about the
                // change.
                if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == View.FOCUS_UP) {
                    authorContext.onQueryChanged("video")
                }
                return true
            }
        })
        shortVideoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(loadMore: Boolean) {
                loadNextPage()
            }
        })
        rootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(keyEvent: KeyEvent?): Boolean {
                // Back or escape on key down first scrolls the grid back to the top.
                if (keyEvent!!.action == KeyEvent.ACTION_DOWN && (keyEvent.keyCode == KeyEvent.KEYCODE_BACK || keyEvent.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    videoListRoot.setClipChildren(false)
                    shortRecyclerView.scrollToPosition(0)
                    // Position 4 or more means focus sits below the first row; item 0 may not be
                    // laid out right after the scroll, so it is focused in a posted runnable and
                    // the key is consumed. On the first row, authorContext.hasMore() decides the
                    // result.
                    if (shortRecyclerView.getCurrentFocusPosition() >= 4) {
                        shortRecyclerView.post(object : Runnable {
                            override fun run() {
                                videoListRoot.setClipChildren(false)
                                val manager = shortRecyclerView.getLayoutManager()
                                if (manager != null) {
                                    val root = manager.findViewByPosition(0)
                                    if (root != null) {
                                        root.requestFocus()
                                    }
                                }
                            }
                        })
                        return true
                    } else {
                        return authorContext.hasMore()
                    }
                }
                return false
            }
        })
        shortRecyclerView.setOnItemListener(object : ItemEventListener {
            override fun onItemUnfocused(parent: RecyclerView, focused: View, position: Int) {
                // Unfocused items collapse the description to one line and hide the play mark;
                // onItemFocused expands it to two lines and shows the mark.
                val view = focused.findViewById<TextView>(R.id.tv_video_desc)
                view.setMinLines(1)
                view.setMaxLines(1)
                val playIcon = focused.findViewById<View>(R.id.iv_play_flag)
                playIcon.setVisibility(View.GONE)
            }

            override fun onItemFocused(parent: RecyclerView, focused: View, position: Int) {
                val view = focused.findViewById<TextView>(R.id.tv_video_desc)
                view.setMinLines(2)
                view.setMaxLines(2)
                val playIcon = focused.findViewById<View>(R.id.iv_play_flag)
                playIcon.setVisibility(View.VISIBLE)
                // Positions past the end of the list are not logged; for the rest the focus event
                // carries the item's group_id and its log_pb, when one exists.
                if (shortVideoList.size > position) {
                    val eventParams = JsonUtils2.buildJsonObject("position", "list", "article_type", "video", "item_id", shortVideoList[position].group_id.toString(), "is_fullscreen", "0")
                    val log_pb: LogPbBean? = shortVideoList[position].log_pb
                    JsonUtils2.putValue(eventParams, "log_pb", log_pb?.toJsonObject())
                    AppLogCompat.onEventV3("video_focus", eventParams)
                }
            }

            override fun onItemClicked(parent: RecyclerView, clicked: View, position: Int) {
                // Opens the player over the whole list starting at the clicked position; the
                // callbacks below keep this grid in step with playback.
                playerService.pushScene(getNavigationScene(),
                        PlayerStreamListSource(shortVideoList, position, object : PlayerCallback {
                            override fun onMediaViewAttached(mediaView: SimpleMediaView) {
                                super.onMediaViewAttached(mediaView)
                            }

                            override fun onMediaViewWithController(mediaView: SimpleMediaView, callback: StreamLoadCallback) {
                                bindPlayerLayers(mediaView, callback)
                            }

                            // Only the position is used; dir and vid are ignored.
                            override fun onDirVideoSelected(position: Int, dir: String, vid: String) {
                                shortRecyclerView.scrollToPosition(position)
                            }

                            // Pages delivered to the player are appended through onLoadMoreVideos,
                            // which also moves lastBehotTime forward.
                            override fun onAuthorVideoListLoaded(json: AuthorVideoListJson) {
                                onLoadMoreVideos(json.data, json.isHas_more)
                            }

                            override fun onPlayIndexChanged(position: Int) {
                                focusItem(position)
                            }

                            // Every play start asks for the next page; loadNextPage ignores it
                            // while loading, when nothing remains or without an author id.
                            override fun onPlayStart() {
                                loadNextPage()
                            }
                        }))
                pendingFocus = true
            }
        })
        // Clipping is turned off while scrolling back toward the top and on while scrolling
        // forward.
        shortGridLayoutManager.setEdgeListener(object : TvGridLayoutManager.EdgeScrollListener {
            override fun onScrollBackward() {
                videoListRoot.setClipChildren(false)
            }

            override fun onScrollForward() {
                videoListRoot.setClipChildren(true)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on resume only when the SceneKeyHandler service exists and is attached, and then
        // only if a first-page request is still unanswered.
        var sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
        if (sceneKeyHandler != null && sceneKeyHandler.isAttached()) {
            refresh(false)
        }
    }

    private fun loadFirstPage() {
        shortVideoList = ArrayList()
        // A null or empty author id sends no request, leaves the list empty and does not set
        // isRequestPending.
        if (!TextUtils.isEmpty(authorId)) {
            isRequestPending = true
            // Cursor 0 with refreshOrdinal requests the first page; the answer comes back through
            // showStreams or showStreamError.
            presenter.loadVideoList(authorId, 0L, RefreshType.refreshOrdinal, "video")
        }
    }

    /**
     * Hooks one go-to-author condition into the play-control and interaction layers, initialising
     * a layer first when its view or binder is missing, then hands the current list, hasMore and
     * author id to the player.
     */
    private fun bindPlayerLayers(mediaView: SimpleMediaView, callback: StreamLoadCallback) {
        // The safe cast yields null when the layer is absent or of another type, and that layer is
        // then skipped.
        var playControlLayer: PlayControlLayer? = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer
        if (playControlLayer != null && playControlLayer.playControlView == null) {
            playControlLayer.initLayer()
        }
        var goAuthorPageListener: VideoLayerCondition = GoAuthorPageListener(callback)
        if (playControlLayer != null) {
            var playControlView = playControlLayer.playControlView
            if (playControlView != null) {
                playControlView.setGoAuthorPageListener(goAuthorPageListener)
            }
        }
        var authorPageLayer: AuthorPageLayerHost? = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal) as? AuthorPageLayerHost
        if (authorPageLayer != null && authorPageLayer.authorPageBinder == null) {
            authorPageLayer.initLayer()
        }
        if (authorPageLayer != null) {
            var binder = authorPageLayer.authorPageBinder
            if (binder != null) {
                binder.setGoAuthorPageListener(goAuthorPageListener)
            }
        }
        callback.onStreamsLoaded(shortVideoList, hasMore, authorId)
    }

    private fun loadNextPage() {
        // Requests the next page only when idle, more remain and an author id exists; e.g. after a
        // 5-item first page hasMore is false and nothing is sent.
        if (!isLoading && hasMore && !TextUtils.isEmpty(authorId)) {
            shortVideoAdapter.showLoading()
            isLoading = true
            presenter.loadVideoList(authorId, lastBehotTime, RefreshType.loadMoreOrdinal, "video")
        }
    }

    override fun showLoading() {
        isLoading = true
        loadingView.startLoading()
        loadingView.setVisibility(View.VISIBLE)
    }

    override fun showError() {
        isLoading = false
        loadingView.stopLoading()
        loadingView.setVisibility(View.GONE)
    }

    override fun showEmpty() {
        shortRecyclerView.setVisibility(View.GONE)
        emptyView.setContent(null, null)
        emptyView.setImageAndHint(R.drawable.author_no_more_video, "该作者暂无视频")
        emptyView.setVisibility(View.VISIBLE)
    }

    override fun hideLoading() {
        authorContext.onLoadMore()
    }

    /**
     * Handles every page result: each page is marked as not page-played, linked neighbour to
     * neighbour, kept as latestList and registered for model mapping before the grid changes.
     */
    override fun showStreams(streams: List<StreamBean>, refreshType: Int, hasMore: Boolean, category: String?, offset: Int, limit: Int) {
        isRequestPending = false
        this.hasMore = hasMore
        shortVideoAdapter.hideLoadingStatus()
        markPagePlayed(streams, false)
        linkStreamBeans(streams, 0)
        latestList = streams
        registerVmmapping(streams)
        if (!streams.isEmpty()) {
            // The last item's behot_time becomes the next cursor; an empty page keeps the previous
            // cursor.
            lastBehotTime = streams[streams.size - 1].behot_time
        }
        // First-page results replace the list; load-more results are appended, and an empty
        // load-more page ends paging even when the server reported more.
        if (refreshType == RefreshType.refreshOrdinal) {
            replaceVideos(streams)
        } else if (refreshType == RefreshType.loadMoreOrdinal) {
            if (streams?.isEmpty() == true) {
                this.hasMore = false
            } else {
                appendVideos(streams)
            }
        }
        // Checked after replaceVideos, which may also clear hasMore; e.g. a first page of 5 with
        // hasMore true still ends in the no-more state.
        if (!this.hasMore) {
            showNoMoreState()
        }
    }

    /**
     * Sets the short-video page-play flag on every bean; both callers here pass false.
     */
    private fun markPagePlayed(streams: List<StreamBean>, playByPage: Boolean) {
        var i = 0
        val length = streams!!.size
        while (i < length) {
            streams[i].setShortVideoPagePlay(playByPage)
            i++
        }
    }

    override fun onPause() {
        super.onPause()
        // Impressions pause while the scene is paused; replaceVideos resumes them on the next
        // first-page result.
        shortVideoAdapter.pauseImpression()
    }

    private fun replaceVideos(list: List<StreamBean>) {
        shortVideoList.clear()
        shortVideoList.addAll(list)
        shortVideoAdapter.resumeImpression()
        // A first page shorter than pageSize means no further page, e.g. 5 items against 8.
        if (shortVideoList.size < pageSize) {
            hasMore = false
        }
        // An empty result shows the empty view with a fixed hint and tells the author page through
        // onQueryChanged and selectAuthor, instead of filling the grid.
        if (shortVideoList?.isEmpty() == true) {
            showEmpty()
            authorContext.onQueryChanged("video")
            authorContext.selectAuthor("video")
        } else {
            shortVideoAdapter.setData(shortVideoList)
            // Re-enables focus on the grid's children and shows the grid that showEmpty may have
            // hidden; the grid takes focus only when the author page reports hasAuthor for video.
            shortRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
            shortRecyclerView.setVisibility(View.VISIBLE)
            if (authorContext.hasAuthor("video")) {
                shortRecyclerView.requestFocus()
            }
        }
    }

    private fun appendVideos(list: List<StreamBean>) {
        shortVideoAdapter.appendData(list)
    }

    /**
     * A failed first-page request clears the pending flag, so onResume does not retry it, and asks
     * the author page to refresh.
     */
    override fun showStreamError(category: String?) {
        isRequestPending = false
        authorContext.onRefresh()
    }

    /**
     * reLoadData forces a first-page reload; otherwise a reload happens only when the last
     * first-page request never answered.
     */
    fun refresh(reLoadData: Boolean) {
        if (reLoadData || isRequestPending) {
            loadFirstPage()
        }
    }

    /**
     * Falls back to the plugin application instance when the scene has no activity.
     */
    private fun getHostContext(): Context {
        var activity: Activity? = this.getActivity()
        if (activity is Context) {
            return activity
        }
        return AbsPluginApplication.getInst()
    }

    /**
     * Handles pages the player loaded; unlike showStreams it does not link neighbours or register
     * observers, and an empty page only updates hasMore.
     */
    private fun onLoadMoreVideos(list: List<StreamBean>, hasMore: Boolean) {
        if (!list.isEmpty()) {
            markPagePlayed(list, false)
            appendVideos(list)
            lastBehotTime = list[list.size - 1].behot_time
        }
        this.hasMore = hasMore
        if (!this.hasMore) {
            showNoMoreState()
        }
    }

    /**
     * Scrolls first so the item gets laid out, then focuses it in a posted runnable; if the view
     * still is not found, focus stays where it was.
     */
    private fun focusItem(position: Int) {
        shortRecyclerView.scrollToPosition(position)
        shortRecyclerView.post(object : Runnable {
            override fun run() {
                var manager: RecyclerView.LayoutManager? = shortRecyclerView.getLayoutManager()
                if (manager != null) {
                    var view = manager.findViewByPosition(position)
                    if (view != null) {
                        view.requestFocus()
                    }
                }
            }
        })
    }

    /**
     * Tells the adapter paging is over; the no-more footer appears only when more than pageSize
     * items are listed, e.g. 9 items but not 8.
     */
    private fun showNoMoreState() {
        shortVideoAdapter.setHasMore(false)
        if (shortVideoList.size > pageSize) {
            shortVideoAdapter.showNoMore()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageBus.unregister(this)
        // Removes observers only for latestList, the last page received.
        unregisterVmmapping(latestList)
    }

    @Subscribe
    fun refreshActionStatus(event: ActionStatusEvent?) {
        if (event == null) {
            return
        }
        // TYPE_ACTION_FOLLOW copies the follow status onto every listed video's user and log_pb,
        // with "1" for following and "0" otherwise.
        if (event.type == ActionStatusEvent.TYPE_ACTION_FOLLOW) {
            for (streamBean in shortVideoList) {
                val userInfo: UserInfoBean = streamBean.user_info
                userInfo.setFollow(event.status)
                var logPbBean: LogPbBean? = streamBean.log_pb
                if (logPbBean != null) {
                    logPbBean.setIs_following(if (event.status) "1" else "0")
                }
            }
        }
    }

    /**
     * Observes each video's user_info with the shared userInfoObserver, only when the mapping
     * setting is enabled; a null or empty list does nothing.
     */
    private fun registerVmmapping(list: List<StreamBean>?) {
        if (list == null || list.isEmpty() || !PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            return
        }
        for (streamBean: StreamBean? in list) {
            ModelMappingCenter.observe(streamBean?.user_info, userInfoObserver)
        }
    }

    private fun unregisterVmmapping(list: List<StreamBean>?) {
        if (list == null || list.isEmpty() || !PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            return
        }
        for (streamBean: StreamBean? in list!!) {
            ModelMappingCenter.removeObserver(streamBean?.user_info, userInfoObserver)
        }
    }

    /**
     * Condition given to both player layers: asking whether it is available tells the stream
     * callback that loading is complete, and the answer is always true.
     */
    private class GoAuthorPageListener(private val streamCallback: StreamLoadCallback) : VideoLayerCondition {
        override fun isAvailable(): Boolean {
            streamCallback.onLoadComplete()
            return true
        }
    }

    // Links each bean to its neighbours, starting one item before the given index.
    private fun linkStreamBeans(streamBeans: List<StreamBean>, index: Int) {
        // An out-of-range index does nothing, which covers every index on an empty list.
        if (index < 0 || index >= streamBeans.size) {
            return
        }
        var start: Int = index
        // E.g. index 3 on 6 beans walks items 2 to 5: items 2 to 5 get a previous bean and items 2
        // to 4 get a next bean.
        if (start > 0) {
            start--
        }
        var i = start
        val length = streamBeans.size
        while (i < length) {
            // The second check always holds while i is in range, so the first bean gets no
            // previous and the last bean no next.
            if (i > 0 && i - 1 <= streamBeans.size - 1) {
                streamBeans[i].setPreStreamBean(streamBeans[i - 1])
            }
            if (i + 1 <= streamBeans.size - 1) {
                streamBeans[i].setNextStreamBean(streamBeans[i + 1])
            }
            i++
        }
    }

    /**
     * Receives user_info changes from ModelMappingCenter; the cast expects every observed model to
     * be a UserInfoBean.
     */
    class UserInfoObserver : ChangeObserver<Any?> {
        override fun onChanged(model: Any?) {
            onUserInfoChanged(model as UserInfoBean)
        }

        fun onUserInfoChanged(userInfoBean: UserInfoBean) {
        }
    }
}
