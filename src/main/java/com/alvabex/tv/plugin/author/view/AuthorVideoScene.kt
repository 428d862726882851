/*
 * Shows one author's videos in a six-column TV grid and loads them page by page through
 * AuthorVideoPresenter, which reports back through the AuthorStreamView callbacks below. The view
 * is built in a(), which also sends the first request; showStreams then replaces or extends the
 * list and moves cursor on for the next page. The flags loading, hasMore, loadPending and
 * scenePushed decide whether another request is sent and how keys are handled. Clicking an item
 * pushes a player scene; while it is on top every key is swallowed, and onPageSelected later
 * restores focus to the item that was played.
 */
package com.alvabex.tv.plugin.author.view

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.scene.Scene
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.author.AuthorActionHandler
import com.alvabex.tv.plugin.author.adapter.AuthorVideoAdapter
import com.alvabex.tv.plugin.author.presenter.AuthorVideoPresenter
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.recyclerview.ItemEventListener
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.player2.FeedPageCallback
import com.alvabex.tv.plugin.service.player2.FeedPageListener
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

/**
 *
 * using for listing author videos
 *
 */
class AuthorVideoScene(private val authorId: String?, private val authorContext: AuthorActionHandler) : x30_f(), AuthorStreamView, FeedPageCallback {


    /**
     * Inflated in a(). Its key listener swallows every key while scenePushed is set, and handles
     * back and escape itself.
     */
    private lateinit var rootView: TvKeyEventRelativeLayout


    private lateinit var videoRecyclerView: AuthorRecyclerView

    private lateinit var videoListRoot: FrameLayout

    private lateinit var emptyView: EmptyView

    private lateinit var loadingView: PlaceLayout

    private lateinit var presenter: AuthorVideoPresenter

    /**
     * Set by loadNextPage and showLoading. While it is true, loadNextPage returns without sending
     * a request.
     */
    private var loading = false

    /**
     * Copied from each result, but forced to false when a first page has at most pageThreshold
     * items or a load-more page comes back empty.
     */
    private var hasMore: Boolean = true
    /**
     * Paging position sent with the next request. It starts at 0 and becomes the behot_time of the
     * last item of the latest non-empty page.
     */
    private var cursor: Long = 0

    private lateinit var gridLayoutManager: TvGridLayoutManager
    private lateinit var videoAdapter: AuthorVideoAdapter
    private val loadBeforeCount = 10
    /**
     * Created anew by loadFirstPage and filled by replaceVideoList. It is also the list handed to
     * the player scene on click.
     */
    private lateinit var videoList: ArrayList<StreamBean>
    /**
     * Used three ways: a first page of 5 or fewer videos ends paging; the no-more footer shows
     * only with more than 5 listed; back with focus at index 5 or later jumps to the top.
     */
    private val pageThreshold = 5

    /**
     * Player scene made by pushVideoScene. Pages appended while it is pushed are reported to it;
     * it is cleared in onPageSelected.
     */
    private var videoScene: FeedPageListener? = null
    private var scenePushed = false
    /**
     * Set when a first-page request is sent and cleared when a result or error arrives, so
     * onResume can retry a first load that never finished.
     */
    private var loadPending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return a(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // a() calls loadFirstPage, which uses presenter, so presenter must exist before the view
        // is built.
        presenter = AuthorVideoPresenter(this)
        lifecycle.addObserver(presenter)
    }


