/*
 * Shows the user's liked items as two lists, short videos and long videos, switched by a two-item
 * horizontal tab row. onCreateView inflates the layout, reads the host activity's intent extras to
 * pick the starting tab and the recommend flag, binds both lists to "my_digg" and wires the
 * listeners. Choosing a tab shows one list, hides the other and loads it if it is empty. Focus can
 * enter the tab row only after a list reports an up-key border, and is blocked again when focus
 * leaves the tabs or a list collapses on touch scroll. Picking a stream in the short list pushes a
 * player scene over that list.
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
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.player.PlayerCallback
import com.alvabex.tv.plugin.service.player.PlayerStreamListSource
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.player.StreamSelectListener
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * Implements StreamSelectListener because the short list is given this fragment as its player
 * owner, so selections in that list come back through onStreamSelected.
 */
class MineLikeFragment(category: String = "my_digg") : MineCategoryScene(category),
    StreamSelectListener {

    private lateinit var rootView: View
    private lateinit var shortListView: MineListView
    private lateinit var longListView: MineListView
    private lateinit var tabRecyclerView: CommonRecyclerView
    private lateinit var tabAdapter: TabAdapter

    /**
     * Stays false when the activity has no extras; otherwise it is read from "is_recommend_case",
     * and getBoolean gives false when that key is absent.
     */
    private var isRecommendCase: Boolean = false
    private val playerService =
        PluginServiceLocator.obtainService(StreamSceneFactory::class.java)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.mine_scene_like, container, false)
        shortListView = rootView.findViewById(R.id.view_mine_like_short)
        longListView = rootView.findViewById(R.id.view_mine_like_long)
        tabRecyclerView = rootView.findViewById(R.id.rv_tabs)
        // If the fragment has no activity or the intent has no extras, the tag stays "short" and
        // setRecommend is never called on either list.
        val bundle = activity?.intent?.extras
        var tag = "short"
        if (bundle != null) {
            tag = bundle.getString("tag", "short")
            isRecommendCase = bundle.getBoolean("is_recommend_case")
            shortListView.setRecommend(isRecommendCase)
            longListView.setRecommend(isRecommendCase)
        }
        // The double-bang calls throw if the fragment is not attached to an activity when the view
        // is created.
        val lineMgr = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter = TabAdapter(activity!!)
        tabRecyclerView.layoutManager = lineMgr
        tabRecyclerView.adapter = tabAdapter
        tabAdapter.setItems(listOf("视频点赞", "影视点赞"))
        shortListView.tag = "short"
        // Only the short list gets setPlayerOwner, so only its selections reach onStreamSelected.
        shortListView.bindCategory(activity, "my_digg")
        shortListView.setPlayerOwner(this)
        longListView.bindCategory(activity, "my_digg")
        longListView.tag = "long"
        longListView.setOnBorderListener(borderListener)
        shortListView.setOnBorderListener(borderListener)
        // A "long" tag preselects tab 1. The focus request is posted so it runs after the row has
        // laid out its children. Below API 26 only currentFocusPosition is set.
        if ("long" == tag) {
            tabRecyclerView.currentFocusPosition = 1
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                tabRecyclerView.post {
                    tabRecyclerView.getChildAt(1)?.requestFocus()
                }
            }
        }
        setupListeners()
        return rootView
    }

    /**
     * Declared after onCreateView, but property initializers run when the fragment is constructed,
     * so the listener exists before onCreateView passes it to the lists.
     */
    private val borderListener = KeyBorderListener()

    inner class KeyBorderListener : MineListView.MineBorderListener {
        override fun onBorder(event: KeyEvent, position: Int):Boolean {
            // Only a key-down at the top edge reopens the tab row to focus, letting the up key
            // move onto a tab. The method returns false on every path.
            if (event.action == KeyEvent.ACTION_DOWN && position == View.FOCUS_UP) {
                tabRecyclerView.descendantFocusability =
                    ViewGroup.FOCUS_AFTER_DESCENDANTS
            }
            return false
        }
    }

    private fun setupListeners() {
        tabRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                // Clears the tab row's state before activating the chosen item, so only one tab
                // looks active.
                tabRecyclerView.resetStatus()
                itemView.isActivated = true
                FrescoUtils.clearMemoryCaches()
                if (position == 0) {
                    // The visibility check makes reselecting the tab already shown do nothing, so
                    // the log event and the empty-list refresh happen only on a real switch.
                    if (View.VISIBLE != shortListView.visibility) {
                        AppLogCompat.onEventV3(
                            "enter_list", "category_name", "my_digg",
                            "list_name", "video"
                        )
                        // Refreshes only when the list holds no items, so a list loaded earlier
                        // keeps its items and scroll position when you switch back.
                        if (shortListView.isTotalListEmpty()) {
                            shortListView.refresh()
                        }
                        UIUtils.setViewVisibility(shortListView, View.VISIBLE)
                        UIUtils.setViewVisibility(longListView, View.GONE)
                    }
                } else if (position == 1) {
                    // 选择长视频的电视剧
                    if (View.VISIBLE != longListView.visibility) {
                        AppLogCompat.onEventV3(
                            "enter_list", "category_name", "my_digg",
                            "list_name", "long_video"
                        )
                        if (longListView.isTotalListEmpty()) {
                            longListView.refresh()
                        }
                        UIUtils.setViewVisibility(longListView, View.VISIBLE)
                        UIUtils.setViewVisibility(shortListView, View.GONE)
                    }
                }
            }

            // Clicking the tab that is already selected scrolls its list back to the top.
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if (position == 0) {
                    shortListView.scrollToTop()
                } else if (position == 1) {
                    longListView.scrollToTop()
                }
            }
        })
        tabRecyclerView.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            override fun onFocusLeave(lastFocusChild: View, position: Int) {
                // Closes the tab row to focus again once focus leaves it. The border listener is
                // what reopens it.
                tabRecyclerView.descendantFocusability =
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            override fun onChildFocus(child: View, focused: View) {
            }
        })
        // A touch scroll in either list also blocks focus into the tab row, in the same way as
        // leaving the tabs.
        shortListView.setOnTouchScrollListener(object : OnTouchScrollListener {
            override fun collapse() {
                tabRecyclerView.descendantFocusability =
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        })
        longListView.setOnTouchScrollListener(object : OnTouchScrollListener {
            override fun collapse() {
                tabRecyclerView.descendantFocusability =
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        })
    }

    override fun onStreamSelected(
        streamBean: StreamBean?,
        focusHistory: Boolean,
        firstSelect: Boolean,
        dir: String
    ) {
        // indexOf gives -1 when streamBean is null or not in the list, and that -1 is passed on as
        // the start index.
        val streamList = shortListView.getTotalList()
        val startIndex: Int = shortListView.getTotalList().indexOf(streamBean)
        playerService.pushScene(
            navigationScene,
            PlayerStreamListSource(streamList, startIndex, object : PlayerCallback {
                // After each track change focus returns to the short list.
                override fun onPlayIndexChanged(playIndex: Int) {
                    super.onPlayIndexChanged(playIndex)
                    shortListView.requestFocus()
                }

                override fun onMediaViewAttached(simpleMediaView: SimpleMediaView) {
                    super.onMediaViewAttached(simpleMediaView)
                    simpleMediaView.notifyEvent(CommonLayerEvent(10018))
                }

                // Each play start asks the short list to load more, so the player's list can grow
                // as playback moves on.
                override fun onPlayStart() {
                    super.onPlayStart()
                    shortListView.loadMore()
                }
            })
        )
    }

    /**
     * Refreshes without forcing, and only when a SceneKeyHandler service exists and reports that
     * it is attached.
     */
    override fun onResume() {
        super.onResume()
        val keyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
        if (keyHandler != null) {
            if (keyHandler.isAttached) {
                refreshVisibleList(false)
            }
        }
    }

    /**
     * Both lists are released, whichever one was last shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        shortListView.release()
        longListView.release()
    }

    /**
     * With forcedRefresh true, the visible list is always refreshed, short first. With false, the
     * method returns early whenever the visible list has no request in flight. For example, if the
     * short list is visible and mIsDataRequesting is false, nothing is refreshed. If neither list
     * is visible, nothing happens in either case.
     */
    fun refreshVisibleList(forcedRefresh: Boolean) {
        if (!forcedRefresh && ((shortListView.visibility == View.VISIBLE && !shortListView.mIsDataRequesting)
            || (longListView.visibility == View.VISIBLE && !longListView.mIsDataRequesting))
        ) {
            return
        }
        if (shortListView.visibility == View.VISIBLE) {
            shortListView.refresh()
        } else if (longListView.visibility == View.VISIBLE) {
            longListView.refresh()
        }
    }

}
