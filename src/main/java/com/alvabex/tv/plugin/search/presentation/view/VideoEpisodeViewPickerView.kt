/*
 * Shows a horizontal TV strip of episode buttons for one search result's long video and keeps it
 * in step with the episode being played. showEpisodes turns the raw episodes into picker entries,
 * cutting the list off two pages past the selected episode and adding a trailing "全部" entry, then
 * hands the entries to the adapter and scrolls to the selection. playingEpisodeId is shared state:
 * the scene's detail-reload callback and refreshPlayingEpisode move focus to it, rebuilding the
 * list when it lies past the cut. setEpisodeViewConfig must run before showEpisodes to affect the
 * page size, and setSearchAutoPlayResultScene is what connects the reload callbacks.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.longvideo.report.LongVideoReporter
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

/**
 * 搜索结果页-视频内选集
 */
class VideoEpisodeViewPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvKeyEventRelativeLayout(context, attrs, defStyleAttr), IVideoEpisodeView {


    /** 选集列表 */
    var mRawEpisodeList: List<Episode>? = null

    /** 选集列表中的专辑 info */
    var mAlbum: Album? = null
    /**
     * The adapter receives this view as its IVideoEpisodeView, which provides onEpisodeSelected.
     */
    val mEpisodeAdapter: EpisodePickerAdapter = EpisodePickerAdapter(context, this)
    private var retryCount = 0
    /**
     * Entries actually displayed; null until showEpisodes runs, and possibly shorter than
     * mRawEpisodeList, ending with a "全部" entry.
     */
    var mPickerInfoList: MutableList<EpisodePickerInfo>? = null
    /**
     * A grid with a span count of 1 in horizontal orientation, which gives a single scrolling row.
     */
    val mLayoutManager: TvGridLayoutManager = TvGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
    /**
     * Number of entries per page, used by showEpisodes to decide where the list is cut;
     * setEpisodeViewConfig replaces it.
     */
    var mCountPerPage = 8


    override val dataSize: Int
        get() {
            // Returns -1 before any list is built, so "no data yet" differs from an empty list
            // (0).
            return mPickerInfoList?.size ?: -1
        }

    /**
     * 当前的搜索结果数据
     */
    override var mCurSearchLongVideoBean: SearchLongVideoBean? = null
    var mEpisodeRecyclerView: CommonRecyclerView? = null
    var leftCoverView: View? = null
    var rightCoverView: View? = null
    var rightBlackBlock: View? = null

    /**
     * 搜索结果页的 scene
     */
    override var mScene: SearchAutoplayResultScene? = null
    var mPlayingEpisodeId = -1L
    override var playingEpisodeId: Long
        get() = mPlayingEpisodeId
        set(value){
            // The setter only stores the id; callers must refresh focus or notify the adapter
            // themselves.
            if (value == mPlayingEpisodeId) {
                return
            }
            mPlayingEpisodeId = value
        }