    /**
     * initViews must run first, since it creates the adapter, recycler and layout manager that
     * bindListeners attaches to and that the load results update.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): ViewGroup {
        rootView = inflater.inflate(R.layout.scene_author_video, container, false) as TvKeyEventRelativeLayout
        initViews()
        bindListeners()
        loadFirstPage()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Retries only when the SceneKeyHandler service is present and attached. Force is false,
        // so nothing reloads unless a first load is still pending.
        PluginServiceLocator.obtainService(SceneKeyHandler::class.java)?.let {
            if (it.isAttached()) {
                reloadIfPending(false)
            }
        }
    }

    private fun initViews() {
        // The layout manager and inflater below need the activity.
        activity ?: return

        videoRecyclerView = rootView.findViewById(R.id.rv_author_video_list)
        loadingView = rootView.findViewById(R.id.loading_progress)
        emptyView = rootView.findViewById(R.id.empty_view)
        videoListRoot = rootView.findViewById(R.id.video_list_root)

        gridLayoutManager = TvGridLayoutManager(activity, 6, LinearLayoutManager.VERTICAL, false)
        gridLayoutManager.setFocusCenter(true)
        videoRecyclerView.layoutManager = gridLayoutManager
        videoAdapter = AuthorVideoAdapter(resolveContext())
        videoRecyclerView.setEdgeStops(false, false, false, false)
        val rvContext = LayoutInflater.from(activity)
        // The three footers are inflated against the recycler but not attached to it; the adapter
        // switches between them as loading, error or no-more.
        val loadingView = rvContext.inflate(R.layout.layout_loading_common, videoRecyclerView, false)
        val errorView = rvContext.inflate(R.layout.layout_error_footer, videoRecyclerView, false)
        val noMore = rvContext.inflate(R.layout.no_more_text, videoRecyclerView, false)
        videoAdapter.setLoadMoreView(loadingView, errorView, noMore, videoRecyclerView)
        videoAdapter.setLoadBeforeCount(loadBeforeCount)
        videoRecyclerView.adapter = videoAdapter

    }

    private fun bindListeners() {
        videoRecyclerView.setOnBorderListener(object : AuthorRecyclerView.BorderKeyListener {
            override fun onBorderKey(event: KeyEvent, direction: Int, view: View, recyclerView: RecyclerView): Boolean {
                //向左移动（不在第一个位置）或向右移动时，不拦截事件
                when {
                    // Right, or left from any position other than 0, passes through. Up on
                    // key-down asks authorContext to change the query. Every other border key,
                    // including left at 0 and down, is consumed by the true below.
                    direction == View.FOCUS_LEFT && videoRecyclerView.currentFocusPosition != 0 || direction == View.FOCUS_RIGHT -> return false
                    event.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_UP -> authorContext.onQueryChanged("hotsoon")
                }
                return true
            }
        })
        videoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            // fromUser is ignored; loadNextPage's own guards decide whether a request is sent.
            override fun onLoadMore(fromUser: Boolean) {
                loadNextPage()
            }
        })
        rootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(keyEvent: KeyEvent): Boolean {
                if (scenePushed) {
                    return true
                }
                // On back or escape key-down the grid scrolls to the top. For example, focus at
                // index 7 posts a focus move to item 0 and consumes the key, while focus at index
                // 3 returns authorContext.hasMore().
                if (keyEvent.action == KeyEvent.ACTION_DOWN && (keyEvent.keyCode == KeyEvent.KEYCODE_BACK || keyEvent.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    videoListRoot.clipChildren = false
                    videoRecyclerView.scrollToPosition(0)
                    if (videoRecyclerView.currentFocusPosition >= pageThreshold) {
                        // Posted so item 0 is looked up after the scroll has laid it out.
                        videoRecyclerView.post(object : Runnable {
                            override fun run() {
                                videoListRoot.clipChildren = false
                                videoRecyclerView.layoutManager?.findViewByPosition(0)?.requestFocus()
                            }
                        })
                        return true
                    }
                    return authorContext.hasMore()
                }
                return false
            }
        })
        videoRecyclerView.setOnItemListener(object : ItemEventListener {
            override fun onItemClicked(parentView: RecyclerView, childView: View, position: Int) {
                pushVideoScene(position)
            }

            override fun onItemUnfocused(parentView: RecyclerView, childView: View, position: Int) {
            }

            override fun onItemFocused(parentView: RecyclerView, childView: View, position: Int) {
            }
        })
        // Children are allowed to draw outside the list while scrolling forward and are clipped
        // again when scrolling back.
        gridLayoutManager.setEdgeListener(object : TvGridLayoutManager.EdgeScrollListener {
            override fun onScrollForward() {
                videoListRoot.clipChildren = false
            }

            override fun onScrollBackward() {
                videoListRoot.clipChildren = true
            }
        })
    }

    private fun loadFirstPage() {
        videoList = arrayListOf()
        // With an empty or null authorId no request is sent and loadPending is left as it was.
        if (!TextUtils.isEmpty(authorId)) {
            loadPending = true
            presenter.loadVideoList(authorId, 0, RefreshType.refreshOrdinal, "hotsoon")
        }
    }


    private fun loadNextPage() {
        // Stops while a request is running, after paging has ended, or when there is no author.
        if (loading || !hasMore || TextUtils.isEmpty(authorId)) {
            return
        }
        videoAdapter.showLoading()
        loading = true
        presenter.loadVideoList(authorId, cursor, RefreshType.loadMoreOrdinal, "hotsoon")
    }

    private fun pushVideoScene(position: Int) {
        val smallVideoDetailProvider = PluginServiceLocator.obtainService(SmallVideoDetailProvider::class.java)
        // The player gets this scene as its FeedPageCallback, together with the current list and
        // the clicked position.
        videoScene = smallVideoDetailProvider.createPlayerSession(this, videoList, position)
        val nav = navigationScene
        if (nav != null) {
            nav.push(videoScene as Scene)
        }
        // From here until onPageSelected, the root key listener swallows all keys.
        scenePushed = true
    }

    /**
     * Called by the player with its final position. The grid scrolls there, then focuses that item
     * after layout, and keys are accepted again.
     */
    override fun onPageSelected(position: Int) {
        scenePushed = false
        videoRecyclerView.scrollToPosition(position)
        videoRecyclerView.post(object : Runnable {
            override fun run() {
                videoRecyclerView.layoutManager?.findViewByPosition(position)?.requestFocus()
            }
        })
        videoScene = null
    }

