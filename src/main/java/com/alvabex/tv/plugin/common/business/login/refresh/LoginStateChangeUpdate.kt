/*
 * Cuts a paged list held by a RefreshDataSource when the account state changes, and records which
 * items stay as a JSON array of 0/1 ad flags. When the login refresh strategy is enabled, an
 * account listener reacts to event types 0 and 1. Message bus events for LoginOptions and
 * LoginSwitch drive the RefreshListener callbacks and schedule a delayed hand-back of that
 * listener to the account delegate. scheduleRefresh and cancelRefresh cut the list on demand, and
 * getRefreshKey hands out the JSON from the last cut once.
 */
package com.alvabex.tv.plugin.common.business.login.refresh

import com.bytedance.common.utility.Logger
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.data.LoginOptions
import com.alvabex.tv.plugin.common.business.login.data.LoginSwitch
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.messagebus.BusProvider
import com.ss.android.messagebus.Subscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Items are inspected only when the first one is a StreamBean; for other Bean types the list is
 * still cut, but dataFilterJson stays an empty string.
 */
class LoginStateChangeUpdate<Bean>(iRefreshDataList: RefreshDataSource<Bean>) :
    RefreshController {

    private var dislikeUnLoginRefresh: RefreshListener? = null
    private val refreshDataList: RefreshDataSource<Bean> = iRefreshDataList
    private var accountListener: x30_b? = null
    /**
     * Type of the last handled account event; a repeat of the same type is ignored, so two
     * consecutive type-0 events cause only one cut.
     */
    @Volatile
    private var lastLoginType: Int? = null
    private var dislikeLoginDialogEvent: LoginOptions? = null
    private var dataFilterJson: String? = null
    private var reattachJob: Job? = null

    /**
     * Chooses what survives a cut: END keeps items up to and including pageNum, FRONT_END keeps
     * only the item at pageNum.
     */
    enum class DeleteType {
        END,
        FRONT_END
    }

    init {
        val strategy = PluginSettings.inst().loginRefreshStrategy
        // When the strategy is disabled, accountListener stays null, so startRefresh skips its
        // delegate call.
        if (strategy.enable()) {
            accountListener = object : x30_b {
                override fun onReceiveAccountEvent(event: BDAccountEvent) {
                    Logger.d(
                        "LoginStateChangeUpdate",
                        "login type=" + event.type + ", addr=" + this@LoginStateChangeUpdate.hashCode() + ", className=" + refreshDataList.getCursor()
                    )
                    // Only a change of type is acted on; other types are recorded without a cut,
                    // so a later 0 or 1 after them is still handled.
                    if (lastLoginType == null || lastLoginType != event.type) {
                        lastLoginType = event.type
                        when (event.type) {
                            0, 1 -> {
                                // Not immediate: if more pages exist, only the next page is
                                // requested and the list is left intact.
                                applyDeleteStrategy(immediate = false)
                            }
                        }
                    }
                }
            }
            BDAccountDelegate.instance(AbsPluginApplication.getInst())
                .a(accountListener)
        }
        // Registers this object on the message bus so the @Subscriber handlers below receive
        // LoginOptions and LoginSwitch events; startRefresh unregisters it.
        BusProvider.register(this)
    }


    @Subscriber
    fun dislikeLoginDialogStatus(event: LoginOptions) {
        dislikeLoginDialogEvent = event
        if (dislikeLoginDialogEvent?.enabled == true) {
            reattachJob?.cancel()
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener)
        } else {
            reattachAccountListenerLater()
        }

        // The enabled flag is checked a second time so an enabled dialog event never reaches
        // onRefreshStart.
        if (dislikeLoginDialogEvent?.enabled == true) {
            return
        }
        dislikeUnLoginRefresh?.onRefreshStart()
    }

    @Subscriber
    fun dislikeLoginStatus(event: LoginSwitch) {
        if (event.enabled) {
            dislikeUnLoginRefresh?.onRefreshEnd()
        } else {
            dislikeUnLoginRefresh?.onRefreshStart()
        }
        dislikeLoginDialogEvent = null

        // Every LoginSwitch event, enabled or not, schedules the delayed call after notifying the
        // listener.
        reattachAccountListenerLater()
    }

    /**
     * Re-attaches after 500 ms on the main thread rather than at once; a newer call replaces a
     * pending one, so the listener is attached once.
     */
    private fun reattachAccountListenerLater() {
        reattachJob?.cancel()
        reattachJob = GlobalScope.launch(Dispatchers.Main) {
            delay(500L)
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener)
            BDAccountDelegate
                .instance(AbsPluginApplication.getInst())
                .a(accountListener)
        }
    }

    override fun setRefreshListener(iDislikeUnLoginRefresh: RefreshListener) {
        dislikeUnLoginRefresh = iDislikeUnLoginRefresh
    }

    override fun startRefresh() {
        reattachJob?.cancel()
        if (accountListener != null) {
            BDAccountDelegate
                .instance(AbsPluginApplication.getInst())
                .b(accountListener)
        }
        BusProvider.unregister(this)
    }

    /**
     * One-shot read: the JSON is returned once and then reset, so a second call returns an empty
     * string until another cut builds it again.
     */
    override fun getRefreshKey(): String {
        val filterJson = dataFilterJson
        dataFilterJson = null
        return filterJson ?: ""
    }

    override fun scheduleRefresh(
        position: Int,
        delData: Long
    ) {
        // Reset first so an early return leaves an empty key rather than a stale one from an
        // earlier cut.
        dataFilterJson = ""
        val items = refreshDataList.items
        val pageNum = refreshDataList.pageNum
        if (items.isNullOrEmpty() ||
            pageNum < 0 ||
            pageNum >= items.size
        ) {
            return
        }
        if (refreshDataList.deleteType == DeleteType.END) {
            // The range is fixed when the loop starts, so removing at pageNum + 1 that many times
            // drops the whole tail. For example, with size 5 and pageNum 2, indices 3 and 4 are
            // removed and 3 items remain.
            for (i in pageNum + 1 until items.size) {
                items.removeAt(pageNum + 1)
            }
            // With position 1, the item whose group_id equals delData is also dropped, but only if
            // it sits before pageNum. Continuing the example, a match at index 0 leaves 2 items.
            if (position == 1) {
                val index = findIndexByGroupId(items, delData)
                if (index in 0 until pageNum) {
                    items.removeAt(index)
                }
            }
            buildFilterJson(items)
            return
        }
        if (refreshDataList.deleteType == DeleteType.FRONT_END) {
            val selectBean = items[pageNum]
            items.clear()
            items.add(selectBean)
            buildFilterJson(items)
            return
        }
    }

    private fun findIndexByGroupId(
        items: MutableList<Bean>,
        delData: Long
    ): Int {
        // Returns -1 if the list is empty, the first item is not a StreamBean, or no group_id
        // matches. The cast assumes every item has the first item's type.
        if (items.isNotEmpty() && items[0] is StreamBean) {
            val streamItems = items as MutableList<StreamBean>
            streamItems.forEachIndexed { index, item ->
                if (item.group_id == delData) {
                    return index
                }
            }
        }
        return -1
    }

    override fun cancelRefresh() {
        applyDeleteStrategy(immediate = true)
    }

    private fun applyDeleteStrategy(immediate: Boolean) {
        if (!immediate && refreshDataList.hasMore()) {
            refreshDataList.requestNextPage()
        } else {
            dataFilterJson = ""
            val items = refreshDataList.items
            val pageNum = refreshDataList.pageNum
            if (items.isNullOrEmpty() ||
                pageNum < 0 ||
                pageNum >= items.size
            ) {
                return
            }
            if (refreshDataList.deleteType == DeleteType.END) {
                for (i in pageNum + 1 until items.size) {
                    items.removeAt(pageNum + 1)
                }
                buildFilterJson(items)
                if (!refreshDataList.hasMore()) {
                    refreshDataList.requestNextPage()
                }
            } else if (refreshDataList.deleteType == DeleteType.FRONT_END) {
                val selectBean = items[pageNum]
                items.clear()
                items.add(selectBean)
                buildFilterJson(items)
                if (!refreshDataList.hasMore()) {
                    refreshDataList.requestNextPage()
                }
            }
        }
    }

    private fun buildFilterJson(items: MutableList<Bean>) {
        if (items.isNotEmpty() && items[0] is StreamBean) {
            val streamItems = items as MutableList<StreamBean>
            val jsonArray = JSONArray()
            streamItems.forEach {
                // Each item maps to 1 if any of its four ad flags is set and to 0 otherwise, in
                // list order. For example, an ad followed by a plain item gives "[1,0]".
                if (it.isEcommerceAd || it.isFeedAd || it.isNormalFeedAd || it.isLiveAd) {
                    jsonArray.put(1)
                } else {
                    jsonArray.put(0)
                }
            }
            dataFilterJson = jsonArray.toString()
        }
    }
}
