package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.longvideo.holder.LongVideoViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.messagebus.x30_a
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView

class UnifiedPlayControlLayout
@JvmOverloads
constructor(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {
    private var layoutManager: TvLinearLayoutManager? = null
    private var mainPanel: PlayListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private var categoryPlayList: PlayListAdapter? = null
    private var videoLayer: BaseVideoLayer? = null

    private var streamBean: StreamBean? = null

    private var streamList: List<StreamBean>? = null

    private var autoLoadEnabled = false

    private var titleView: MiddleImageTextView? = null

    /** 上一次缓存过的到头标识 */
    private var cachedFlagStart = false
    private var cachedFlagEnd = false

    /** 标记当前是否还有下一页 */
    private var hasNextPage = false
    private var hasPrevPage = false

    /** 作者视频分页请求使用的时间戳 */
    private var behotTime: Long = 0
    private var firstBehotTime: Long = 0

    /** 作者视频分页请求的flag，默认0 */
    private var prevPageFlag = 0

    private var contentView: View? = null
    private var recyclerView: CommonRecyclerView? = null
    private var bottomView: View? = null
    private var progressBar: TvFullScreenProgressBar? = null

    private var items: MutableList<PlayControlState> = ArrayList()
    private var mainPanelItem: PlayControlState = PlayControlState()
    private var authorItem: PlayControlState = PlayControlState()
    private var categoryItem: PlayControlState = PlayControlState()
    private var episodeItem: PlayControlState = PlayControlState()
    private val authorService: AuthorService = PluginServiceLocator.getService(AuthorService::class.java)
    private var panelShown = false

    companion object

    // The key code is compared only with KEYCODE_DPAD_DOWN; DOWN moves to the next episode and
    // every other code, not just UP, moves to the previous one. Nothing happens when the current
    // stream is not in the episode list.
    fun playAdjacentEpisode(direction: Int) {
        val playItem: PlayControlState = episodeItem
        val index: Int = indexOfStream(playItem.videoList)
        if (index >= 0) {
            if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
                playEpisodeAt(index + 1)
            } else {
                playEpisodeAt(index - 1)
            }
        }
    }

    private fun playEpisodeAt(position: Int) {
        val playItem: PlayControlState = episodeItem
        if (position in 0 until playItem.videoList.size) {
            val episode: Episode = Episode()
            val streamBean: StreamBean = playItem.videoList[position]
            episode.episode_id = streamBean.businessModel?.episode_id
            episode.album_id = streamBean.businessModel?.album_id
            episode.group_source = streamBean.group_source
            // The texture layout is updated for the target episode before the reload event is
            // posted on the message bus.
            TextureLayoutHelper.updateEpisodeTextureLayout(episode, false, simpleMediaView)
            val changeEpisodeEvent: DetailReloadEvent = DetailReloadEvent(
                context,
                16,
                episode,
                streamBean.businessModel.rank
            )
            changeEpisodeEvent.isClickChoose2Change = true
            x30_a.c(changeEpisodeEvent)
        } else if (position == playItem.videoList.size) {
            videoLayer?.notifyEvent(
                CommonLayerEvent(
                    10021,
                    AbsPluginApplication.getInst().resources.getString(R.string.no_more_down_long_video)
                )
            )
            videoLayer?.execCommand(PlayControlCommand(1017))
        } else if (position < 0) {
            videoLayer?.notifyEvent(
                CommonLayerEvent(
                    10021,
                    AbsPluginApplication.getInst().resources.getString(R.string.no_more_up_long_video)
                )
            )
        }
    }

    val simpleMediaView: SimpleMediaView?
        get() {
            // The media view is taken to be the grandparent of the layer root container; any other
            // nesting, or a missing layer, yields null.
            val layerContainer: ViewGroup? = videoLayer?.getLayerRootContainer()
            if (layerContainer != null) {
                val containerParent: ViewParent? = layerContainer.getParent()
                if (containerParent != null) {
                    val mediaParent: ViewParent? = containerParent.getParent()
                    if (mediaParent != null && mediaParent is SimpleMediaView) {
                        return mediaParent
                    }
                }
            }
            return null
        }

    // This reports the related-video adapter's items, not the episode or author lists.
    override fun getVideoList(): List<StreamBean>? {
        return mainPanel?.getItems()
    }

    private fun refreshSections() {
        // 1. 分类
        if (items.indexOf(categoryItem) != -1) {
            // The current stream is moved to the front before the category content type is set.
            moveCurrentStreamToFront()
            categoryPlayList?.setContentType(streamBean?.businessModel?.category_name)
        }

        // 2. 选集
        if (items.indexOf(episodeItem) != -1) {
            val episodesHolder = findViewHolderForItem(episodeItem) as? LongVideoViewHolder
            if (episodesHolder != null) {
                // The episode position falls back to 1 when the stream has no seq.
                episodesHolder.bindPosition(streamBean?.businessModel?.seq ?: 1)
            }
            refreshPlayInfo(false)
        }

        // 3. 相关视频
        if (items.indexOf(mainPanelItem) != -1) {
            // 列表为空时交给layer处理
            if (mainPanel?.getItems().isNullOrEmpty()) {
                videoLayer?.execCommand(PlayControlCommand(1003))
            }
            mainPanel?.setContentType(streamBean?.businessModel?.category_name)
        }
        // 4. 作者
        if (items.indexOf(authorItem) != -1) {
            val categoryId: String? = controlEventHandler?.ensureImpressionRecorder()
            val isAuthorPage: Boolean = authorService.isEnabled() && streamBean?.businessModel?.is_author_page == true
            // 列表仍是同一作者的数据时，只更新选中项
            if (controlEventHandler?.getItems()?.isEmpty() != true && (
                TextUtils.isEmpty(authorId) ||
                    authorId == categoryId &&
                    !isAuthorPage
                ) &&
                getAuthorVideoList()?.getOrNull(0)?.user_info?.userId == categoryId
            ) {
                controlEventHandler?.setContentType(streamBean?.businessModel?.category_name)
                controlEventHandler?.selectVideo((if (streamBean != null) streamBean!!.video_id else null))
            } else if ("pgc" == streamBean?.businessModel?.category_name) {
                videoLayer?.execCommand(PlayControlCommand(1003))
            } else if (isAuthorPage) {
                // On an author page the paging flags come from the cached flags, with start
                // crossed to next and end to previous, and the list is rebound from streamList.
                hasNextPage = cachedFlagStart
                hasPrevPage = cachedFlagEnd
                val authorHolder: PlayControlViewHolder? = findViewHolderForItem(authorItem) as? PlayControlViewHolder
                controlEventHandler = authorHolder?.getMainAdapter()
                controlEventHandler?.setContentType(streamBean?.businessModel?.category_name)
                controlEventHandler?.replaceItems(streamList)
                authorItem.videoList.clear()
                streamList?.let {
                    authorItem.videoList.addAll(it)
                    // behotTime keeps its old value when the list is empty; the last item's time
                    // is the cursor for the next page and the first item's time is the cursor for
                    // the previous one.
                    behotTime = it.lastOrNull()?.behot_time ?: behotTime
                    firstBehotTime = (streamList?.firstOrNull()?.behot_time ?: firstBehotTime)
                }
                bindStreamListData(streamList)
            } else if (authorService.isEnabled()) {
                // Both directions are assumed open until the first page reply says otherwise.
                hasNextPage = true
                hasPrevPage = true
                // create_time is used when the author service can play the stream, otherwise
                // publish_time. If both are null, the earlier cursors are kept.
                val behotTimeStr: Int? = if (authorService.canPlay(streamBean)) streamBean?.create_time else streamBean?.publish_time
                if (behotTimeStr != null) {
                    behotTime = behotTimeStr.toLong()
                    firstBehotTime = behotTime
                }
                // The request starts one past the current time, so a time of 1000 is sent as 1001,
                // presumably so the current video is included. A time of zero or less sends 0.
                requestAuthorVideosPage(authorId, RefreshType.refreshOrdinal, if (behotTime > 0) behotTime + 1 else 0, firstBehotTime, streamBean?.businessModel?.authorStream, prevPageFlag)
            } else {
                // Auto-loading is turned off and a single author page is requested from 0 when the
                // author service is disabled.
                autoLoadEnabled = false
                requestAuthorVideos(authorId, RefreshType.refreshOrdinal, 0, streamBean?.businessModel?.authorStream)
            }
            controlEventHandler?.setSourceTag(authorId)
        }
    }
}
