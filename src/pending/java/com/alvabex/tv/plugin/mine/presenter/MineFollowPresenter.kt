/*
 * Drives paged loading of the followed-author list. loadData asks FollowModel for a page starting
 * at offset 0 on a REFRESH, or at the stored next offset otherwise, and forwards the result to the
 * FollowView as data, empty or error. The isLoading, nextOffset and hasMore fields persist between
 * calls, so only one request runs at a time and paging stops once a response reports no more.
 */
package com.alvabex.tv.plugin.mine.presenter

import android.arch.lifecycle.Lifecycle

import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.mine.model.MineFollowListBean
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.mine.model.FollowModel
import com.alvabex.tv.plugin.mvp.BasePresenter

class MineFollowPresenter(mFollowView: FollowView, lifecycle: Lifecycle) :
    BasePresenter<FollowView>(mFollowView, lifecycle) {

    private var isLoading = false
    private val model = FollowModel()
    private var nextOffset: Long = 0
    private var hasMore = true

    fun loadData(type: Int) {
        // A call made while a request is pending, or after a response set hasMore to false, is
        // dropped silently; this applies to a REFRESH as well.
        if (!isLoading && hasMore) {
            isLoading = true
            if (type == RefreshType.REFRESH) {
                mView?.showLoading()
            }
            model.getFollowList(if (type == RefreshType.REFRESH) 0L else nextOffset, 0)
                .subscribe(object : Subscriber<MineFollowListBean>() {
                    override fun onNext(bean: MineFollowListBean) {
                        // An empty first page shows the empty state and leaves the paging fields
                        // untouched, while an empty later page still goes through showData.
                        if (type == RefreshType.REFRESH && bean.data.isEmpty()) {
                            mView?.showEmpty()
                        } else {
                            nextOffset = bean.next_offset
                            hasMore = bean.has_more
                            mView?.showData(bean.data, type, bean.has_more)
                        }
                    }

                    // Runs before the request emits and resets the paging state for a REFRESH,
                    // which requests offset 0 directly.
                    override fun onStart() {
                        if (type == RefreshType.REFRESH) {
                            nextOffset = 0
                            hasMore = true
                        }
                        super.onStart()
                    }

                    override fun onError(e: Throwable?) {
                        // Clearing the flag on both error and completion lets the next loadData
                        // call proceed.
                        isLoading = false
                        mView?.showError(e, type)
                    }

                    override fun onCompleted() {
                        isLoading = false
                    }
                })
        }
    }
}
