/*
 * Takes one page of an author's video list and merges it into the play-control layout's secondary
 * list. Every callback clears the layout's animating flag. On an ordinary refresh, the page
 * replaces the list and starts a request for earlier items. Otherwise, loadMode decides whether
 * the page is prepended or appended. Paging cursors and has-more flags are written back to the
 * layout.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol

import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder

class AuthorVideoListSubscriber(internal val layout: UnifiedPlayControlLayout, private val loadMode: Int, private val refreshType: Int, private val source: String) : Subscriber<AuthorVideoListJson>() {

    override fun onNext(authorVideosListResponse: AuthorVideoListJson?) {
        handleVideoList(authorVideosListResponse)
    }

    override fun onCompleted() {
        layout.isAnimating = false
    }

    override fun onError(e: Throwable) {
        layout.isAnimating = false
    }

    fun handleVideoList(authorVideoListJson: AuthorVideoListJson?) {
        layout.isAnimating = false
        if (authorVideoListJson != null) {
            // A prepend page sets pendingRefresh and moves lastBehotTime to the first item's
            // behot_time. An append page sets pendingShow and moves nextBehotTime to the last
            // item's behot_time. An empty or null page keeps the old cursor.
            if (loadMode == layout.FLAG_INSERT_BEFORE) {
                layout.pendingRefresh = authorVideoListJson.isHas_more
                val data = authorVideoListJson.data
                layout.lastBehotTime = data?.firstOrNull()?.behot_time ?: layout.lastBehotTime
            } else {
                layout.pendingShow = (authorVideoListJson.isHas_more)
                val data = authorVideoListJson.data
                layout.nextBehotTime = data?.lastOrNull()?.behot_time ?: layout.nextBehotTime
            }
            val list = authorVideoListJson.data
            // An empty ordinary refresh removes the secondary row from the adapter, its own list
            // and the config service, and then stops.
            if (list.isNullOrEmpty() && refreshType == RefreshType.FLAG_REFRESH_ORDINAL) {
                layout.getPlayControlAdapter().remove(layout.secondaryState)
                layout.secondaryState.getVideoList().clear()
                layout.configService?.removeItem(layout.secondaryState)
                return
            }
            if (list == null) return
            layout.prepareStreamList(list, source)
            val holder = layout.findViewHolderForItem(layout.secondaryState)
            val viewHolder = holder as? PlayControlViewHolder
            layout.setCategoryName(viewHolder?.getMainAdapter())
            layout.subPanel?.setContentType(layout.currentStream?.businessModel?.category_name)

            if (refreshType == RefreshType.FLAG_REFRESH_ORDINAL) {
                layout.subPanel?.replaceItems(list)
                layout.secondaryState.getVideoList().clear()
                layout.secondaryState.getVideoList()?.addAll(list)
                layout.updateStreamList(list)
                // Requests the neighbouring page as a load-more, with lastBehotTime + 1 as a bound
                // and FLAG_INSERT_BEFORE, so that page's reply is prepended.
                layout.requestAuthorVideosPage(layout.authorId, RefreshType.FLAG_LOAD_MORE, layout.nextBehotTime, layout.lastBehotTime + 1, layout.currentStream?.businessModel?.authorStream, layout.FLAG_INSERT_BEFORE)
            } else {
                if (loadMode == layout.FLAG_INSERT_BEFORE) {
                    val recyclerView = layout.getItemRecyclerView(layout.secondaryState)
                    // This is read before the insert, so it indexes the focused item in the old
                    // order.
                    val focusIndex = recyclerView?.currentFocusPosition

                    layout.subPanel?.insertItems(list, true)
                    layout.secondaryState.getVideoList().addAll(0, list)

                    // The focus shift is posted only when a focus index exists and items were
                    // actually prepended.
                    focusIndex?.takeIf { list.isNotEmpty() }?.let {
                        layout.getItemRecyclerView(layout.secondaryState)?.post (ScrollAndFocusTask(it, this, list))
                    }
                } else {
                    layout.subPanel?.insertItems(list, false)
                    layout.secondaryState.getVideoList().addAll(list)
                }

                // The page is tagged with its load mode before the video layer receives it as a
                // command.
                authorVideoListJson.setTvLoadMore(loadMode)
                val videoLayer = layout.videoLayer2
                videoLayer?.execCommand(PlayControlCommand(1002, authorVideoListJson))
                layout.updateStreamList(list)
            }
        }
    }
}
