package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.playback.ExtendedFeedView
import com.alvabex.tv.plugin.service.player.AbsPlayerScene
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.search.PageEntryInfo
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.context.VideoContext

class UnifiedPlayControlLayout : FrameLayout, WeakHandler.IHandler, LongVideoCallback, PlayControlView {
    companion object

    private val actionService = PluginServiceLocator.obtainService(StreamSceneFactory::class.java)

    private var items: MutableList<PlayControlState> = mutableListOf()

    private var listener: PlayControlListAdapter? = null
    private var streamBean: StreamBean? = null

    private var titleView: MiddleImageTextView? = null
    private lateinit var mRecyclerView: CommonRecyclerView
    private var btnFav: LottieCommonButton? = null

    fun openSearch(searchWord: String) {
        VUIUtils.getActivity(context).let {
            if (it is TvSceneActivity) {
                val currentScene = it.getCurrentScene<Scene>() as? AbsPlayerScene
                currentScene?.let { stream ->
                    stream.onLoadComplete()
                }
            }
        }
        val pageEntryInfo = PluginServiceLocator.obtainService(PageEntryInfo::class.java)
        val intent = Intent(context, pageEntryInfo.targetClass)

        if (searchWord.isNotEmpty()) {
            // An empty search word adds no search_sug extra, but the log event below still records
            // it.
            intent.putExtra("search_sug", searchWord)
        }
        // CLEAR_TOP reuses an existing search activity in the task and drops activities above it,
        // so repeated searches do not stack pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("enter_search_timestamp", System.currentTimeMillis())
        intent.putExtra("search_position", "bokong")
        // category_name stays null in both the intent and the log when streamBean or its
        // businessModel is null.
        intent.putExtra("category_name", streamBean?.businessModel?.category_name)
        context.startActivity(intent)
        AppLogCompat.onEventV3(
            "search_bokong_enter",
            "search_position",
            "bokong",
            "category_name",
            streamBean?.businessModel?.category_name,
            "search_sug",
            searchWord
        )
        val activity = ContextUtils.activity(context)
        val authorEnabled =
            PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled
        //进入非全屏流程
        if (!(actionService.canEnter(activity) || isFullVersion())
            && !(streamBean?.businessModel?.category_name == "xg_tv_hotnews" || (authorEnabled && streamBean?.businessModel?.is_author_page == true))
        ) {
            VideoContext.getVideoContext(context)?.exitFullScreen()
        }
        // onLoadComplete can run twice, once through the TvSceneActivity branch at the top and
        // again here if the activity is also an ExtendedFeedView.
        if (activity is ExtendedFeedView) {
            if (activity.currentScene is AbsPlayerScene) {
                (activity.currentScene as AbsPlayerScene).onLoadComplete()
            }
        }
    }

    /**
     * Adapter position is the header count plus the item's index in items. If the item is absent,
     * indexOf gives -1, so the lookup lands one slot before the first item. When no adapter
     * listener is set, position 0 is used.
     */
    private fun findViewHolderForItem(item: PlayControlState): RecyclerView.ViewHolder? =
        mRecyclerView.findViewHolderForAdapterPosition(
            listener?.headersCount?.plus(items.indexOf(item)) ?: 0
        )

    private fun getItemRecyclerView(item: PlayControlState): CommonRecyclerView? {
        val holder = findViewHolderForItem(item)
        // Returns null when the holder is not laid out or is not a PlayControlViewHolder.
        return (holder as? PlayControlViewHolder)?.contentViewInstance
    }
}
