package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.log.SecondaryPageLogParams
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.scene.TvBaseScene

class SecondaryPlayListScene(
    private val pageData: SecondaryPageResponse,
    private val cardWidth: Int,
) : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener, DetailListener {

    // 页面 id
    private var pageId = -1L
    private var pageTitle: String? = ""
    private var categoryName = ""
    private var pageType = -1

    // 当前播放卡片数据
    private var blockId: Long = 0
    private lateinit var curPlayBlock: Block

    // 页面状态
    private var pageState = 0

    // 空页面容器
    private lateinit var emptyView: EmptyView

    private var mIsFirstEnter = true

    /**
     * Every detail event first hides the detail view, whatever its type; error and play are
     * handled independently below.
     */
    override fun onDetailEvent(jumpToPosition: Int, event: Int, playUrl: String, blockId: Long) {
        onDetailVisibilityChanged(false)
        if (event == LongVideoConfig.EVENT_DETAIL_ERROR) {
            if (mIsFirstEnter) {
                // The error event is logged only while mIsFirstEnter is true; the params rebuild a
                // SecondaryPageResponse from this scene's own pageId, pageTitle, pageType and
                // categoryName rather than pageData.
                AppLogCompat.onEventV3("theme_page_error", SecondaryPageLogParams.buildErrorParams(
                    SecondaryPageResponse(pageId, pageTitle, pageType, categoryName), playUrl
                ))
            }
            onDetailVisibilityChanged(false)
            // emptyView is lateinit and must be assigned before any detail error arrives.
            setEmptyViewVisible(emptyView, true)
        }

        if (event == LongVideoConfig.EVENT_DETAIL_PLAY) {
            // 记录当前播放卡片的位置
            pageData.cellOffsetMap[curPlayBlock.id] = jumpToPosition
        }
    }
}
