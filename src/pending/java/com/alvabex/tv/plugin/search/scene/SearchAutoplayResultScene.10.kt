package com.alvabex.tv.plugin.search.scene

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.group.x30_f
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.utils.FeedCoverUtils
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.ObserverRegistry
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.LoadableCardView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.search.util.SearchPlayHelper
import com.alvabex.tv.plugin.service.vip.UserVipService
import com.alvabex.tv.plugin.utils.DateTimeFormat
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {

    private var mVideoPlayerContainer: FrameLayout? = null
    private var mVideoStreamView: SimpleMediaView? = null
    private var mContentLayout: LinearLayout? = null
    private var mContentTitle: TextView? = null
    private var mContentSubTitle: TextView? = null
    private var mVideoStream: StreamBean? = null
    private var mVideoEntity: Episode? = null
    private var mAlbumEntity: Album? = null
    private var mVolumeView: VideoEpisodeViewPickerView? = null

    private var mShortVideoInfoView: View? = null
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private var mSearchResultEmpty: EmptyView? = null
    private var mIsLongVideo = false
    private var mScrollRetryCount = 0
    private var mIsDataLoaded = false
    private var mVideoContext: VideoContext? = null
    private var mStayStartTime = 0L
    private var mVideoPlayListener: IVideoPlayListener? = null
    lateinit var mParentScene: SearchScene
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mResultRecyclerView: CommonRecyclerView
    private lateinit var mTopCover: View
    private var mLottieButton: LottieCommonButton? = null
    private var mCoverImage: AsyncImageView? = null
    private var mCoverMask: ImageView? = null
    private var mStreamList: MutableList<StreamBean> = ArrayList()
    private val mStreamCache = ConcurrentHashMap<String, List<StreamBean>>()
    private val mHasMoreMap = ConcurrentHashMap<String, Boolean>()
    /**
     * -1 means no current position.
     */
    private var mCurrentPosition = -1
    private var mSearchSource = "sug"
    private val mResultCacheMap = HashMap<String, SearchResultScene.ResultCache>()
    private var mIsCloseAutoPlay = PlayerLocalDefaultSettings.isCloseAutoPlay()
    private var mAutoplayCallbacks: MutableSet<AutoplayCallback> = LinkedHashSet()
    /**
     * Listeners are held weakly, and these same references are passed when removing them in
     * onDestroy.
     */
    private val mVipStatusListenerRef = WeakReference(mVipStatusListener)
    private val mForegroundListenerRef = WeakReference(mForegroundListener)
    private val mLongVideoTag: String
    private val mCommonTag: String
    private val mShortVideoTag: String
    private val mVipTag: String
    private val mPaidTag: String

    /**
     * 显示内容
     */
    fun showContent() {
        mVideoPlayerContainer?.visibility = View.VISIBLE
        if (mIsCloseAutoPlay && mVideoStreamView?.isFullScreen == false) {
            mVideoStreamView?.visibility = View.VISIBLE
        } else {
            mVideoStreamView?.visibility = View.VISIBLE
        }
        hideTitle()
    }

    /**
     * 隐藏内容
     * @param  releaseStream 隐藏内容时是否释放视频数据
     */
    fun hideContent(releaseStream: Boolean = true) {
        // 隐藏视频容器
        mVideoPlayerContainer?.visibility = View.INVISIBLE
        // 隐藏视频播放
        mVideoStreamView?.visibility = View.INVISIBLE
        // "-1" marks no selected or playing item in the adapter.
        mResultAdapter.setSelectedId("-1")
        mResultAdapter.setPlayingId("-1")
        // 重置视频播放器实体
        mAutoplayCallbacks.forEach {
            it.onPlayEntityProgress(null, null, null)
        }
        // Releasing clears the bound album, episode and stream and stops playback; otherwise the
        // entities stay so paused playback can resume.
        if (releaseStream) {
            mAlbumEntity = null
            mVideoEntity = null
            mVideoStream = null
            mVideoStreamView?.stop()
        } else {
            mVideoStreamView?.pause()
        }
    }

    /**
     * 更新内容标题
     * @param title: 视频标题
     * @param subtitle: 视频副标题
     */
    fun showTitle(title: String?, subtitle: String?) {
        // When both are null nothing changes, so a previously shown title stays visible.
        if (title != null || subtitle != null) {
            mContentTitleVisible = true
            mContentLayout?.visibility = View.VISIBLE

            // 更新封面 title
            if (title != null) {
                mContentTitle?.text = title
                mContentTitle?.visibility = View.VISIBLE

            } else {
                mContentTitle?.visibility = View.GONE
            }
            // 更新副标题
            if (subtitle != null) {
                mContentSubTitle?.text = subtitle
                mContentSubTitle?.visibility = View.VISIBLE
            } else {
                mContentSubTitle?.visibility = View.GONE
            }
        }
    }

    // Whether the content title layout is shown.
    private var mContentTitleVisible = false

    fun hideTitle() {
        mContentTitleVisible = false
        mContentLayout?.visibility = View.GONE
    }


    /** 重置结果列表的焦点与滚动状态 **/
    private fun resetResultList() {
        // 隐藏顶部遮罩
        mTopCover.visibility = View.GONE
        // 恢复默认滚动状态
        mResultRecyclerView.setCurrentFocusPosition(0)
        // 重置卡片焦点
        mResultAdapter.resetFocus()
        reloadCardViews()
        mResultRecyclerView.scrollToPosition(0)
        // Posted so the first child is read after the scroll to position 0 has been laid out;
        // reading it synchronously could return a stale or missing view.
        mResultRecyclerView.post {
            setGroupFocusable(mTabRecyclerView, true, "mTabRecyclerView")
            val childAt = mResultRecyclerView.getChildAt(0)
            if (childAt is LoadableCardView) {
                childAt.resetPosition()
            }
            childAt?.requestFocus()
        }
    }

    private fun isPlayableBlock(block: Block?): Boolean {
        // Style 4 is playable when the album has release_status 1, or release_status 2 with more
        // than one cell. The check reads mAlbumEntity, so it depends on the album bound at call
        // time.
        return block?.cells != null && block.style == 4
                && ((block.cells.size > 1 && mAlbumEntity?.release_status == 2) || mAlbumEntity?.release_status == 1)
    }

    private fun isMultiCellBlock(block: Block?): Boolean {
        // Style 3 counts only with at least two cells; a single-cell or null-cells block is not
        // multi-cell.
        return block?.cells != null && block.style == 3 && block.cells.size > 1
    }

    private fun bindShortVideo(bean: StreamBean, curResultItem: ResultItem?) {
        mVolumeView?.visibility = View.GONE
        UIUtils.setViewVisibility(mShortVideoInfoView, View.VISIBLE)
        if (mIsCloseAutoPlay) {
            mCoverImage?.visibility = View.VISIBLE
            mCoverMask?.visibility = View.VISIBLE
            FeedCoverUtils.bindCover(bean, mCoverImage, 1, false)
        }
        playStream(bean, listOf(mShortVideoTag, mCommonTag))
        var subtitle: String? = null
        if (curResultItem is SearchShortVideoBean) {
            val videoDetailInfo = curResultItem.videoDetailInfo
            val watchCount = videoDetailInfo.video_watch_count
            // 播放量 + 发布时间
            subtitle = NumberFormatUtils.formatCount(watchCount) + "\u6b21\u89c2\u770b \u00b7 " +
                    DateTimeFormat.getInstance(mRootView.context).format(curResultItem.publishTime * 1000L) +
                    "\u53d1\u5e03"
        }
        setVideoTitle(bean.title, subtitle)
        // Resumes the image pipeline so covers bound above can load.
        Fresco.getImagePipeline().resume()
    }

    private fun playLongVideo(longVideoInfo: LongVideoInfoResponse, bean: SearchLongVideoBean?) {
        // Only the first block of type 1001 is used; with no such block, or null cells, nothing is
        // played or listed.
        val block = longVideoInfo.block_list?.firstOrNull { it.type == 1001 }
        val episodes = block?.cells?.map { it.episode }
        if (episodes != null) {
            // More than one episode shows the picker instead of playing; exactly one plays
            // directly; an empty list does neither.
            if (episodes.size > 1) {
                showEpisodeList(longVideoInfo, bean)
            } else {
                // 单集时直接播放
                val labels: MutableList<String> = ArrayList()
                // The VIP label wins over the paid label; either is added only when
                // vip_play_control is 0 on the current episode entity.
                if (AlbumAttributeUtils.isVipAlbum(longVideoInfo.album?.attribute) && mVideoEntity?.vip_play_control == 0) {
                    labels.add(mVipTag)
                } else if (AlbumAttributeUtils.isPaidAlbum(longVideoInfo.album?.attribute)) {
                    if (mVideoEntity?.vip_play_control == 0) {
                        labels.add(mPaidTag)
                    }
                }
                // Type labels are appended after any VIP or paid label, so that label always comes
                // first.
                labels.add(mLongVideoTag)
                labels.add(mCommonTag)
                playStream(StreamBeanConverter.fromEpisode(longVideoInfo.episode), labels)
            }
        }
    }

    private fun getDiggCount(bean: StreamBean): Long {
        // Video type 3 takes the count from the action object when present; otherwise the bean's
        // own count is used.
        return if (bean.businessModel.videoType == 3 && bean.action != null) bean.action.digg_count else bean.digg_count
    }

    val suggestWords: String
        get() = mParentScene.mSearchViewModel.userSuggestWords.value ?: ""

    val searchText: String?
        get() {
            return mParentScene.mSearchViewModel.searchKeyword.value
        }

    override fun getResultCache(): SearchResultScene.ResultCache? {
        return mResultCacheMap[getCurrentTabKey()]
    }

    override fun clearResultCache() {
        mResultCacheMap.clear()
    }

    @Subscribe
    fun tryReloadDetailPage(event: DetailReloadEvent) {
        for (callback in mAutoplayCallbacks) {
            callback.onDetailReload(event)
        }
        if (mIsLongVideo) {
            // The event's album id overrides the current one; the detail is only refetched when
            // the event carries an episode.
            var albumId: Long? = mAlbumEntity?.album_id
            if (event.album != null) {
                albumId = event.album.album_id
            }
            if (event.episode != null) {
                // 重新拉取长视频详情
                SearchRepository.requestLongVideoInfo(albumId.toString(), event.episode.episode_id.toString(),
                        "search", null, null).subscribe(Consumer<LongVideoInfoResponse> {
                    // A response with neither album nor episode is ignored and the current binding
                    // kept.
                    if (it.album == null && it.episode == null) {
                        return@Consumer
                    }
                    bindLongVideoInfo(it, false, false)
                }, Consumer<Throwable> { })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration enables the @Subscribe handler; it is undone in onDestroy.
        MessageBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SearchPlayHelper.setActive(false)
        MessageBus.unregister(this)
        // Reported before the stream bean and view are cleared below, while the current stream is
        // still set.
        onStreamLeave(mVideoStream)
        mVideoContext?.unregisterVideoPlayListener(mVideoPlayListener)
        // Only detaches the shared context if it still points at this scene's view, so another
        // owner's view is left alone.
        if (mVideoContext?.simpleMediaView === mVideoStreamView) {
            mVideoContext?.setSimpleMediaView(null)
            mVideoContext?.setLayerHostMediaLayout(null)
        }
        PluginServiceLocator.getService(UserVipService::class.java)?.removeVipStatusListener(mVipStatusListenerRef)
        ObserverRegistry.removeListener(mForegroundListenerRef)
        mStreamList.clear()
        mStreamCache.clear()
        mVideoStreamView?.let { view ->
            view.release()
            view.setKeyEventCallback(null)
            view.setFullScreenChangeCallback(null)
            view.setPlayStatusChangeCallback(null)
            view.unregisterVideoPlayListener(mMediaViewPlayListener)
            view.clearLayers()
            mVideoStreamView = null
        }
    }

    override fun onStart() {
        // The start time is only refreshed once it has been set, so a zero start stays zero until
        // set elsewhere.
        if (mStayStartTime != 0L) {
            mStayStartTime = SystemClock.elapsedRealtime()
        }
        val focusedChild = mResultRecyclerView.focusedChild
        // Focus is cleared on the visible card so it does not keep stale focus when the scene
        // returns.
        if (focusedChild != null && focusedChild is LoadableCardView) {
            focusedChild.clearFocus()
        }
        super.onStart()
    }

    override fun onStop() {
        // Duration is reported only when a start time exists.
        if (mStayStartTime > 0L) {
            reportStayDuration()
        }
        val focusedChild = mResultRecyclerView.focusedChild
        if (focusedChild != null && focusedChild is LoadableCardView) {
            focusedChild.onSceneStop()
        }
        super.onStop()
    }

    private fun reloadCardViews() {
        val iterator = SearchRepository.mCardViewList.iterator()
        while (iterator.hasNext()) {
            val position = iterator.next()
            // Each reset is posted separately, so it runs after the pending layout; positions not
            // currently laid out find no view and are skipped.
            mResultRecyclerView.post {
                val cardView = mResultRecyclerView.layoutManager?.findViewByPosition(position)
                if (cardView is LoadableCardView) {
                    cardView.resetPosition()
                }
            }
        }
    }

    // 滚动到指定位置并请求焦点，目标未布局时最多重试 10 次
    fun focusResultPosition(position: Int, scrollToCenter: Boolean) {
        // Each retry posts again after scrolling, so the target gets a layout pass before the next
        // lookup. The counter is shared across calls and only resets when a view is found, so a
        // run that gives up leaves it above 10 and every later call returns at once.
        if (mScrollRetryCount > 10) {
            return
        }
        mResultRecyclerView.post {
            val view = mResultRecyclerView.layoutManager?.findViewByPosition(position)
            if (view == null) {
                mResultRecyclerView.scrollToPosition(position)
                mScrollRetryCount = mScrollRetryCount + 1
                focusResultPosition(position, scrollToCenter)
            } else {
                mScrollRetryCount = 0
                view.requestFocus()
                if (scrollToCenter) {
                    view.getLocationOnScreen(mLocationOnScreen)
                    // Vertical centre on screen, e.g. a card at y = 400 with height 200 gives 500.
                    val centerY = mLocationOnScreen[1] + view.height / 2
                    scrollToCenterY(centerY)
                }
            }
        }
    }
}