    override fun onPageReset() {
        // The player wants more items; the request goes through the same guards as grid paging.
        loadNextPage()
    }


    override fun showLoading() {
        loading = true
        loadingView.startLoading()
        loadingView.visibility = View.VISIBLE
    }

    override fun showError() {
        loading = false
        loadingView.stopLoading()
        loadingView.visibility = View.GONE
    }

    override fun showEmpty() {
        videoRecyclerView.visibility = View.GONE
        emptyView.setContent(null, null)
        emptyView.setImageAndHint(R.drawable.author_no_more_video, "该作者暂无视频")
        emptyView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        authorContext.onLoadMore()
    }

    /**
     * For example, a first page of 4 items replaces the list and forces hasMore to false, but
     * shows no footer because 4 is not above 5. A load-more page with 0 items keeps cursor, ends
     * paging, and shows the no-more footer only if more than 5 videos are listed.
     */
    override fun showStreams(streamList: MutableList<StreamBean>, refreshType: Int, hasMore: Boolean, id: String?, newCursor: Int, count: Int) {
        loadPending = false
        this.hasMore = hasMore
        videoAdapter.hideLoadingStatus()
        // The cursor moves only on a non-empty page, so an empty page keeps the previous position.
        if (!streamList.isEmpty()) {
            this.cursor = streamList.last().behot_time
        }
        when (refreshType) {
            RefreshType.refreshOrdinal -> {
                replaceVideoList(streamList)
            }
            RefreshType.loadMoreOrdinal -> {
                if (streamList.isEmpty()) {
                    this.hasMore = false
                } else {
                    appendVideoList(streamList)
                }
            }
        }
        if (!this.hasMore) {
            showNoMoreIfNeeded()
        }
    }

    private fun showNoMoreIfNeeded() {
        // Tells the adapter to stop asking for more pages; the footer is kept for lists long
        // enough to scroll.
        videoAdapter.setHasMore(false)
        if (videoList.size > pageThreshold) {
            videoAdapter.showNoMore()
        }
    }

    private fun replaceVideoList(newList: List<StreamBean>) {
        videoList.clear()
        videoList.addAll(newList)
        if (videoList.size <= pageThreshold) {
            this.hasMore = false
        }
        // With no videos, the empty state is shown and authorContext is told to change the query
        // and select an author.
        if (videoList.isEmpty()) {
            showEmpty()
            authorContext.onQueryChanged("hotsoon")
            authorContext.selectAuthor("hotsoon")
        } else {
            videoAdapter.setStreamList(videoList)
            // Lets the grid items take focus again once there is content.
            videoRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            videoRecyclerView.visibility = View.VISIBLE
            // Focus is pulled into the grid only when authorContext reports it has an author.
            if (authorContext.hasAuthor("hotsoon")) {
                videoRecyclerView.requestFocus()
            }
        }
    }

    private fun appendVideoList(nextList: List<StreamBean>) {
        // Only the adapter receives the new page here. selectedIndex is read from videoList.size
        // afterwards, so with 20 videos held the player gets (20, 10) for a page of 10.
        videoAdapter.appendStreamList(nextList)
        val selectedIndex = videoList.size
        if (scenePushed) {
            videoScene?.onPageScrolled(selectedIndex, nextList.size)
        }
    }


    override fun showStreamError(errRawMessage: String?) {
        // A failed load ends the pending state and passes the refresh to authorContext.
        loadPending = false
        authorContext.onRefresh()
    }

    fun reloadIfPending(force: Boolean) {
        // force reloads the first page even when nothing is pending.
        if (force || loadPending) {
            loadFirstPage()
        }
    }

    private fun resolveContext(): Context {
        // Falls back to the plugin application instance when the scene has no activity.
        return activity as? Context ?: AbsPluginApplication.getInst()
    }

}
