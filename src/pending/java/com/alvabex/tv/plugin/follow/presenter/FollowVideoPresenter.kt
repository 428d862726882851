/*
 * Loads one author's video list for a FollowVideoView page by page from a cursor. The returned
 * items are linked into a chain before they are handed to the view. A single loading flag drops
 * calls while a request is in flight, and the hasMore value from the last reply stops further
 * non-REFRESH loads. Subscriptions are registered with the base presenter.
 */
package com.alvabex.tv.plugin.follow.presenter

import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.follow.repository.FollowRepository
import com.alvabex.tv.plugin.follow.view.FollowVideoView
import com.alvabex.tv.plugin.follow.view.FollowView
import com.alvabex.tv.plugin.mvp.BasePresenter
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
class FollowVideoPresenter(val view: FollowVideoView?) : BasePresenter<FollowView>() {
    private val repository = FollowRepository()

    var hasMore: Boolean = true
    private var loading: Boolean = false

    /**
     * Nothing happens for a null user. The second request argument is 1 when the user's tipsCount
     * is positive and 0 otherwise; lastTime and cursor are passed through unchanged.
     */
    fun loadVideos(user: UserInfoBean?, cursor: Long, @RefreshType refreshType: Int) {
        if (user == null || loading) {
            return
        }
        if (refreshType == RefreshType.REFRESH) {
            view?.showLoading()
            hasMore = true
        }
        if (!hasMore) {
            return
        }
        loading = true
        repository.fetchVideos(
                user.userId,
                if (user.tipsCount > 0) 1 else 0, user.lastTime, cursor).subscribe(object : Subscriber<AuthorVideoListJson>() {
            override fun onNext(t: AuthorVideoListJson) {
                onJson(t)
            }

            override fun onCompleted() {
                loading = false
                view?.hideLoading()
            }

            override fun onError(e: Throwable) {
                loading = false
                view?.showError(e.toString(), refreshType)
            }

            private fun onJson(json: AuthorVideoListJson) {
                loading = false
                // hasMore is updated before the view is told, so a load triggered from showResult
                // already sees the new value.
                hasMore = json.isHas_more
                linkStreamBeans(json.data)
                view?.showResult(json.data, refreshType, json.isHas_more)
            }

        }).also {
            this.addSubscription(it)
        }
    }

    /**
     * Sets each item's preStreamBean and nextStreamBean to its neighbours within this page only.
     * For three items, the first gets no previous and the third gets no next. Every item also gets
     * shortVideoPagePlay set to false.
     */
    private fun linkStreamBeans(list: List<StreamBean>) {
        val size = list.size
        for (i in 0 until size) {
            if (i - 1 >= 0) {
                list[i].preStreamBean = list[i - 1]
            }
            if (i + 1 < list.size) {
                list[i].nextStreamBean = list[i + 1]
            }
            list[i].shortVideoPagePlay = false
        }
    }
}
