/*
 * Gathers helpers that read and convert LVideoCell objects by their cell_type code: they build
 * StreamBean lists, pick a thumbnail source, read durations and ids, set up a player view and
 * start an episode-change load. Most methods switch on cell_type and fall through to a default
 * such as 0, "" or null for codes they do not handle. The long-video service is looked up through
 * PluginServiceLocator on each call rather than kept in a field. The object holds no mutable
 * state; loadChangeEpisode keeps its product list only in the callback it creates.
 */
package com.alvabex.tv.plugin.feed.category.view.ad

import android.text.TextUtils
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.BaseShortSmallVideoCell
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.video.CoverImageLoader
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object CellHelper {
    /**
     * Returns the object itself, so callers can reach the members through instance.
     */
    val instance get() = this
    @JvmStatic
    fun isPaid(cell: LVideoCell?, vPlayEntity: PlayEntity?): Boolean {
        // True only for an episode cell (cell_type 2) whose episode attribute has a bit that
        // AlbumAttributeUtils recognises; a null cell or any other type gives false.
        return cell != null && cell.cell_type == 2 && AlbumAttributeUtils.hasAnyKnownAttributeBit(cell.episode.attribute)
    }

    @JvmStatic
    fun loadChangeEpisode(cell: LVideoCell, paidLvInfoListenerRef: WeakReference<LongVideoInfoListener?>) {
        val refreshType = RefreshType.refreshAlbumOrdinal
        // Starts empty and is passed to the service; the callback below may later point this
        // variable at the list the service reports.
        var productList: MutableList<String> = ArrayList()
        val callback: LongVideoCallback = object : LongVideoCallback.LongVideoCallbackAdapter() {
            override fun onVideoInfoLoadedAt(response: LongVideoInfoResponse?, productId: Long, index: Int, playbackSpeed: Int) {
                if (response != null) {
                    // The listener is held weakly, so once it has been collected the loaded info
                    // is dropped without error.
                    val listener: LongVideoInfoListener? = paidLvInfoListenerRef.get()
                    listener?.onLongVideoInfo(response, index)
                }
            }

            override fun onPlayStarted(vid: String?, currentTime: Long, tipType: Int, currentQuality: Int) {}
            override fun onEpisodesLoaded(responseProductList: List<String>, episodesCount: Int, currentRefreshType: Int) {
                // Rebinds the captured variable, so a later onPlayProgress clears this reported
                // list rather than the one first handed to the service.
                productList = responseProductList as MutableList<String>
            }

            override fun onPlayProgress(previousIndex: Int, newIndex: Int) {
                productList.clear()
            }
        }
        // Results come back only through the callback above; this call returns nothing.
        PluginServiceLocator.obtainService(LongVideoService::class.java).startLVideoPlayback(cell, -1L, productList, callback, "lv_info_change_episode", 0, refreshType, 0)
    }

    @JvmStatic
    val isLongVideoEnabled: Boolean
        get() = PluginServiceLocator.obtainService(LongVideoService::class.java).isEnabled()

    private fun getChaseParams(episode: Episode): JSONObject {
        return PluginServiceLocator.obtainService(LongVideoService::class.java).toEpisodeJson(episode)
    }

    private fun hasTip(id: String?, tips: HashMap<String, TipListBean>): Boolean {
        // An empty or null id, or an empty map, counts as no tip without a lookup.
        return if (TextUtils.isEmpty(id) || tips.isEmpty()) {
            false
        } else tips.containsKey(id)
    }

    fun setupPlayer(mediaView: SimpleMediaView, episode: Episode, album: Album?) {
        val params = getChaseParams(episode)
        val service: LongVideoService = PluginServiceLocator.obtainService(LongVideoService::class.java)
        val viewCallback: LongVideoViewCallback = service.getViewCallback()
        // Tips are keyed by tipId; if two tips share an id, the later one wins.
        val tips: HashMap<String, TipListBean> = HashMap<String, TipListBean>()
        if (episode.tip_list != null) {
            for (tip in episode.tip_list) {
                val id = tip.tipId
                tips[id] = tip
            }
        }
        // The view callback is added as a layer only when it is also a BaseVideoLayer; otherwise
        // it is used only through the calls below.
        if (viewCallback is BaseVideoLayer) {
            mediaView.addLayers(viewCallback as BaseVideoLayer?)
        }
        // The episode must have at least one cover, or this indexing throws.
        val cover = episode.cover_list[0]
        val coverUrl = cover.url
        viewCallback.onPlayInfoLoaded("theme_page", coverUrl, tips, params, album?.title)
        // With that tip present, the view is released before it enters full screen, and only then
        // is the callback told the VIP state changed.
        if (hasTip("5003", tips)) {
            mediaView.release()
            mediaView.enterFullScreen()
            viewCallback.onVipChanged(true)
        }
    }

    /**
     * Yields one bean per cell in input order; a cell of any type other than 4, 29 or 2 adds a
     * blank StreamBean.
     */
    fun toStreamBeans(cells: MutableList<LVideoCell>, pageData: SecondaryPageResponse): ArrayList<StreamBean?> {
        val res = ArrayList<StreamBean?>()
        for (cell in cells) {
            var streamBean = StreamBean()
            if (cell.cell_type == 4) {
                // A short-video cell without a stream bean throws; the bean it has gets this page
                // id and a resolved title set on it.
                streamBean = cell.shortVideoCell.streamBean
                    ?: throw NullPointerException()
                streamBean!!.setPage_id(pageData.pageId)
                streamBean!!.setTitle(getCellTitle(cell.shortVideoCell))
            } else if (cell.cell_type == 29) {
                // keeps the fresh bean when the small video has none
                streamBean = cell.smallVideoCell.streamBean ?: streamBean
                streamBean!!.setPage_id(pageData.pageId)
                streamBean!!.setTitle(getCellTitle(cell.smallVideoCell))
            } else if (cell.cell_type == 2) {
                val episode = cell.episode
                streamBean.setTitle(episode.title)
                streamBean.setMiddle_image(ImageListBean())
                // Needs a first cover with a first medium URL; either list being empty throws.
                streamBean!!.getMiddle_image().url = cell.episode.cover_list[0].medium_url_list[0]
                // For an episode cell getDuration throws instead of returning null, so this check
                // always passes here.
                val duration = getDuration(cell)
                if (duration != null) {
                    streamBean!!.setVideo_duration(duration!!)
                }
                streamBean!!.businessModel.videoType = 2
                val videoInfoBean = cell.episode.video_info
                streamBean!!.video_id = videoInfoBean.vid
                streamBean!!.setPage_id(pageData.pageId)
                streamBean!!.businessModel.attribute = cell.episode.attribute
                streamBean!!.proportion = cell.episode.proportion
            }
            res.add(streamBean)
        }
        return res
    }

    // cell_type: 1 album, 2 episode, 3 and 27 image cell, 4 short video, 10 user, 29 small video
    private fun getCoverList(cell: LVideoCell?): MutableList<CoverListBean>? {
        var coverList: MutableList<CoverListBean>? = null
        if (cell != null) {
            when (cell.cell_type) {
                2 -> coverList = with(cell.episode) {
                    this?.cover_list
                }
                1 -> coverList = with(cell.album) {
                    this?.cover_list
                }
                4 -> coverList = with(cell.shortVideoCell) {
                    this?.coverList
                }
                29 -> coverList = with(cell.smallVideoCell) {
                    this?.coverList
                }
                3 -> coverList = with(cell.image_cell) {
                    this?.coverList
                }
                27 -> coverList = with(cell.image_cell) {
                    this?.coverList
                }
                10 -> coverList = with(cell.userCell) {
                    // The user cell's list is copied into a new mutable list; the other types
                    // return their list as it is.
                    this?.coverList?.toMutableList()
                }
                else -> {
                }
            }
        }
        return coverList
    }

    fun getImageUrl(cell: LVideoCell?): String? {
        // Starts as "" and stays so for types 1, 2, 3 and 27, and whenever a needed part along a
        // path is null.
        var url: String? = ""
        if (cell != null) {
            when (cell.cell_type) {
                29 -> {
                    val bean = VideoPreloader.getFirstFrameImage(with(cell.smallVideoCell) {this?.streamBean
                    })
                    if (bean == null || bean.url == null) return url
                    url = bean.url
                }
                4 -> url = with(cell.shortVideoCell) {
                    VideoPlayHelper.getCoverUrl(this?.streamBean)
                }
                10 -> {
                    val userCell = cell.userCell ?: return url
                    val userInfo = userCell.userInfo ?: return url
                    val avatarUrl = userInfo.avatarUrl ?: return url
                    url = avatarUrl
                }
            }
        }
        return url
    }

    /**
     * A non-empty cover list takes priority and is the only path that uses the corner radii;
     * otherwise the single URL from getImageUrl is loaded at the view size.
     */
    fun bindImage(cell: LVideoCell?, thumb: AsyncImageView?,
                  radiusLeftTop: Int, radiusRightTop: Int, viewWidth: Int, viewHeight: Int) {
        if (cell == null || thumb == null) {
            return
        }

        val coverList: MutableList<CoverListBean>? = getCoverList(cell)
        if (coverList == null || coverList.isEmpty()) {
            thumb.loadSized(getImageUrl(cell), viewWidth, viewHeight)
        } else {
            CoverImageLoader.loadResizedCoverImages(thumb, coverList, radiusLeftTop, radiusRightTop,
                    viewWidth, viewHeight, false, null)
        }
    }

    /**
     * Episode and album cells throw when their duration is missing, short and small video cells
     * return null, and any other type returns 0.
     */
    fun getDuration(cell: LVideoCell): Long? {
        var duration: Long? = 0L
        when (cell.cell_type) {
            2 -> {
                val value1 = with(cell.episode) {
                    this?.video_info
                }?.duration
                // The episode duration is converted with toLong, e.g. a value of 125 becomes 125L.
                duration = value1?.toLong()
                if (duration != null) {
                    return duration
                } else throw NullPointerException()
            }
            1 -> {
                duration = with(cell.album) {
                    this?.duration
                }
                if (duration != null) {
                    return duration
                } else throw NullPointerException()
            }
            4 -> {
                duration = cell.shortVideoCell.streamBean?.video_duration
                return duration
            }
            29 -> {
                duration = cell.smallVideoCell.streamBean?.video?.duration
                return duration
            }
            else -> {
            }
        }
        return duration
    }

    /**
     * Every path either returns an id or throws, except a small video cell without a stream bean
     * and any unlisted type, which both return the initial 0.
     */
    fun getCellId(cell: LVideoCell): Long {
        var id: Long? = 0L
        when (cell.cell_type) {
            2 -> {
                id = with(cell.episode) {
                    this?.episode_id
                }
                if (id != null) {
                    return id
                } else throw NullPointerException()
            }
            1 -> {
                id = with(cell.album) {
                    this?.album_id
                }
                if (id != null) {
                    return id
                } else throw NullPointerException()
            }
            4 -> {
                id = cell.shortVideoCell.streamBean?.group_id
                if (id != null) {
                    return id
                } else throw NullPointerException()
            }
            29 -> {
                val streamBean = with(cell.smallVideoCell) {
                    this?.streamBean
                }
                if (streamBean != null) {
                    // When the stream bean exists but its group_id is null, the check below
                    // throws.
                    id = streamBean.group_id
                }
            }
            else -> {
            }
        }
        if (id != null) {
            return id
        } else throw NullPointerException()
    }

    /**
     * Tries the cell title, then the stream bean title, then falls back to ""; a null cell also
     * gives "".
     */
    fun getCellTitle(cell: BaseShortSmallVideoCell?): String? {
        if (cell == null) return ""
        val title = cell.title
        if (!title.isNullOrEmpty()) return title
        val streamTitle = cell.streamBean?.title
        return streamTitle ?: ""
    }

    @JvmStatic
    fun isOdd(length: Long): Boolean {
        // Tests the lowest bit, so negatives work too: -3 and 1 is 1, giving true.
        return ((length and 1) != 0L)
    }
}
