/*
 * Shows a watch-history screen with two tabbed lists, a short-video list and a long-video list,
 * and keeps one of them visible at a time. Intent extras can replace category, action and source
 * before the base class initializes. A "tag" extra of "long" starts focus on the second tab.
 * Selecting a tab swaps which list is visible, logs an enter_list event and loads that list if it
 * is empty. The tab row's descendant focusability is switched between blocked and allowed by list
 * border keys, focus leaving the row and touch-scroll collapse. Picking a stream from the short
 * list opens a player scene over that list.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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

//观看历史
class MineHistoryFragment(category: String = "history")
    : MineCategoryScene(category), PlayerCallback, StreamSelectListener {

    private lateinit var shortListView: MineListView
    private lateinit var longListView: MineListView

    private lateinit var tabRecyclerView: CommonRecyclerView
    private lateinit var tabAdapter: TabAdapter

    private val sceneNavigator: StreamSceneFactory =
        PluginServiceLocator.obtainService(StreamSceneFactory::class.java)

    private lateinit var rootView: View

    /**
     * Both lists call this when a key reaches their edge. An up press on ACTION_DOWN lets the tab
     * row take focus again, after focus leaving or a touch collapse blocked it. It always returns
     * false.
     */
    private val borderListener = object : MineListView.MineBorderListener {
        override fun onBorder(event: KeyEvent, direction: Int): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (direction == View.FOCUS_UP) {
                    tabRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                }
            }
            return false
        }

    }

    /**
     * Extras are copied before super.onCreate so the overrides are set before the base class runs.
     * Missing or empty strings leave the constructor category and the current action and source
     * unchanged.
     */
    override fun onCreate(bundle: Bundle?) {

        activity?.intent?.extras?.let {extras->
            val category_name = extras.getString("category_name", "")
            if (!TextUtils.isEmpty(category_name)) {
                this.category = category_name
            }
            val action = extras.getString("action", "")
            if (!TextUtils.isEmpty(action)) {
                this.action = action
            }
            val source = extras.getString("source", "")
            if (!TextUtils.isEmpty(source)) {
                this.source = source
            }
        }
        super.onCreate(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.mine_scene_history, container,false)
        shortListView = rootView.findViewById<MineListView>(R.id.view_mine_history_short);
        longListView = rootView.findViewById<MineListView>(R.id.view_mine_history_long);
        tabRecyclerView = rootView.findViewById(R.id.rv_tabs)

        // Defaults to "short" when the key is absent. It is null with no activity or extras, and
        // that also takes the short path below.
        val tag = activity?.intent?.extras?.getString("tag", "short")

        val linearLayoutManager =
            LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        tabAdapter = TabAdapter(activity!!)
        tabRecyclerView.layoutManager = linearLayoutManager
        tabRecyclerView.adapter = tabAdapter

        // List order sets the tab positions. Position 0 is the short list and position 1 is the
        // long list, as the listeners below assume.
        val titlesList = listOf<String>("视频记录","影视记录")
        tabAdapter.setItems(titlesList)

        shortListView.tag = "short"
        shortListView.bindCategory(activity, "video_history")
        // Only the short list gets this fragment as player owner, so onStreamSelected reads
        // streams from shortListView alone.
        shortListView.setPlayerOwner(this)

        longListView.bindCategory(activity, "video_history")
        longListView.tag = "long"

        longListView.setOnBorderListener(borderListener)
        shortListView.setOnBorderListener(borderListener)

        if (tag == "long") {
            //return to long list page
            tabRecyclerView.currentFocusPosition = 1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tabRecyclerView.post(object : Runnable{
                    override fun run() {
                        tabRecyclerView.getChildAt(1)?.requestFocus()
                    }

                })


            }

        }


        initListeners()
        return rootView
    }

    private fun initListeners() {
        tabRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                // Clears the previous tab state before marking the selected item activated.
                tabRecyclerView.resetStatus()
                itemView.isActivated = true
                FrescoUtils.clearMemoryCaches()

                if (position == 0) {
                    // Reselecting the tab that is already shown does nothing, so it logs no
                    // duplicate event and does no extra refresh.
                    if (shortListView.visibility != View.VISIBLE) {

                        AppLogCompat.onEventV3("enter_list", "category_name","video_history","list_name","video")
                        // Refreshes only when the list has no items, so switching back to a tab
                        // keeps the data it already loaded.
                        if(shortListView.isTotalListEmpty()){
                            shortListView.refresh()
                        }
                        UIUtils.setViewVisibility(shortListView, View.VISIBLE)
                        UIUtils.setViewVisibility(longListView, View.GONE)
                    }
                } else if (position == 1) {
                    if (longListView.visibility != View.VISIBLE) {

                        AppLogCompat.onEventV3("enter_list", "category_name","video_history","list_name","long_video")
                        if(longListView.isTotalListEmpty()){
                            longListView.refresh()
                        }
                        UIUtils.setViewVisibility(longListView, View.VISIBLE)
                        UIUtils.setViewVisibility(shortListView, View.GONE)
                    }
                }
            }

            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if(position==0){
                    shortListView.scrollToTop()
                }else if(position==1){
                    longListView.scrollToTop()
                }
            }
        })
        tabRecyclerView.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener{
            override fun onFocusLeave(lastFocusChild: View, requiredFocusPosition: Int) {
                // Once focus leaves the tabs, their children are blocked until borderListener
                // reopens them on an up key.
                tabRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            override fun onChildFocus(child: View, focused: View) {
            }
        })
        // A touch-scroll collapse in either list blocks the tab row in the same way.
        shortListView.setOnTouchScrollListener(object :OnTouchScrollListener{
            override fun collapse() {
                tabRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        })
        longListView.setOnTouchScrollListener(object : OnTouchScrollListener{
            override fun collapse() {
                tabRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        })
    }

    override fun onStreamSelected(streamBean: StreamBean?, toVoice: Boolean, updateWatchPos: Boolean, from: String
    ) {
        // The start index is streamBean's position in the short list. It is -1 when the bean is
        // null or not in the list.
        val streamList = shortListView.getTotalList()
        val index = shortListView.getTotalList().indexOf(streamBean)
        sceneNavigator.pushScene(
            getNavigationScene(),
            PlayerStreamListSource(streamList, index, object : PlayerCallback {
                override fun onMediaViewAttached(mediaView: SimpleMediaView) {
                    super.onMediaViewAttached(mediaView)
                    // Sends layer event 10017 to the media view as soon as it attaches.
                    mediaView.notifyEvent(CommonLayerEvent(10017))
                }

                override fun onPlayIndexChanged(index: Int) {
                    super.onPlayIndexChanged(index)
                    // Returns focus to the short list on each index change, and onPlayStart loads
                    // more items so the list can grow during playback.
                    shortListView.requestFocus()
                }

                override fun onPlayStart() {
                    super.onPlayStart()
                    shortListView.loadMore()
                }
            }))
    }

    override fun onResume() {
        super.onResume()
        val keyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
        // Calls refresh(false) only when the service exists and reports attached. A null service
        // skips it.
        if(keyHandler?.isAttached() == true){
            refresh(false)
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Both lists are released, including the one that is hidden.
        shortListView.release()
        longListView.release()
    }

    /**
     * With needRefresh true, this refreshes the visible list with no other check. With false, it
     * returns early when the visible list's mIsDataRequesting is false. For example, if the short
     * list is visible and not requesting, nothing happens. If neither list is visible, neither
     * branch refreshes.
     */
    fun refresh(needRefresh: Boolean) {
        if(needRefresh){//needrefresh
            if (shortListView.visibility == View.VISIBLE) {
                shortListView.refresh()
            } else if (longListView.visibility == View.VISIBLE) {
                longListView.refresh()
            }

        }else{
            if(shortListView.visibility==View.VISIBLE){
                if(!shortListView.mIsDataRequesting){
                    return
                }
            }
            if(longListView.visibility==View.VISIBLE){
                if(!longListView.mIsDataRequesting){
                    return
                }
            }

            if (shortListView.visibility == View.VISIBLE) {
                shortListView.refresh()
            } else if (longListView.visibility == View.VISIBLE) {
                longListView.refresh()
            }

        }
    }
}
