/*
 * A vertical grid of saved videos for one category of a user's own lists, which can also clear
 * entries and start playback. bindCategory must run first: it inflates the layout, builds the
 * adapter and the clear-all dialog, and registers for play-setting events. refresh and loadMore
 * ask MineListPresenter for pages, and the presenter answers through the PurchaseContract
 * callbacks. Those callbacks keep totalList and the adapter in step and switch between the list,
 * the loading view and the empty view. Key handling moves between a normal browse state and a
 * delete state keyed on adapter.ensureImpressionRecorder(), where a click removes the item instead
 * of playing it.
 */
package com.alvabex.tv.plugin.mine.view

import android.app.Activity
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.event.PlaySettingChangeEvent
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.ui.text.DrawableTextUtils
import com.alvabex.tv.plugin.library.common.ui.digg.DiggTexts
import com.alvabex.tv.plugin.library.common.utility.toast.CompatToast
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.mine.adapter.MineVideoAdapter
import com.alvabex.tv.plugin.mine.contract.PurchaseContract
import com.alvabex.tv.plugin.mine.presenter.MineListPresenter
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.constants.ActionConstants
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.player.StreamSelectListener
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtil
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe

class MineListView @JvmOverloads constructor(
        mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(mContext, attrs, defStyleAttr), PurchaseContract.MineListView {

    /**
     * Kept because RelativeLayout's own context is not used here; initViews, toasts and the click
     * handlers all use this field.
     */
    private val context = mContext

    private lateinit var recyclerView: CommonRecyclerView
    private lateinit var progress: PlaceLayout
    private lateinit var emptyView: EmptyView
    private lateinit var adapter: MineVideoAdapter
    private lateinit var rootView: View
    /**
     * Paging cursor from setLastBeHotTime, sent only with loadMore; refresh always sends 0.
     */
    private var maxBeHotTime: Long = 0
    private var confirmDialog: CommonConfirmDialog? = null
    private lateinit var gridLayoutManager: TvGridLayoutManager
    private var recommend = false
    /**
     * Set by updateLoadMoreState and read in onScrolled, which keeps the focused item in view
     * while it is true.
     */
    private var canLoadMore = false
    private lateinit var layoutDelete: LinearLayout
    private var borderListener: MineBorderListener? = null
    private var touchScrollListener: OnTouchScrollListener? = null
    private var textureLayout = 0
    /**
     * Set to true only in refresh and cleared in onDataLoaded and onLoadFailed, so it reflects
     * refresh requests; loadMore leaves it untouched.
     */
    var mIsDataRequesting = false
    private val actionService = PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val pageRouter = PluginServiceLocator.obtainService(UrlOpener::class.java)
    /**
     * Makes showLoading start the progress view only on its first call, since nothing sets this
     * back to true.
     */
    private var firstLoad = true

    /**
     * The view's own copy of the loaded items, appended on load-more, replaced on refresh and
     * shrunk on delete; click positions index into it.
     */
    private val totalList = ArrayList<StreamBean>()

    private var playerOwner: StreamSelectListener? = null

    private lateinit var tipIcon: TextView

    private lateinit var tipFunction: TextView
    private lateinit var btnClear: UIButton

    private var categoryName = "unknownMine"
    private val presenter = MineListPresenter(this)
    /**
     * Last playback speed and texture layout from the message bus, applied only when a plain item
     * is clicked.
     */
    private var speed = 1f

    private lateinit var fadingViewGroup: FadingViewGroup

    private val typeSecondaryPage = 13

    private val typeLong = 2
    private val typeShort = 1

    /**
     * Column count, shared by the grid manager and the last-row math in updateLoadMoreState.
     */
    private val spanCount = 4

    /**
     * Returns the live list, not a snapshot, so later loads and deletes show through the returned
     * reference.
     */
    fun getTotalList(): List<StreamBean> = totalList

    /**
     * Passed unchanged to every presenter.loadList call, and reset to false by release.
     */
    fun setRecommend(recommend: Boolean) {
        this.recommend = recommend
    }

    fun setPlayerOwner(playerOwner: StreamSelectListener) {
        this.playerOwner = playerOwner
    }

    /**
     * Called only from bindCategory, and it assigns every lateinit view plus the adapter, so any
     * method that touches them before bindCategory fails. The MessageBus registration here is
     * undone in release.
     */
    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.mine_view_content, this, true)
        fadingViewGroup = rootView.findViewById(R.id.fading_view)
        recyclerView = rootView.findViewById(R.id.sub_recyclerview)
        // Fades only two edges, which setFadingViewGroup is given again with the same flags so the
        // list drives the same edges.
        fadingViewGroup.setShowEdges(false, true, false, true)
        fadingViewGroup.setFadeGradients(VUIUtils.dp2px(80f))
        recyclerView.setFadingViewGroup(fadingViewGroup, false, true, false, true)
        emptyView = rootView.findViewById(R.id.empty)
        // The retry button of the error views reruns refresh, which either shows the offline view
        // again or sends a new first page request.
        emptyView.emptyBtn.setOnClickListener {
            UIUtils.setViewVisibility(emptyView, View.VISIBLE)
            refresh()
        }
        progress = rootView.findViewById(R.id.progress)
        btnClear = rootView.findViewById(R.id.btn_clear)
        tipIcon = rootView.findViewById(R.id.tv_tip_icon)
        tipFunction = rootView.findViewById(R.id.tv_tip_function)
        layoutDelete = rootView.findViewById(R.id.ll_delete)
        if (ChannelUtils.isCompactLayout()) {
            tipIcon.visibility = View.GONE
            tipFunction.visibility = View.GONE
        }
        gridLayoutManager = TvGridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        gridLayoutManager.setFocusCenterAndAligned(true, true)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setChangeHorizontalFocusRule(true)
        adapter = MineVideoAdapter(context)
        recyclerView.adapter = adapter
        // categoryName is already set by bindCategory before initViews runs, so the adapter gets
        // the real category and not the default.
        adapter.setCategory(categoryName)
        adapter.setLoadBeforeCount(4)
        setupListeners()
        // Registration is what lets onSpeedChange receive PlaySettingChangeEvent.
        MessageBus.register(this)
    }

    /**
     * Only caches the values; nothing already playing is changed here.
     */
    @Subscribe
    fun onSpeedChange(event: PlaySettingChangeEvent) {
        speed = event.speed
        textureLayout = event.textureLayout
    }


    /**
     * Sets the category first, because initViews and later loads read it. The confirm dialog is
     * built only once and only when an activity is given; without it the clear button does
     * nothing.
     */
    fun bindCategory(activity: Activity?, categoryName: String) {

        this.categoryName = categoryName
        initViews()

        if (confirmDialog == null && activity != null) {
            confirmDialog = CommonConfirmDialog.create(activity)
                    .setTitle(resources.getString(R.string.clear_history_dialog_text))
                    .setLeftText(resources.getString(R.string.ok))
                    .setRightText(resources.getString(R.string.cancel))
                    .setListener(object : CommonConfirmDialog.ButtonListener {
                        // The confirm path reports a clear-all with a null bean, then empties the
                        // list locally, leaves the delete state and shows the empty view, without
                        // waiting for a server reply.
                        override fun onLeftButtonClick(view: View?) {
                            AppLogCompat.onEventV3("click_popup_delete_all",
                                    arrayOf("category_name", this@MineListView.categoryName, "type", "confirm"))
                            reportStreamAction(null, ActionConstants.ActionTypeHolder.getTypeSecond())
                            totalList.clear()
                            adapter.notifyDataSetChanged()
                            adapter.setEditMode(false)
                            updateTipViews()
                            showEmpty()
                        }

                        override fun onRightButtonClick(view: View?) {
                            AppLogCompat.onEventV3("click_popup_delete_all",
                                    arrayOf("category_name", this@MineListView.categoryName, "type", "back"))
                        }
                    })
                    .build()
            // Ties the dialog to the activity lifecycle when the activity can supply one.
            if (activity is LifecycleOwner && confirmDialog != null) {
                activity.lifecycle.addObserver(confirmDialog as LifecycleObserver)
            }
        }

        updateTipViews()
    }


    /**
     * Swaps the clear button and the key hint between the two states. The delete state shows the
     * back-key icon and keeps the tips visible even on compact layouts; the other state shows the
     * menu-key icon and hides the tips only on compact layouts.
     */
    fun updateTipViews() {


        // The true branch is the state that the menu key enters through setEditMode(true) and that
        // back leaves through setEditMode(false).
        if (adapter.ensureImpressionRecorder()) {
            UIUtils.setViewVisibility(btnClear, View.VISIBLE)
            UIUtils.setViewVisibility(tipIcon, View.VISIBLE)
            UIUtils.setViewVisibility(tipFunction, View.VISIBLE)
            tipIcon.text = "按返回键"
            with(DrawableTextUtils) { tipIcon.addDrawable(null, null, (ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.icon_key_return)
                    ?: throw Error("drawable is null")),
                    null, AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_paading_inner).toInt(),
                    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size_20dp).toInt()) }
            tipFunction.text = "退出删除"
        } else {
            UIUtils.setViewVisibility(btnClear, View.GONE)
            if (ChannelUtils.isCompactLayout()) {
                UIUtils.setViewVisibility(tipIcon, View.GONE)
                UIUtils.setViewVisibility(tipFunction, View.GONE)
            }
            tipIcon.text = "按菜单键"
            with(DrawableTextUtils) { tipIcon.addDrawable(null, null, (ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.icon_key_menu)
                    ?: throw Error("drawable is null")),
                    null, AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_paading_inner).toInt(),
                    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size_20dp).toInt()) }
            tipFunction.text = "可删除记录"
        }
    }


    override fun showLoading() {
        emptyView.visibility = View.GONE
        // Later refreshes show no spinner, because firstLoad is cleared on the first call.
        if (firstLoad) {
            progress.startLoading()
            progress.visibility = View.VISIBLE
            firstLoad = false
        }
    }

    override fun showError() {
        if (progress.visibility == View.VISIBLE) {
            progress.stopLoading()
            progress.visibility = View.GONE
        }
    }

    /**
     * The picture and hint depend on the category: my_digg, favorite, and history for every other
     * name.
     */
    override fun showEmpty() {
        when (categoryName) {
            "my_digg" -> emptyView.setImageAndHint(R.drawable.no_praised, DiggTexts.getEmptyDiggHint())
            "favorite" -> emptyView.setImageAndHintRes(R.drawable.no_collection, R.string.hint_no_collection)
            else -> emptyView.setImageAndHintRes(R.drawable.no_history, R.string.hint_no_history)
        }

        // Sends a synthetic up-key border event so the owner can move focus away from the list,
        // which is hidden just below.
        borderListener?.onBorder(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP), View.FOCUS_UP)
        emptyView.visibility = View.VISIBLE

        emptyView.hideButton()
        layoutDelete.visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    /**
     * Shows the network-disconnected picture with a retry button in place of the list, and is the
     * path refresh takes when there is no network.
     */
    override fun hideLoading() {
        ProxyDetector.showProxyToastIfNeeded()
        emptyView.visibility = View.GONE
        emptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect)
        emptyView.showButton()
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    /**
     * Same layout as hideLoading but with the load-error picture, used when a first page fails
     * with nothing shown yet.
     */
    fun showLoadError() {
        emptyView.visibility = View.GONE
        emptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load)
        emptyView.showButton()
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun unsubscribePresenter() {
        presenter.unSubscribe()
    }


    /**
     * Maps the view tag to a request type, for example tag "long" gives 2 and an unknown tag gives
     * 0. It then asks for the first 20 items from cursor 0; results arrive in onDataLoaded or
     * onLoadFailed.
     */
    fun refresh() {
        if (!NetworkStateChecker.isNetworkAvailable()) {
            hideLoading()
        } else {
            val type = when (tag) {
                "short" -> typeShort
                "long" -> typeLong
                "secondary_page" -> typeSecondaryPage
                else -> 0
            }
            mIsDataRequesting = true
            presenter.loadList(categoryName, RefreshType.refreshOrdinal, 20,
                    type, 0, recommend)
        }
    }

    /**
     * Only refresh failures change the UI: with an empty list the error view replaces it,
     * otherwise the loaded items stay and a toast is shown. Load-more failures only clear the
     * request flag.
     */
    override fun onLoadFailed(msg: String, refreshTpe: Int) {
        mIsDataRequesting = false
        if (refreshTpe == RefreshType.refreshOrdinal) {
            if (totalList.size == 0) {
                showLoadError()
            } else {
                CompatToast.makeToast(context, categoryName + " load more fail msg:" + msg,
                        Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun setLastBeHotTime(maxBeHotTime: Long) {
        val message = "当前maxBeHotTime为" + maxBeHotTime
        // Stored for the next loadMore call.
        this.maxBeHotTime = maxBeHotTime
    }

    /**
     * An empty refresh shows the empty view, while an empty load-more still takes the else branch
     * and just appends nothing.
     */
    override fun onDataLoaded(streamBeans: List<StreamBean>, refreshOrLoadMore: Int,
                              resultFrom: Int) {
        mIsDataRequesting = false
        if (streamBeans.isEmpty() && refreshOrLoadMore == RefreshType.refreshOrdinal) {
            showEmpty()
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            layoutDelete.visibility = View.VISIBLE
            // Runs before the new items reach the adapter, so it uses the item count from before
            // this page.
            updateLoadMoreState()
            // Links only within this batch; on load-more the first new item gets no link to the
            // last item already shown.
            linkStreamBeans(streamBeans)
            if (refreshOrLoadMore == RefreshType.refreshOrdinal) {
                //刷新
                totalList.clear()
                totalList.addAll(streamBeans)
                // setStreamBeans copies totalList into the adapter's own list, so totalList and the
                // adapter's data are each changed separately.
                adapter.setStreamBeans(totalList)
            } else {
                //加载更多
                totalList.addAll(streamBeans)
                adapter.appendStreamBeans(streamBeans)
            }

        }
    }

    // true when the focused item lies in the last row of the grid
    private fun updateLoadMoreState() {
        // Finds the row the focus is in. With count 10, 10 % 4 = 2, so positions 8 and 9 count;
        // with count 8 the last full row, positions 4 to 7, counts.
        val count = adapter.itemCount
        canLoadMore = if (count % spanCount == 0) {
            recyclerView.currentFocusPosition >= count - spanCount && recyclerView.currentFocusPosition < count
        } else {
            recyclerView.currentFocusPosition >= count - (count % spanCount) && recyclerView.currentFocusPosition < count
        }

    }




    /**
     * Wires the clear button, border, scroll, touch, key, item and load-more callbacks. It must
     * run after the views and adapter exist, which initViews ensures by calling it last.
     */
    private fun setupListeners() {
        btnClear.setOnClickListener {
            confirmDialog?.show()
            AppLogCompat.onEventV3("show_popup_delete_all",
                    arrayOf("category_name", categoryName))


        }

        // The outer listener is always told and its result ignored. In the delete state an up
        // press at the top border moves focus to the clear button and is consumed.
        recyclerView.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(event: KeyEvent, direction: Int, focused: View, parent: RecyclerView): Boolean {
                borderListener?.onBorder(event, direction)
                if (adapter.ensureImpressionRecorder()
                        && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                        && direction == View.FOCUS_UP) {
                    btnClear.requestFocus()
                    return true
                }
                return false
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
                // While focus sits in the last row and the list can still go down, each scroll
                // pulls the focused child back into view.
                if (canLoadMore && recyclerView.canScrollVertically(1)) {
                    val focusView = gridLayoutManager.findViewByPosition(
                            recyclerView.currentFocusPosition)
                    gridLayoutManager.scrollChildIntoView(recyclerView, focusView, null, true,
                            true)
                }
            }

        })

        recyclerView.setOnTouchScrollListener(object : OnTouchScrollListener {
            override fun collapse() {
                touchScrollListener?.collapse()
            }

        })

        // Menu key-up is always consumed and enters the delete state only from the normal state.
        // Back or escape key-down is consumed only in the delete state, so in the normal state
        // back passes on to the activity.
        recyclerView.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                if (event.keyCode == KeyEvent.KEYCODE_MENU && event.action == KeyEvent.ACTION_UP) {
                    if (!adapter.ensureImpressionRecorder()) {
                        AppLogCompat.onEventV3("click_menu_mine_page",
                                arrayOf("category_name", categoryName))
                        adapter.setEditMode(true)
                        updateTipViews()
                    }
                    return true
                } else if ((event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK)
                        && event.action == KeyEvent.ACTION_DOWN && adapter.ensureImpressionRecorder()) {
                    if (adapter.ensureImpressionRecorder()) {
                        adapter.setEditMode(false)
                        updateTipViews()
                    }
                    return true
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    val activity = VUIUtils.getActivity(context)
                    if (activity != null) {
                        val focused = activity.currentFocus
                        val next = this@MineListView.focusSearch(focused, View.FOCUS_DOWN)
                        if (next == null) {
                            recyclerView.scrollBy(0, 10)
                            return true
                        }
                    }
                    return false
                }
                return false
            }
        })

        recyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                // Bounds are checked against totalList, which the click reads from by position.
                if (position >= 0 && position < totalList.size) {
                    val streamBean = totalList[position]

                    // In the delete state a click reports and logs the removal, then drops the
                    // item from both totalList and the adapter.
                    if (adapter.ensureImpressionRecorder()) {
                        reportStreamAction(
                                streamBean, ActionConstants.ActionTypeHolder.getTypeNone())
                        //根据类型分发
                        val json = JsonUtil.buildJsonObject(
                                "category_name", categoryName,
                                "group_id", streamBean.group_id.toString(),
                                "group_source", streamBean.group_source.toString())
                        // For videoType 2 the log carries album and episode ids; for other types
                        // it carries the author id or an empty string.
                        if (streamBean.businessModel.videoType == 2) {
                            JsonUtil.putValue(json,
                                    "album_id", streamBean.businessModel.album_id)
                            JsonUtil.putValue(json,
                                    "episode_id", streamBean.businessModel.episode_id)
                        } else {
                            JsonUtil.putValue(json,
                                    "author_id", streamBean.user_info?.userId ?: "")
                        }
                        AppLogCompat.onEventV3("click_delete_video", json)

                        // Picks where focus should land after removal: deleting the last of 5
                        // (position 4) targets position 3, and any other position keeps its index,
                        // which the next item moves into. The 100 ms delay lets the removal run
                        // first.
                        if (totalList.size > 1) {
                            val startFocusPosition = if (position == totalList.size - 1) {
                                position - 1
                            } else position
                            postDelayed(Runnable {
                                recyclerView.canScrollVertically(-1)

                                val newFocusView = recyclerView.layoutManager.findViewByPosition(startFocusPosition)
                                if (newFocusView != null && !newFocusView.isFocused) {
                                    newFocusView.requestFocus()
                                }
                            }, 100)
                        } else if (totalList.size == 1) {
                            adapter.setEditMode(false)
                            updateTipViews()
                            showEmpty()
                        }

                        totalList.remove(streamBean)
                        adapter.removeStreamBean(position)
                        adapter.notifyItemRemoved(position)
                    } else {
                        // Outside the delete state the click is routed by videoType: 2 goes to
                        // LongVideoService, 4 opens the secondary page by URL, and all other types
                        // go to playerOwner.
                        if (streamBean.businessModel.videoType == 2) {
                            val enterFrom = when (categoryName) {
                                "video_history" -> "history"
                                "favorite" -> "favorite"
                                else -> ""
                            }
                            PluginServiceLocator.obtainService(LongVideoService::class.java)
                                    .playStream(context, categoryName, streamBean,
                                            enterFrom, 0)
                        } else if (streamBean.businessModel.videoType == 4) {
                            val urlBuilder = UrlBuilder("sslocal://secondarypage")
                            urlBuilder.addParam("page_id", streamBean.page_id)
                            urlBuilder.addParam("page_type", streamBean.page_type)
                            urlBuilder.addParam("category_name", "favorite")
                            pageRouter.tryOpenUrl(context, urlBuilder.build())
                        } else {
                            // Applies the cached bus settings before handing the item to the
                            // player owner.
                            PlaybackSpeedManager.setGlobalTrackSpeed(speed)
                            streamBean.businessModel.textureLayout = textureLayout
                            playerOwner?.onStreamSelected(streamBean, true, false, "click")
                        }
                    }
                }
            }
        })

        adapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(enableManualLoad: Boolean) {
                loadMore()
            }
        })
    }


    /**
     * Asks for 12 more items after maxBeHotTime with the same tag-to-type mapping as refresh, and
     * does nothing while the list is empty.
     */
    fun loadMore() {
        val type = when (tag) {
            "short" -> typeShort
            "long" -> typeLong
            "secondary_page" -> typeSecondaryPage
            else -> 0
        }
        if (totalList.isNotEmpty()) {
            presenter.loadList(categoryName, RefreshType.loadMoreOrdinal, 12,
                    type, maxBeHotTime, recommend)
        }
    }

    /**
     * Tells the stream action service about deletes for the three known categories and ignores all
     * others. In each branch the second action type is sent as the first, and the view tag maps to
     * 1, 2 or 0; only favorite also maps secondary_page to 13.
     */
    private fun reportStreamAction(streamBean: StreamBean?, action: Int) {
        val typeUnknown = 0
        when (categoryName) {
            "video_history" -> {
                val tmpAction =
                        if (action == ActionConstants.ActionTypeHolder.getTypeSecond())
                            ActionConstants.ActionTypeHolder.getTypeFirst()
                        else action
                val targetTag =
                        when (tag) {
                            "short" -> 1
                            "long" -> 2
                            else -> typeUnknown
                        }
                actionService.updateStreamList(tmpAction, targetTag, streamBean, totalList)
            }
            "favorite" -> {
                val tmpAction = if (action == ActionConstants.ActionTypeHolder.getTypeSecond()) ActionConstants.ActionTypeHolder.getTypeFirst() else action
                val targetTag = when (tag) {
                    "short" -> 1
                    "long" -> 2
                    "secondary_page" -> 13
                    else -> typeUnknown
                }
                actionService.removeStreamFromList(tmpAction, targetTag, streamBean, totalList)
            }
            "my_digg" -> {
                val tmpAction =
                        if (action == ActionConstants.ActionTypeHolder.getTypeSecond())
                            ActionConstants.ActionTypeHolder.getTypeFirst()
                        else action
                val targetTag = when (tag) {
                    "short" -> 1
                    "long" -> 2
                    else -> typeUnknown
                }
                // my_digg hands the service a new copy of totalList, while the other two branches
                // pass totalList itself.
                val copyList = ArrayList<StreamBean>()
                copyList.addAll(totalList)
                actionService.insertStreamToList(tmpAction, targetTag, streamBean, copyList)
            }

        }
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    /**
     * For history, each item of videoType 1 or 3 links to the nearest such item on each side. With
     * types [1, 2, 3], items 0 and 2 link to each other and item 1 gets no links. Other categories
     * link each item to its direct neighbours.
     */
    private fun linkStreamBeans(streamBeans: List<StreamBean>) {
        if ("video_history" == categoryName) {
            //全部播放
            streamBeans.forEachIndexed {
                index, streamBean ->
                if (!isPlayable(streamBean)) {
                    return@forEachIndexed
                }
                var prevIndex = index - 1
                while (prevIndex >= 0) {
                    if (isPlayable(streamBeans[prevIndex])) {
                        streamBean.setPreStreamBean(streamBeans[prevIndex])
                        break
                    }
                    prevIndex--
                }
                var nextIndex = index + 1
                while (nextIndex < streamBeans.size) {
                    if (isPlayable(streamBeans[nextIndex])) {
                        streamBean.setNextStreamBean(streamBeans[nextIndex])
                        break
                    }
                    nextIndex++
                }
            }
        } else {
            streamBeans.forEachIndexed { index, streamBean ->
                val prevIndex = index - 1
                if (prevIndex >= 0) {
                    streamBean.setPreStreamBean(streamBeans[prevIndex])
                }
                val nextIndex = index + 1
                if (nextIndex < streamBeans.size) {
                    streamBean.setNextStreamBean(streamBeans[nextIndex])
                }
            }
        }
    }

    /**
     * Null counts as not playable.
     */
    private fun isPlayable(streamBean: StreamBean?): Boolean {
        return streamBean != null && (streamBean.businessModel.videoType == 1
                || streamBean.businessModel.videoType == 3)
    }

    fun isTotalListEmpty() = totalList.isEmpty()

    /**
     * The owner's hook for focus leaving the list at an edge, also fired by showEmpty.
     */
    interface MineBorderListener {
        fun onBorder(event: KeyEvent, direction: Int): Boolean
    }

    fun setOnBorderListener(listener: MineBorderListener) {
        borderListener = listener
    }

    fun setOnTouchScrollListener(listener: OnTouchScrollListener) {
        touchScrollListener = listener
    }

    /**
     * Undoes the subscriptions from bindCategory and initViews. It is kept apart from view
     * teardown, so it must be called by the owner.
     */
    fun release() {
        unsubscribePresenter()
        recommend = false
        MessageBus.unregister(this)
    }

}
