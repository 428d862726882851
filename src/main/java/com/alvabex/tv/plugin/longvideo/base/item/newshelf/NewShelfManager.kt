/*
 * Keeps the shelf's current page of blocks in one LiveData and fetches pages from the
 * secondary-page endpoint. loadSecondaryPage serves a page from an in-memory cache keyed by page
 * id. On a cache miss it shows placeholder blocks, requests the page on an async thread, and
 * parses the result; on the main thread it publishes the blocks and stores them in the cache.
 * Preload calls take the same path but only fill the cache, and only one user-facing request is
 * kept at a time. resetForCategory drops the owner's observers, the pending requests and all
 * cached state.
 */
package com.alvabex.tv.plugin.longvideo.base.item.newshelf

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ShelfProductCell
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.longvideo.base.item.shelftab.ShelfTabController
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object NewShelfManager {

    /**
     * Observed by the UI; it holds placeholders, a cached page or a fetched page, and null after a
     * reset.
     */
    val blocksLiveData = MutableLiveData<List<BlockCells>>()

    private val scope by lazy { MainScope() }
    private var requestSubscription: Subscription? = null
    private var preloadRunning = false
    private var preloadJob: Job? = null
    /**
     * Keyed by pageId. Entries are written only in the main-thread success callback and checked
     * before each fetch.
     */
    private val blockCache = HashMap<Long, List<BlockCells>>()
    var loading = false
    var selectedIndex = -1
    var loadedCount = 0

    // placeholder rows shown while the real page is loading
    private val fakeData by lazy {
        // Two blocks of five empty cells each, styled and typed 998, the value NewShelfItem2
        // reports as its data type.
        val d = mutableListOf<BlockCells>()
        val block1 = Block()
        block1.style = 998
        d.add(BlockCells(998, block1, arrayListOf(
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
        )))
        val block2 = Block()
        block2.style = 998
        d.add(BlockCells(998, block2, arrayListOf(
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
            LVideoCell().apply { shelfProductCell = ShelfProductCell() },
        )))
        d
    }

    fun preloadPages(tabBlockCell: BlockCells?) {
        tabBlockCell ?: return
        // Only one pass runs. preloadRunning is not cleared when the loop ends, only by
        // resetForCategory.
        if (preloadRunning) {
            return
        }
        preloadJob = scope.launch {
            // When the tab has null cells the coroutine returns before preloadRunning is set, so a
            // later call can start a pass.
            val cells = tabBlockCell.cells ?: return@launch
            preloadRunning = true
            cells.forEach {
                it.pageCell?.let {
                    // As a preload, the request fills the cache without touching the LiveData or
                    // cancelling the user's request. Pages are spaced by the configured delay in
                    // milliseconds, and cells with no pageCell are skipped with no delay.
                    loadSecondaryPage(it.pageId, it.pageType, true)
                    delay(PluginSettings.inst().mNewShelfPreloadInterval.get().toLong())
                }
            }
        }
    }

    fun prefetchFirstPage(blockCell: BlockCells?) {
        blockCell ?: return
        val cells = blockCell.cells ?: return
        val cell = cells.getOrNull(0) ?: return
        cell.pageCell?.apply {
            // This is a user-facing load, so it replaces the LiveData with cached blocks or with
            // placeholders.
            loadSecondaryPage(pageId, pageType)
        }
    }

    fun loadSecondaryPage(pageId: Long, pageType: Int, isPreload: Boolean = false) {
        if (!isPreload) {
            // Only a user load cancels the pending user request, so an older page cannot arrive
            // after a newer one; preloads never cancel it.
            requestSubscription?.unsubscribe()
        }
        when {
            blockCache.containsKey(pageId) -> {
                // 1. 有缓存，直接取缓存
                if (!isPreload) {
                    blocksLiveData.value = blockCache[pageId]
                    ShelfTabController.focusedPageId = pageId
                }
            }
            else -> {
                // 2. 没有缓存，展示fakeData，然后异步加载新数据
                if (!isPreload) {
                    // 展示fakeData
                    blocksLiveData.value = fakeData
                    // loadedCount becomes 2, the number of placeholder blocks.
                    loadedCount = fakeData.size
                }
                val subscription = Observable.create<List<BlockCells>> {
                    val urlBuilder = UrlBuilder(TvConstants.TV_OTT_SECONDARY_PAGE_URL)
                    urlBuilder.addParam("page_id", pageId)
                    urlBuilder.addParam("page_type", pageType)
                    // Every request asks for the page from offset 0.
                    urlBuilder.addParam("offset", 0)
                    PlayerUrlParams.addPlayerParams(urlBuilder)
                    try {
                        val response = NetworkUtilsCompat.executeGet2(-1, urlBuilder.build(), true, null)
                        val string = response?.body() as String?
                        if (string == null) {
                            // A null body, a non-success status or any thrown exception ends in
                            // onError, which only logs an event; a user load then keeps showing
                            // the placeholders.
                            it.onError(Throwable("empty data"))
                            return@create
                        }

                        val secondaryPageResponse = GsonProvider.getGson().fromJson(string, SecondaryPageResponse::class.java)

                        if (secondaryPageResponse.baseResp.status_message == "success") {
                            // 成功，解析数据
                            val blocks = BlockParser.buildBlockCells(
                                secondaryPageResponse.blockList,
                                3,
                                "",
                                LongVideoConfig.config
                            )
                            // One parsed block in a mutable ArrayList gets a 997-style block with
                            // null cells appended, making two entries. Any other list type stays
                            // at one.
                            if (blocks.size == 1) {
                                // 这里如果是1,添加得到的结果可能是fixedList，安全起见，检查一下
                        if (blocks is ArrayList<BlockCells>) {
                            // 添加一个假的block
                            val fakeBlock = Block()
                            fakeBlock.style = 997
                            blocks.add(BlockCells(997, fakeBlock, null))
                                }
                            }
                            // 绑定pageId
                            blocks.forEach {
                                it.cells?.forEach {
                                    // Each product info is stamped with the id of the page it came
                                    // from.
                                    it.shelfProductCell?.productInfo?.pageId = pageId
                                }
                            }
                            it.onNext(blocks)
                        } else {
                            // For a non-success status, the error message is the log id taken from
                            // the response.
                            it.onError(Throwable(NetworkUtilsCompat.extractLogId(response)))
                        }
                    } catch (e: Throwable) {
                        it.onError(e)
                    }
                }.subscribeOn(Schedulers.asyncThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (!isPreload) {
                            blocksLiveData.value = it
                            // focusedPageId changes only when a result is published to the
                            // LiveData, never for preloads.
                            ShelfTabController.focusedPageId = pageId
                        }
                        // 同时记录到缓存
                        blockCache[pageId] = it
                    }, {
                        AppLogCompat.onEventV3("new_shelf_ec_fail", JSONObject().apply {
                            this.put("reason", it.message)
                        })
                    })
                if (!isPreload) {
                    // Only the user-facing subscription is kept, so the next user load and
                    // resetForCategory can cancel it.
                    requestSubscription = subscription
                }
            }
        }
    }

    fun resetForCategory(owner: LifecycleOwner, categoryName: String) {
        // Calls for any other category are ignored and leave all state as it is.
        if (categoryName != ShelfTabController.currentCategory) {
            // 当前类目和传入的类目不一致，不用重置
            return
        }
        // The owner's observers are removed before the value is set to null, so they do not
        // receive the null.
        blocksLiveData.removeObservers(owner)
        requestSubscription?.unsubscribe()
        preloadJob?.cancel()
        loading = false
        blocksLiveData.value = null
        selectedIndex = -1
        loadedCount = 0
        preloadRunning = false
        // With the cache empty, every later load for a page fetches it again.
        blockCache.clear()
    }

    fun getAllCells(): List<LVideoCell> {
        val list = mutableListOf<LVideoCell>()
        // Flattens the cells of every block in order. A null value gives an empty list, and blocks
        // with null cells, such as the 997 filler, add nothing.
        blocksLiveData.value?.forEach {
            it.cells?.let {
                list.addAll(it)
            }
        }
        return list
    }
}
