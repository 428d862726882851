/*
 * Loads the followed-authors feed for a FollowView through two separate streams. refresh fetches
 * the first page through its own subscription, and loadMore fetches pages from the current
 * loadedCount through subscriptions registered with the base presenter. Each stream has its own
 * busy flag, so a call made while that stream is in flight is ignored. loadMore alone keeps the
 * paging state in loadedCount and hasMore. An empty first page from a REFRESH hands over to
 * loadMore, which resets that paging state.
 */
package com.alvabex.tv.plugin.follow.presenter

import android.arch.lifecycle.LifecycleOwner
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.follow.model.FollowFeed
import com.alvabex.tv.plugin.follow.repository.FollowRepository
import com.alvabex.tv.plugin.follow.view.FollowView
import com.alvabex.tv.plugin.mvp.BasePresenter

class FollowPresenter(val view: FollowView?) : BasePresenter<FollowView>() {
    private val repository = FollowRepository()

    /**
     * Number of items received through loadMore since the last REFRESH reset; it is sent as the
     * offset of the next page.
     */
    var loadedCount: Int = 0
    private var refreshing: Boolean = false
    private var loadingMore: Boolean = false
    /**
     * Last hasMore value reported by a loadMore page; once it is false, later LOAD_MORE calls
     * return early until a REFRESH resets it.
     */
    var hasMore: Boolean = true
    private var refreshSubscription: Subscription? = null

    /**
     * Only REFRESH shows the loading view; other types fetch silently. The flag is cleared on
     * data, completion or error, so a new refresh is allowed after any of them.
     */
    fun refresh(@RefreshType refreshType: Int) {
        if (refreshing) {
            return
        }
        if (refreshType == RefreshType.REFRESH) {
            view?.showLoading()
        }
        refreshing = true
        // This subscription is kept apart from the paged loads, which a stop clears, and is
        // cancelled at destroy.
        refreshSubscription = repository.fetchFeed().subscribe(object : Subscriber<FollowFeed>() {
            override fun onNext(t: FollowFeed) {
                onFeed(t)
            }

            override fun onCompleted() {
                refreshing = false
            }

            override fun onError(e: Throwable?) {
                refreshing = false
                view?.showRefreshError(e?.message, refreshType)
            }

            private fun onFeed(bean: FollowFeed) {
                refreshing = false
                // An empty first page falls back to a full paged load.
                if (refreshType == RefreshType.REFRESH && bean.items.isEmpty()) {
                    loadMore(RefreshType.REFRESH)
                    return
                }
                view?.showRefreshResult(bean.items, refreshType, bean.hasMore)
            }
        })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        refreshSubscription?.unsubscribe()
        super.onDestroy(owner)
    }

    fun loadMore(@RefreshType refreshType: Int) {
        if (loadingMore) {
            return
        }
        if (refreshType == RefreshType.REFRESH) {
            // A REFRESH restarts paging at offset 0 and sets hasMore before the check below, so an
            // exhausted list never blocks it.
            loadedCount = 0
            hasMore = true
            view?.showLoading()
        }
        if (!hasMore) {
            return
        }
        loadingMore = true
        this.addSubscription(repository.fetchFeed(loadedCount).subscribe(object : Subscriber<FollowFeed>() {
            override fun onNext(t: FollowFeed) {
                onFeed(t)
            }

            override fun onCompleted() {
                loadingMore = false
            }

            override fun onError(e: Throwable?) {
                loadingMore = false
                view?.showLoadMoreError(e?.message, refreshType)
            }

            private fun onFeed(bean: FollowFeed) {
                loadingMore = false
                // For example, loadedCount 20 plus a page of 10 items gives 30, the offset of the
                // next request.
                loadedCount += bean.items.size
                hasMore = bean.hasMore

                view?.showLoadMoreResult(bean.items, refreshType, bean.hasMore)
            }
        }))
    }
}
