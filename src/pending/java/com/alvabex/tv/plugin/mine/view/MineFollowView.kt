/*
 * Shows the user's followed authors as a six-column TV grid with loading, empty, error and tip
 * states, and implements FollowView so MineFollowPresenter can push results back. The constructor
 * inflates the layout and wires listeners, but nothing loads until initPresenter creates the
 * presenter and requests a REFRESH, and every listener that calls mPresenter depends on that.
 * Scrolling near the end requests LOAD_MORE pages, which are appended. The Menu key turns on an
 * edit mode in which clicking an author removes it and passes it to
 * VideoActionManager.doFollowAction; Back leaves that mode.
 */
package com.alvabex.tv.plugin.mine.view

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.action.VideoActionManager
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.mine.adapter.FollowAdapter
import com.alvabex.tv.plugin.mine.presenter.FollowView
import com.alvabex.tv.plugin.mine.presenter.MineFollowPresenter
import com.alvabex.tv.plugin.network.NetworkUtils
import com.alvabex.tv.plugin.network.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.ErrorTracker
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridCenterLayoutManager
import com.alvabex.utility.JsonUtil

class MineFollowView : RelativeLayout, FollowView {


    private lateinit var emptyView: EmptyView
    private lateinit var progressLayout: PlaceLayout
    private lateinit var recyclerView: CommonRecyclerView
    private lateinit var mPresenter: MineFollowPresenter
    private lateinit var adapter: FollowAdapter
    private lateinit var tipView: TextView
    private lateinit var topCover: View
    /**
     * Set true when initPresenter starts the first request and cleared by showData and showError;
     * it is only written in this class.
     */
    var mIsDataRequesting = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.mine_view_follow, this)

        recyclerView = findViewById(R.id.rv_following_authors)
        progressLayout = findViewById(R.id.progress)
        emptyView = findViewById(R.id.empty)
        // Tapping the empty or error panel hides it and retries with a REFRESH. This needs
        // initPresenter to have run, because mPresenter is lateinit and reading it unset throws.
        emptyView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                UIUtils.setViewVisibility(emptyView, View.GONE)
                mPresenter.loadData(RefreshType.REFRESH)
            }

        })
        tipView = findViewById(R.id.tv_tip)
        if (ChannelUtils.isTipHidden()) {
            tipView.visibility = View.GONE
        }
        topCover = findViewById(R.id.top_cover)
        // Six columns per row, with the focused item kept centred.
        val layoutManager = TvGridCenterLayoutManager(context, 6)
        layoutManager.setFocusCenter(true)
        recyclerView.layoutManager = layoutManager
        adapter = FollowAdapter(context)
        recyclerView.adapter = adapter
        // Passes 7 to the adapter's load-ahead setting; the position listener below also uses 7 as
        // its group size.
        adapter.setLoadBeforeCount(7)
        recyclerView.needHelpFocus = false
        initListeners()
    }

    private fun initListeners() {
        updateTipText()
        // Both this adapter callback and the position listener below can request LOAD_MORE;
        // repeated requests are dropped by the presenter's isLoading and hasMore guard.
        adapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(initialLoad: Boolean) {
                mPresenter.loadData(RefreshType.LOAD_MORE)
            }
        })

        recyclerView.needHelpFocus = false
        adapter.setOnPositionChangedListener(object : FollowAdapter.OnPositionChangedListener {
            override fun onPositionChanged(position: Int, itemCount: Int) {
                // 预加载逻辑
                val total = (itemCount + 7 - 1) / 7
                val current = position / 7 + 1
                if (current == total) {
                    mPresenter.loadData(RefreshType.LOAD_MORE)
                }
            }
        })
        recyclerView.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Menu on key-up turns on edit mode and updates the tip, and the key is consumed
                // even if edit mode was already on.
                if (event.keyCode == KeyEvent.KEYCODE_MENU && event.action == KeyEvent.ACTION_UP) {
                    if (!adapter.isEditMode) {
                        AppLogCompat.onEventV3(
                            "click_menu_mine_page",
                            "category_name",
                            "follow"
                        )
                        adapter.isEditMode = true
                        updateTipText()
                    }
                    return true
                } else if ((event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)
                    && event.action == KeyEvent.ACTION_UP && adapter.isEditMode
                ) {
                    if (adapter.isEditMode) {
                        adapter.isEditMode = false
                        updateTipText()
                    }
                    return true
                }
                return false
            }
        })
        recyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                val item = adapter.getItem(position)
                if (item != null) {
                    if (adapter.isEditMode) {
                        // When the last remaining author is clicked, the empty state is shown
                        // before the item is removed from the adapter.
                        if (adapter.generalItemCount == 1) {
                            showEmpty()
                        }
                        adapter.removeItem(item, position)
                        // The item is removed from the list first; the follow action and the
                        // delete analytics event follow, both using the author's userId.
                        VideoActionManager.doFollowAction(item, null, null, true, true, null)
                        val extJson = JsonUtil.buildJsonObject(
                            "category_name", "follow", "author_id", item.userId
                        )
                        AppLogCompat.onEventV3("click_delete_video", extJson)
                    } else {
                        // Outside edit mode the clicked author goes to
                        // VideoActionManager.sendUserAction with analytics fields marking a list
                        // position in the mine tab.
                        val extJson = JsonUtil.buildJsonObject(
                            "is_fullscreen", "0", "position", "list",
                            "is_follow_blank", "0", "tab_name", "mine",
                            "author_id", item.userId
                        )
                        VideoActionManager.sendUserAction(parent.context, item, extJson)
                    }
                }
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is true whenever the list is scrolled away from its top,
                // so the cover shows then and hides at the very top.
                if (recyclerView.canScrollVertically(-1)) {
                    UIUtils.setViewVisibility(topCover, View.VISIBLE)
                } else {
                    UIUtils.setViewVisibility(topCover, View.GONE)
                }
            }
        })
    }

    /**
     * Must run before any input reaches the view. Without network it shows the retry panel instead
     * of requesting, and mIsDataRequesting stays false.
     */
    fun initPresenter(lifeCycle: Lifecycle) {
        mPresenter = MineFollowPresenter(this, lifeCycle)
        if (NetworkUtils.isNetworkAvailable()) {
            mIsDataRequesting = true
            mPresenter.loadData(RefreshType.REFRESH)
        } else {
            showNetworkError()
        }
    }

    /**
     * In edit mode the tip reads "press Back to undo"; otherwise it reads "press Menu to
     * unfollow". Leaving edit mode hides the tip only where ChannelUtils.isTipHidden is true and
     * never makes it visible, so otherwise its visibility stays as it was.
     */
    fun updateTipText() {
        if (adapter.isEditMode) {
            UIUtils.setViewVisibility(tipView, View.VISIBLE)
            val tipBuilder = SpannableTextBuilder.of("按")
                .append("「返回键」").append("撤销操作").build()
            tipView.text = tipBuilder
        } else {
            if (ChannelUtils.isTipHidden()) {
                UIUtils.setViewVisibility(tipView, View.GONE)
            }
            val tipBuilder = SpannableTextBuilder.of("按")
                .append("「菜单键」").append("取消关注").build()
            tipView.text = tipBuilder
        }
    }

    /**
     * Clears the rows, hides the grid, releases the adapter and calls unSubscribe on the presenter
     * before the framework detach.
     */
    override fun onDetachedFromWindow() {
        recyclerView.removeAllViews()
        recyclerView.visibility = View.GONE
        adapter.release()
        mPresenter.unSubscribe()
        super.onDetachedFromWindow()
    }

    override fun showData(list: List<UserInfoBean>?, type: Int, hasMore: Boolean) {
        mIsDataRequesting = false
        hideLoading()
        // A REFRESH replaces the adapter contents and requests focus in a posted runnable, after
        // the new rows have had a chance to lay out; LOAD_MORE appends.
        if (type == RefreshType.REFRESH) {
            recyclerView.visibility = View.VISIBLE
            adapter.setData(list)
            recyclerView.post(object : Runnable {
                override fun run() {
                    recyclerView.requestFocus()
                }
            })
            if (!list.isNullOrEmpty() && !ChannelUtils.isTipHidden()) {
                UIUtils.setViewVisibility(tipView, View.VISIBLE)
            }
        } else {
            adapter.addData(list)
        }
        UIUtils.setViewVisibility(emptyView, View.GONE)
    }

    override fun showError(e: Throwable?, type: Int) {
        mIsDataRequesting = false
        hideLoading()
        // An error panel appears only for a REFRESH while the grid has no child views; a failed
        // LOAD_MORE, or a refresh over existing rows, only hides the spinner.
        // NetworkDisconnectException selects the network panel, and any other error selects the
        // generic load panel.
        if (type == RefreshType.REFRESH && recyclerView.childCount == 0) {
            if (e is NetworkDisconnectException) {
                showNetworkError()
            } else {
                showLoadError()
            }
        }
    }

    override fun showLoading() {
        progressLayout.startLoading()
        UIUtils.setViewVisibility(progressLayout, View.VISIBLE)
    }

    override fun hideLoading() {
        progressLayout.stopLoading()
        UIUtils.setViewVisibility(progressLayout, View.GONE)
    }

    override fun showEmpty() {
        hideLoading()
        tipView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        // The panel is reset before it is filled, because the same EmptyView also serves the error
        // states, which enable retry.
        emptyView.reset()
        emptyView.setData(R.drawable.no_collection, "您尚未关注任何作者")
        emptyView.visibility = View.VISIBLE
    }

    override fun showNetworkError() {
        // Records the error with ErrorTracker each time it is shown; the retry then goes through
        // the emptyView click listener set in the constructor.
        ErrorTracker.trackNetworkError()
        tipView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        emptyView.setData(R.drawable.net_error, R.string.err_network_disconnect)
        emptyView.enableRetry()
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Uses the same panel as showNetworkError but with the load-failure image and message, and it
     * records nothing with ErrorTracker.
     */
    fun showLoadError() {
        tipView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        emptyView.setData(R.drawable.retry, R.string.err_network_load)
        emptyView.enableRetry()
        emptyView.visibility = View.VISIBLE
    }
}
