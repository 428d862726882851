/*
 * Shows the user's favorites on a TV screen as three switchable lists: short video, long video and
 * secondary page, under a horizontal tab row. onCreateView reads a recommend flag from the host
 * activity's intent and binds all three lists to "favorite", but refreshes only the short list at
 * once. Tab selection then swaps which list is visible and loads a list the first time it is
 * shown. Focus moves between tabs and lists by toggling the tab row's descendantFocusability.
 * Picking a short-video item opens a player scene over the short list, and the player callbacks
 * keep that list focused and growing.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.mine.adapter.TabAdapter
import com.alvabex.tv.plugin.mine.view.MineListView
import com.alvabex.tv.plugin.service.player.PlayerCallback
import com.alvabex.tv.plugin.service.player.PlayerStreamListSource
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.player.StreamSelectListener
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

// 完成列表加载和展示
class CollectionSceneFragment(category: String = "favorite") : MineCategoryScene(category), StreamSelectListener {

    private lateinit var mRootView: View

    /**
     * Each tab selection makes one of these visible and hides the other two; their tags "short",
     * "long" and "secondary_page" are set in onCreateView.
     */
    private lateinit var mMineListShortView: MineListView
    private lateinit var mMineListLongView: MineListView
    private lateinit var mMineListSecondaryPageView: MineListView

    private lateinit var mTabRecyclerView: CommonRecyclerView
    private lateinit var mTabAdapter: TabAdapter

    /**
     * Stays false when the activity, its intent or its extras are absent; it is passed only to the
     * short and long lists, never to the secondary page.
     */
    private var recommendCase: Boolean = false

    /**
     * Fetched once when the fragment is constructed and used only by onStreamSelected.
     */
    private val playService: StreamSceneFactory =
        PluginServiceLocator.obtainService(StreamSceneFactory::class.java)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.mine_scene_collection, container, false)
        mMineListShortView = mRootView.findViewById(R.id.view_mine_collection_short)
        mMineListLongView = mRootView.findViewById(R.id.view_mine_collection_long)
        mMineListSecondaryPageView = mRootView.findViewById(R.id.view_mine_collection_secondary_page)
        mTabRecyclerView = mRootView.findViewById(R.id.rv_tabs)
        // The flag is applied to the lists before bindCategory and refresh run below.
        activity?.let {
            it.intent?.apply {
                this.extras?.let {b ->
                    recommendCase = b.getBoolean("is_recommend_case")
                    mMineListShortView.setRecommend(recommendCase)
                    mMineListLongView.setRecommend(recommendCase)
                }
            }
        }
        // activity!! throws if the fragment is not attached when the view is created.
        val layoutManager = LinearLayoutManager(activity!!,
            LinearLayoutManager.HORIZONTAL, false)
        mTabAdapter = TabAdapter(activity!!)

        mTabRecyclerView.layoutManager = layoutManager
        mTabRecyclerView.adapter = mTabAdapter
        // The order matters: positions 0, 1 and 2 in setupListeners map to the short, long and
        // secondary page lists.
        mTabAdapter.setItems(
            listOf(resources.getString(R.string.collection_short_video),
            resources.getString(R.string.collection_long_video),
            resources.getString(R.string.collection_secondary_page)))
        // 默认展示短视频的收藏
        mMineListShortView.apply {
            tag = "short"
            bindCategory(activity, "favorite")
            // Only the short list gets this fragment as player owner, which matches
            // onStreamSelected reading from the short list alone; it is also the only list
            // refreshed up front.
            setPlayerOwner(this@CollectionSceneFragment)
            refresh()
        }
        mMineListLongView.apply {
            bindCategory(activity, "favorite")
            tag = "long"
            setOnBorderListener(borderListener)
        }
        mMineListShortView.setOnBorderListener(borderListener)
        mMineListSecondaryPageView.apply {
            bindCategory(activity, "favorite")
            tag = "secondary_page"
            setOnBorderListener(borderListener)
        }
        setupListeners()
        return mRootView
    }

    private fun setupListeners() {
        mTabRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                mTabRecyclerView.resetStatus()
                itemView.isActivated = true
                // Memory caches are cleared on every selection, even when the already visible tab
                // is selected again.
                FrescoUtils.clearMemoryCaches()
                when(position) {
                    0 -> {
                        // This check makes reselecting the shown tab skip the log event, refresh
                        // and visibility changes; for example, picking tab 1 while the short list
                        // shows logs "long_video", refreshes the long list if it is empty, shows
                        // it and hides the other two.
                        if (mMineListShortView.visibility != View.VISIBLE) {
                            AppLogCompat.onEventV3(
                                "enter_list",
                                "category_name", category,
                                "list_name", "video"
                            )
                            // Refreshing only an empty list keeps the items and position of a list
                            // that is already loaded across tab switches.
                            if (mMineListShortView.isTotalListEmpty())
                                mMineListShortView.refresh()
                            UIUtils.setViewVisibility(mMineListShortView, View.VISIBLE)
                            UIUtils.setViewVisibility(mMineListLongView, View.GONE)
                            UIUtils.setViewVisibility(mMineListSecondaryPageView, View.GONE)
                        }
                    }
                    1 -> {
                        if (mMineListLongView.visibility != View.VISIBLE) {
                            AppLogCompat.onEventV3(
                                "enter_list",
                                "category_name", category,
                                "list_name", "long_video"
                            )
                            if (mMineListLongView.isTotalListEmpty())
                                mMineListLongView.refresh()
                            UIUtils.setViewVisibility(mMineListLongView, View.VISIBLE)
                            UIUtils.setViewVisibility(mMineListShortView, View.GONE)
                            UIUtils.setViewVisibility(mMineListSecondaryPageView, View.GONE)
                        }
                    }
                    2 -> {
                        // Unlike the other two tabs, switching to the secondary page logs no
                        // enter_list event.
                        if (mMineListSecondaryPageView.visibility != View.VISIBLE) {
                            if (mMineListSecondaryPageView.isTotalListEmpty())
                                mMineListSecondaryPageView.refresh()
                            UIUtils.setViewVisibility(mMineListSecondaryPageView, View.VISIBLE)
                            UIUtils.setViewVisibility(mMineListLongView, View.GONE)
                            UIUtils.setViewVisibility(mMineListShortView, View.GONE)
                        }
                    }
                }
            }

            // Clicking a tab scrolls its list back to the top; position 2 has no click action.
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                when(position) {
                    0 -> mMineListShortView.scrollToTop()
                    1 -> mMineListLongView.scrollToTop()
                }
            }
        })
        // A collapse during touch scrolling stops the tab row's children from taking focus; the
        // secondary page list registers no such listener.
        mMineListShortView.setOnTouchScrollListener(object : OnTouchScrollListener{
            override fun collapse() {
                mTabRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        })
        mMineListLongView.setOnTouchScrollListener(object : OnTouchScrollListener{
            override fun collapse() {
                mTabRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        })
        // When focus leaves the tab row, its children are blocked so that D-pad moves do not fall
        // back into the tabs until borderListener opens them again.
        mTabRecyclerView.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            override fun onFocusLeave(lastFocusChild: View, position: Int) {
                mTabRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            override fun onChildFocus(child: View, focused: View) {
            }

        })
    }

    // 短视频列表选中条目时打开播放页
    override fun onStreamSelected(streamBean: StreamBean?, isClick: Boolean, deleteFavoriteList: Boolean, dir: String) {
        val itemList = mMineListShortView.getTotalList()
        // indexOf gives -1 when streamBean is null or is not in the list, and that value is passed
        // to the player source unchanged.
        val index = mMineListShortView.getTotalList().indexOf(streamBean)
        playService.pushScene(
            navigationScene,
            PlayerStreamListSource(
                itemList,
                index,
                object : PlayerCallback {
                    override fun onMediaViewAttached(
                        simpleMediaView: SimpleMediaView
                    ) {
                        super.onMediaViewAttached(simpleMediaView)
                        // Sends layer event 10019 each time a media view attaches.
                        simpleMediaView.notifyEvent(CommonLayerEvent(10019))
                    }

                    override fun onPlayIndexChanged(index: Int) {
                        super.onPlayIndexChanged(index)
                        // 重新聚焦到短视频列表
                        mMineListShortView.requestFocus()
                    }

                    // 开始播放，请求加载更多视频流数据
                    override fun onPlayStart() {
                        super.onPlayStart()
                        // Every play start asks the short list for its next page, so the list
                        // keeps loading more items while playback goes on.
                        mMineListShortView.loadMore()
                    }
                }
            )
        )
    }

    /**
     * Shared by all three lists, and the only code that lets the tab row's children take focus
     * again after the blocking paths above.
     */
    private val borderListener = object : MineListView.MineBorderListener{
        override fun onBorder(event: KeyEvent, focusIndex: Int): Boolean {
            // On key down with focusIndex FOCUS_UP the tab row accepts focus again; returning false
            // leaves the key for normal handling.
            if ((event.action == KeyEvent.ACTION_DOWN) && (focusIndex == View.FOCUS_UP)) {
                mTabRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            }
            return false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the short and long lists are released, after the base class's onDestroy has run.
        mMineListShortView.release()
        mMineListLongView.release()
    }
}