    /**
     * 已曝光的位置
     */
    override var mShownPositionMap: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * scene 的回调，这里只处理详情页面重新加载的事件
     */
    private val sceneListener = object : SearchAutoplayResultScene.AutoplayCallback {

        // The scene reports the episode it reloaded; focus follows it, and the list is rebuilt if
        // that episode is not currently displayed.
        override fun onDetailReload(detailReloadEvent: DetailReloadEvent) {
            playingEpisodeId = detailReloadEvent.episode.episode_id
            refreshPlayingEpisode()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.video_episode_picker_view, this, true)
        mEpisodeRecyclerView = findViewById<CommonRecyclerView>(R.id.rv_btn_list)
        leftCoverView = findViewById(R.id.left_cover)
        rightCoverView = findViewById(R.id.right_cover)
        rightBlackBlock = findViewById(R.id.right_black_block)
        mLayoutManager.setFocusCenter(true)//居中
        mLayoutManager.setInterceptFocus(false)
        // Stable ids let notifyDataSetChanged keep item identity, which matters for the repeated
        // full refreshes below.
        mEpisodeAdapter.setHasStableIds(true)
        mEpisodeRecyclerView?.setLayoutManager(mLayoutManager)
        mEpisodeRecyclerView?.setAdapter(mEpisodeAdapter)
        mEpisodeRecyclerView?.needHelpFocus = false
        //禁用 itemAnimator
        mEpisodeRecyclerView?.setItemAnimator(null)
        // The listener returns false for every key, so it never consumes an event and normal focus
        // navigation still applies.
        setOnDispatchKeyEvent { event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    }
                    else -> {}
                }
            }
            false
        }
        //左右滚动的时候，切换两侧遮罩的显示状态
        mEpisodeRecyclerView?.let { episodeRecyclerView ->
            episodeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The left-edge check comes first, so a list short enough to fit without
                    // scrolling shows the right cover and block, not the left cover.
                    if (!episodeRecyclerView.canScrollHorizontally(-1)) {
                        // 不能向左滑动，代表已经显示到左边了
                        leftCoverView?.setVisibility(GONE)
                        rightCoverView?.setVisibility(VISIBLE)
                        rightBlackBlock?.setVisibility(VISIBLE)
                    } else if (!episodeRecyclerView.canScrollHorizontally(1)) {
                        // 不能向右滑动，代表已经显示到右边了
                        leftCoverView?.setVisibility(VISIBLE)
                        rightCoverView?.setVisibility(GONE)
                        rightBlackBlock?.setVisibility(GONE)
                    } else {
                        leftCoverView?.setVisibility(VISIBLE)
                        rightCoverView?.setVisibility(VISIBLE)
                        rightBlackBlock?.setVisibility(VISIBLE)
                    }
                }
            })
        }
    }


    fun setEpisodeViewConfig(config: EpisodeViewConfig) {
        // Modes missing from pageSizes fall back to 8; for example, "detail" gives 3 entries per
        // page.
        mCountPerPage = pageSizes[config.mode] ?: 8
        mEpisodeAdapter.setViewConfig(config)
    }

    fun showEpisodes(
        album: Album, episodes: List<Episode>, episodeIndex: Int,
        bean: SearchLongVideoBean?
    ) {
        this.mAlbum = album
        this.mCurSearchLongVideoBean = bean
        this.mRawEpisodeList = episodes
        this.mShownPositionMap = mutableMapOf<Int, Boolean>()
        // episodeIndex is matched against seq, not position; if no episode has that seq, the -1
        // result makes the next line throw.
        val initialSelecting = findEpisodeIndex(episodes, episodeIndex)
        val startPlayEpisodeId = episodes[initialSelecting].episode_id
        val curPageIndex = initialSelecting / mCountPerPage
        val totalSize: Int = episodes.size
        // Example: selection at index 10 with 8 per page gives page 1 and slicingLen 24; with 30
        // episodes, indices 0..22 are shown and the 24th slot is "全部". With 24 episodes or fewer,
        // every episode is shown.
        val slicingLen = (curPageIndex + 2) * mCountPerPage
        val pickerInfos: MutableList<EpisodePickerInfo>
        if (slicingLen < totalSize) {
            pickerInfos = episodes.slice(0 until slicingLen - 1)
                .map {
                    EpisodePickerInfo(
                        it.title,
                        it.name,
                        it.seq,
                        false,
                        it.label,
                        it,
                        null
                    )
                }.toMutableList()
            // The "全部" entry has no episode and isMoreBtn set; its nextEpisodeId is the first
            // episode left out, at index slicingLen - 1.
            pickerInfos.add(
                EpisodePickerInfo(
                    "全部",
                    "全部",
                    0,
                    true,
                    null,
                    null,
                    episodes[slicingLen - 1].episode_id
                )
            )
        } else {
            pickerInfos = episodes.map {
                EpisodePickerInfo(
                    it.title,
                    it.name,
                    it.seq,
                    false,
                    it.label,
                    it,
                    null
                )
            }.toMutableList()
        }
        mPickerInfoList = pickerInfos
        this.playingEpisodeId = startPlayEpisodeId
        // Focus is set before the adapter gets the new entries, so the selected item is already
        // the focus target when it is bound.
        mEpisodeRecyclerView?.currentFocusPosition = initialSelecting
        mEpisodeAdapter.setPickerInfos(pickerInfos)
        scrollToEpisode(initialSelecting)

    }



    fun setSearchAutoPlayResultScene(searchAutoplayResultScene: SearchAutoplayResultScene) {
        this.mScene = searchAutoplayResultScene
        mScene?.addVideoChangeObserver(sceneListener)
    }

    /**
     * 更新播放的位置
     */
    fun refreshPlayingEpisode() {

        //优先在 pickerInfoList 中查找，找不到时再重新生成 pickerInfo
        if (mPickerInfoList != null) {
            // The "全部" entry has a null episode and is skipped; the first displayed match wins.
            for ((idx: Int, pickerInfo: EpisodePickerInfo) in this.mPickerInfoList!!.withIndex()) {
                val episode = pickerInfo.episode
                if (episode != null) {
                    if (episode.episode_id == this.playingEpisodeId) {
                        mEpisodeRecyclerView?.currentFocusPosition = idx
                        scrollToEpisode(idx)
                        mEpisodeAdapter.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
        // Fallback for an episode outside the current cut: showEpisodes is rerun with its seq,
        // which widens the slice to that episode's page plus the next. Nothing changes if mAlbum
        // is null or the id is unknown.
        val rawEpisodes = mRawEpisodeList
        if (rawEpisodes != null) {
            for (episode in rawEpisodes) {
                if (episode.episode_id == playingEpisodeId) {
                    val album = mAlbum
                    if (album != null) {
                        showEpisodes(album, rawEpisodes, episode.seq, mCurSearchLongVideoBean)
                    }
                    return
                }
            }
        }
    }

    private fun scrollToEpisode(idx: Int) {
        // retryCount is shared across all calls. It is reset when a scroll succeeds, and also when
        // more than 10 posts fail to find the view, so that the next call starts afresh.
        if (retryCount > 10) {
            retryCount = 0
            return
        }
        mEpisodeRecyclerView?.post(Runnable {
            // findViewByPosition only returns views that are laid out, so a position far off
            // screen yields null at first.
            val view = mLayoutManager.findViewByPosition(idx)
            if (view != null) {
                retryCount = 0
                mLayoutManager.postScrollToChild(
                    mEpisodeRecyclerView,
                    view,
                    false,
                    false
                )
            } else {
                retryCount += 1
                // Scrolling to the position makes the item laid out, so a later post can find it
                // and center it through postScrollToChild.
                mEpisodeRecyclerView?.scrollToPosition(idx)
                scrollToEpisode(idx)
            }
        })
    }



    /**
     * 点击了选集信息
     */
    override fun onEpisodeSelected(episodePickerInfo: EpisodePickerInfo) {
        val episode = episodePickerInfo.episode
        // Without an album or a search bean, the click is ignored.
        val album = mAlbum ?: return
        val bean = mCurSearchLongVideoBean ?: return
        //点击的是“全部”按钮
        if (episodePickerInfo.isMoreBtn) {
            // "全部" opens the full detail screen at the first episode not shown, instead of playing
            // inside this view.
            val nextEpisodeId: Long = episodePickerInfo.nextEpisodeId ?: return
            val extraLogMap: JSONObject = JsonUtil.buildJsonObject(
                "search_id", bean.sId,
                "request_id", bean.rId,
                "search_result_id", bean.id.toString(),
                "search_tab_name", mScene?.getCurrentTabName()
            )

            val service: LongVideoService = PluginServiceLocator.obtainService<LongVideoService>(
                LongVideoService::class.java
            )
            // Both album arguments use the first entry of albumContent, so this path requires that
            // list to be non-empty.
            val intent = service.buildFullIntent(
                context,
                "search",
                bean.logPb.toJsonObject().toString(),
                extraLogMap.toString(),
                bean.display.albumContent[0].albumId,
                nextEpisodeId.toString(),
                bean.display.albumContent[0].albumId,
                "search",
                "0",
                0, -1, "", ""
            )
            context.startActivity(intent)

            // Reports the jump with the scene's current keyword and the result's album id and
            // display name.
            LongVideoReporter.getInstance().reportSearch(
                mScene?.getKeyword(),
                bean.display.albumContent[0].albumId,
                bean.display.name
            )
            return
        }


        // Clicking the episode that is already playing goes full screen instead of fetching it
        // again.
        if (episodePickerInfo.episode?.episode_id == this.playingEpisodeId) {
            mScene?.enterFullScreen()
        } else {
            // On success with an album or an episode, the scene plays the video and the highlight
            // moves. playingEpisodeId is unchanged until the response arrives, and errors leave
            // everything as it was.
            SearchRepository.requestLongVideoInfo(
                    album.album_id.toString(),
                    episode?.episode_id.toString(),
                    "search",
                    null,
                    null
                )
                .subscribe(Consumer<LongVideoInfoResponse> {
                    if (it.album != null || it.episode != null) {
                        mScene?.playLongVideo(it, true, false)
                        playingEpisodeId = if (episode?.episode_id != null) episode.episode_id else -1L
                        mEpisodeAdapter.notifyDataSetChanged()
                    }
                }, Consumer<Throwable> { })
        }


    }


    companion object {

        /**
         * Maps a config mode to entries per page; mCountPerPage defaults to 8 for unknown modes.
         */
        private val pageSizes: Map<String, Int> =
            mapOf(
                "default" to 8,
                "detail" to 3
            )

        /**
         * Returns the position of the first episode with the given seq, or -1 if there is none.
         */
        fun findEpisodeIndex(episodes: List<Episode>, episodeSeq: Int): Int {
            return episodes.map { it.seq }.indexOf(episodeSeq)
        }


    }
}
