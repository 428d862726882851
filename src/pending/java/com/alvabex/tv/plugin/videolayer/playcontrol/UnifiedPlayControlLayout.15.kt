package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.utils.DateTimeFormat
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import java.lang.ref.WeakReference

class UnifiedPlayControlLayout @JvmOverloads constructor(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {

    companion object

    private var mKeyEventRouter: VideoProgressController? = null
    private var mMainPanel: PlayListAdapter? = null
    private var mZoomController: Boolean = false
    private var mSubscription: Subscription? = null
    private var streamBean: StreamBean? = null
    private var mVideoLayer: BaseVideoLayer? = null
    private var lastPosition: Int = 0
    private var mScreenStream: StreamBean? = null
    private var keyDownIgnored = false
    private var needRefresh = false
    private var entryTitle: MiddleImageTextView? = null
    private var mHasMoreForward = false
    private var mHasMoreBackward = false
    private var lastScrollTime = 0L
    private var pendingScrollTime = 0L
    private var loadedCount = 0
    private var entryCoverView: ImageView? = null
    private var entryIcon: View? = null
    private var entryLabel: View? = null
    private var entryInfoPanel: View? = null
    private var entryFooter: View? = null
    private var entryRecycler: CommonRecyclerView? = null
    private lateinit var mProgressBar: TvFullScreenProgressBar
    private lateinit var mTvTotalTime: TextView
    private lateinit var mPlayedTime: TextView
    private var subPlaylistEntry: LinearLayout? = null
    private var closePlaylistButton: CommonButton? = null
    private var btnRetry: CommonButton? = null
    private var btnExternalSubscribe: CommonButton? = null
    private var mAuthorState = PlayControlState()
    private var mEpisodeState = PlayControlState()
    private val authorService: AuthorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private val streamService: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val streamChecker: StreamChecker = PluginServiceLocator.obtainService(StreamChecker::class.java)
    private val pageSize: Int

    private fun updateProgress() {
        if (mVideoLayer != null) {
            val controller = mKeyEventRouter
            // With no controller the bar always follows playback; with one, it decides via
            // canUpdateProgress, presumably so live playback does not overwrite a seek position
            // being shown.
            if (controller == null || controller.canUpdateProgress()) {
                val position = mVideoLayer?.videoStateInquirer?.currentPosition?.toLong() ?: 0L
                val realDuration = mScreenStream?.businessModel?.lv_real_duration?.toLong() ?: 0L
                // lv_real_duration is in seconds and the player position is in milliseconds, so it
                // is scaled here; e.g. 125 s becomes 125000 ms and compares directly with
                // position.
                val realDurationMs = realDuration * 1000
                // Prefer the business duration, fall back to the player's own duration
                val duration = if (realDurationMs > 0L) {
                    realDurationMs
                } else {
                    mVideoLayer?.videoStateInquirer?.duration?.toLong() ?: 0L
                }
                val positionSeconds = position / 1000
                mProgressBar.setProgressText(DateTimeFormat.getTimeString(positionSeconds))
                // duration is 0 when neither the business model nor the player reports a length,
                // so the double division yields NaN (or Infinity) rather than throwing; the bar
                // receives that value as is.
                mProgressBar.setProgress((position.toDouble() * 100 / duration.toDouble()).toFloat())
                mTvTotalTime.text = " / " + DateTimeFormat.getTimeString(duration / 1000)
                mPlayedTime.text = DateTimeFormat.getTimeString(positionSeconds)
                mKeyEventRouter?.setPlayProgress(position.toInt(), false)
                // Stored so later seek updates start from the last position actually rendered.
                lastPosition = position.toInt()
            }
        }
    }

    private fun updateSeekProgress(seekPosition: Int, totalDuration: Int) {
        if (totalDuration == 0) {
            return
        }
        // Focus is pulled to the bar only while keyDownIgnored is set, so a seek driven by held
        // keys keeps the bar focused; otherwise focus is left where it is.
        if (!mProgressBar.hasFocus() && keyDownIgnored) {
            mProgressBar.requestFocus()
        }
        this.lastPosition = seekPosition
        var duration = totalDuration
        // A positive duration from the play entity overrides the caller's totalDuration; the zero
        // check above only covers the caller's value.
        val entityDuration = PlayProgressHelper.getVideoDuration(mVideoLayer?.playEntity)
        if (entityDuration > 0) {
            duration = entityDuration
        }
        mProgressBar.setStartSeek(keyDownIgnored)
        mProgressBar.setProgress((seekPosition.toDouble() * 100 / duration.toDouble()).toFloat())
        mProgressBar.setProgressText(DateTimeFormat.getTimeString((seekPosition / 1000).toLong()))
        // Without a controller the limit falls back to the full duration, so clamping below cannot
        // apply.
        val maxSeekPosition = mKeyEventRouter?.maxSeekPosition ?: duration
        var shownPosition = seekPosition
        val controller = mKeyEventRouter
        // Clamp the shown time to the allowed seek limit
        if (controller != null && controller.limitMaxSeek && shownPosition >= maxSeekPosition && keyDownIgnored) {
            shownPosition = maxSeekPosition
        }
        mPlayedTime.text = DateTimeFormat.getTimeString((shownPosition / 1000).toLong())
        // The total is written here only if still blank, so a total already set by updateProgress
        // is kept.
        if (mTvTotalTime.text.isEmpty()) {
            mTvTotalTime.text = " / " + DateTimeFormat.getTimeString(duration.toLong() / 1000)
        }
    }

    override fun loadMore() {
        // needRefresh mirrors the server's has_more flag from the last author response, so paging
        // stops once the server reports no more items.
        if (needRefresh) {
            val list = mMainPanel?.getData()
            if (!list.isNullOrEmpty()) {
                // The cast assumes the adapter holds only StreamBean items; the last item's
                // behot_time is the paging cursor, and 0 means no cursor, so no request is sent.
                val bean = list.last() as StreamBean
                val currentAuthorId = authorId
                if (bean.behot_time != 0L && !TextUtils.isEmpty(currentAuthorId)) {
                    fetchAuthorVideos(currentAuthorId, RefreshType.LOAD_MORE, bean.behot_time, bean.businessModel.authorStream)
                }
            }
        }
    }

    fun requestAuthorPage(forward: Boolean) {
        val currentAuthorId = authorId
        val bean = mMainPanel?.getData()?.lastOrNull()
        if (forward) {
            // Forward paging starts one past pendingScrollTime and asks for pageSize items;
            // backward paging reuses pendingScrollTime and asks for loadedCount items.
            if (mHasMoreForward && !TextUtils.isEmpty(this.authorId)) {
                requestAuthorListPage(currentAuthorId, RefreshType.LOAD_MORE, lastScrollTime, pendingScrollTime + 1L,
                    bean?.businessModel?.authorStream, pageSize)
            }
        } else if (mHasMoreBackward && !TextUtils.isEmpty(this.authorId)) {
            requestAuthorListPage(currentAuthorId, RefreshType.LOAD_MORE, lastScrollTime, pendingScrollTime,
                bean?.businessModel?.authorStream, loadedCount)
        }
    }

    private val authorId: String
        get() {
            // The playing stream's author takes precedence; the adapter's author id is the
            // fallback, and an empty string means neither is known, which callers treat as "do not
            // request".
            var userId = mScreenStream?.user_info?.userId ?: ""
            if (TextUtils.isEmpty(userId)) {
                userId = mMainPanel?.getAuthorId() ?: ""
            }
            return userId
        }

    fun fetchAuthorVideos(authorId: String?, refreshType: Int, behotTime: Long, authorStream: String?) {
        // Any earlier author request is dropped first so a late response cannot overwrite this
        // one.
        unsubscribeAuthorRequest()
        val observable = authorService.fetchAuthorVideos(authorId, refreshType, behotTime, authorStream)
        mSubscription = observable?.subscribe(object : Subscriber<AuthorVideoListJson>() {
            override fun onNext(json: AuthorVideoListJson?) {
                if (json != null) {
                    needRefresh = json.isHas_more
                    val data = json.data
                    // A single item on a fresh load is not worth showing as an author list
                    if (data != null && (data.size > 1 || refreshType != RefreshType.REFRESH)) {
                        prepareStreamList(data, authorStream)
                        val holder = findStateViewHolder(mAuthorState)
                        mCurrentAdapter = (holder as? PlayControlViewHolder)?.getAdapter()
                        mMainPanel?.setCategoryName(mScreenStream?.businessModel?.category_name)
                        // A refresh replaces both the panel and the saved author state; a
                        // load-more appends to both and also notifies the layer with command 1002
                        // and the raw response.
                        if (refreshType == RefreshType.REFRESH) {
                            mMainPanel?.setData(data)
                            mAuthorState.getStreamList().clear()
                            mAuthorState.getStreamList().addAll(data)
                            bindStreamListData(data)
                        } else {
                            mMainPanel?.appendData(data)
                            mAuthorState.getStreamList().addAll(data)
                            mVideoLayer?.execCommand(PlayControlCommand(1002, json))
                            bindStreamListData(data)
                        }
                    } else {
                        // Too little data removes the author section entirely, clearing its list
                        // so a later refresh starts empty.
                        mStateList.remove(mAuthorState)
                        mAuthorState.getStreamList().clear()
                        mStateAdapter?.notifyStateRemoved(mAuthorState)
                    }
                }
            }

            // Errors are ignored here, so needRefresh keeps its previous value after a failed
            // request.
            override fun onCompleted() {}

            override fun onError(e: Throwable) {}
        })
    }

    fun requestAuthorListPage(authorId: String?, refreshType: Int, behotTime: Long, offset: Long, authorStream: String?, count: Int) {
        // mZoomController acts as an in-flight flag: a second page request is dropped until the
        // first delivers onNext or onError; onCompleted alone does not clear it.
        if (mZoomController) {
            return
        }
        mZoomController = true
        val observable = authorService.fetchAuthorVideosPage(authorId, refreshType, behotTime, offset, authorStream, count)
        observable?.subscribe(object : Subscriber<AuthorVideoListJson>() {
            override fun onNext(json: AuthorVideoListJson?) {
                mZoomController = false
                val data = json?.data
                if (data != null) {
                    prepareStreamList(data, authorStream)
                    bindStreamListData(data)
                }
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable) {
                mZoomController = false
            }
        })
    }

    fun requestEpisodeList(force: Boolean) {
        // The episode list is fetched again only when forced, when nothing is cached, or when the
        // playing stream differs from streamBean.
        if (mEpisodeState.getStreamList().size > 0 && mScreenStream == streamBean && !force) {
            return
        }
        val stream = mScreenStream
        // Only immersive page playback has album data to request; other streams get event 10004
        // and command 1004 sent to the layer instead.
        if (stream != null && stream.isImmersivePagePlay) {
            val albumId = mScreenStream?.businessModel?.album_id?.toString() ?: ""
            val episodeId = mScreenStream?.businessModel?.episode_id?.toString() ?: ""
            val longVideoService = PluginServiceLocator.obtainService(LongVideoService::class.java)
            // The purchase-check path requests whole album episodes with this as callback; the
            // other path passes the callback through a WeakReference, so the service does not hold
            // this view alive.
            if (IptvPurchaseChecker.isEnabled()) {
                longVideoService.requestAlbumEpisodes(albumId, RefreshType.REFRESH, 0, this)
            } else {
                longVideoService.requestEpisodeList(albumId, episodeId, "", 0, RefreshType.REFRESH, null,
                    WeakReference<LongVideoCallback>(this), true,
                    if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0)
            }
        } else {
            mVideoLayer?.notifyEvent(CommonLayerEvent(10004))
            mVideoLayer?.execCommand(PlayControlCommand(1004))
        }
    }
}
