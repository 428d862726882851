/*
 * Shows short videos in a horizontal, focus-centered list, with one shared SimpleMediaView
 * centered over it that plays the focused item, and can hand the list and current index to a
 * rotation screen. onCreate reads the passed config and cover sizes and builds the presenter.
 * inflateContent builds the views, and onViewCreated binds the adapter and either shows cached
 * streams or starts a load. The presenter answers through showStreams and showStreamError, and the
 * adapter drives playback through onStreamChanged and onPositionChanged. Key presses and
 * handleEvent post message 1 to mHandler, and handleMsg then launches rotation according to the
 * shared companion rotateMode; ScreenRotateEvent brings the list back afterwards.
 */
package com.alvabex.tv.plugin.smallvideo.tcl

import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.module.container.AppServiceManager
import com.bytedance.scene.navigation.ConfigurationChangedListener
import com.alvabex.android.tv.hostbase.service.ICommonService
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.login.refresh.LoginStateChangeUpdate
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.library.common.utility.video.SharedMemoryHolder
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.common.SimpleMediaViewPool
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoFeedCallback
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoAdapter2
import com.alvabex.tv.plugin.smallvideo.cache.SmallVideoStreamCache as RotateScreenCache
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotationHelper
import com.alvabex.tv.plugin.smallvideo.presenter.SmallVideoPresenter
import com.alvabex.tv.plugin.smallvideo.view.LiveStreamView
import com.alvabex.tv.plugin.smallvideo.view.MixedFeedRecyclerView
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.utils.Error

/**
 * Plays the role of scene, feed view for the presenter, data source for login-triggered refresh,
 * and receiver of the adapter's stream callbacks. mCurrentIndex is the state that ties these roles
 * together.
 */
class RotateScreenSVScene : BaseFeedGroupScene(), WeakHandler.IHandler, ConfigurationChangedListener, EventHandler, RefreshDataSource<StreamBean>, PlaybackListener, LiveStreamView, SmallVideoFeedCallback {
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mProgressView: PlaceLayout
    private lateinit var mEmptyView: EmptyView
    private lateinit var mRvVideos: MixedFeedRecyclerView
    private lateinit var mSimpleMediaView: SimpleMediaView
    private lateinit var mMediaBorderView: View
    private lateinit var mPlayerCover: View
    private lateinit var mVideoAdapter: SmallVideoAdapter2
    private lateinit var mVideoLayoutManager: TvLinearLayoutManager
    private lateinit var mVideoLoadingHeader: View
    private lateinit var mVideoLoadingFooter: View
    /**
     * Set true by onEnd and cleared by showStreams or showStreamError. While it stays true,
     * reloadIfNeeded treats the last reload as unfinished and starts it again.
     */
    private var mIsLoading = false
    /**
     * Index of the playing stream in the adapter's item list, not counting headers. It starts at
     * 2, onEnd resets it to 2, and a front load shifts it by the number of prepended items.
     */
    private var mCurrentIndex = 2
    private lateinit var mIVideoPlayListener: IVideoPlayListener
    private var mIsScrollLocked = false
    private lateinit var mPresenter: SmallVideoPresenter
    private var mUiConf: ChannelUiConf? = null
    private var mFirstResume = true
    /**
     * These three defaults are overwritten in onCreate according to SwitchState, before
     * setupSimpleMediaView and inflateContent read them.
     */
    private var mTranslationOffset = 30f
    private var mCoverWidth: Int = VUIUtils.dp2px(activity, 235f)
    private var mCoverHeight: Int = VUIUtils.dp2px(activity, 419f)
    private lateinit var mPlayConfig: PlayerConfig
    /**
     * Used only when advance play is enabled. onPositionChanged sets it after preparing the new
     * stream, so onPrepared pauses that stream once; a user scroll that arrives before preparation
     * clears it instead.
     */
    private var mSkipPlay: Boolean = false
    /**
     * Read once when the scene is constructed, so a settings change takes effect only for a new
     * scene.
     */
    private val mEnableAdvancePlay = PluginSettings.inst().mEnableSmallVideoAdvancePlay.enable()
    private var mLoginStateUpdate: RefreshController? = null
    private var mFeedView: View? = null
    private lateinit var mHandler: WeakHandler
    /**
     * Takes the media view from the activity's pool when the activity is a PoolProvider that
     * returns a pool; otherwise it creates a new view. The view is sized to the cover, hidden
     * until the first frame renders, and inserted at child index 1 of the root. It needs mRootView
     * and the cover sizes to be set already.
     */
    private fun setupSimpleMediaView() {
        var simpleMediaView: SimpleMediaView
        this.activity.let {
            if (it is SimpleMediaViewPool.PoolProvider) {
                val pool = it.providePool()
                if (pool != null) {
                    simpleMediaView = pool.obtain(it)
                } else {
                    simpleMediaView = SimpleMediaView(it)
                }
            } else {
                simpleMediaView = SimpleMediaView(it)
            }
        }
        mSimpleMediaView = simpleMediaView
        // The list item draws its own progress, so the player's progress-line layer is dropped.
        mSimpleMediaView.removeLayer(IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal)
        val params = RelativeLayout.LayoutParams(mCoverWidth, mCoverHeight)
        mSimpleMediaView.visibility = View.GONE
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        mSimpleMediaView.onSimpleMediaViewAttrParsed(activity, VUIUtils.dp2px(6f), true, false)
        ImportantLog.d("XG_TV", "small video texture: true")

        // A pooled view may still belong to another parent, and ViewGroup.addView throws
        // IllegalStateException for a child that already has one.
        if (mSimpleMediaView.parent != null) {
            (mSimpleMediaView.parent as ViewGroup).removeView(mSimpleMediaView)
        }
        mRootView.addView(mSimpleMediaView, 1, params)
    }


    /**
     * rotateMode is shared by every instance: 0 means no rotation, 1 comes from TclRotateHelper
     * and 2 from HisenseRotationHelper. TclRotateHelper is checked first, so it wins when both
     * report support. The scene only reads the mode, so refreshRotateMode must run first; until
     * then every rotation branch is skipped.
     */
    companion object {
        private var rotateMode = 0
        fun refreshRotateMode(): Boolean {
            rotateMode = when {
                TclRotateHelper.isTclRotateScreen() -> {
                    1
                }
                HisenseRotationHelper.isRotationSupported() -> {
                    2
                }
                else -> {
                    0
                }
            }
            return rotateMode != 0
        }

        /**
         * The config is stored under "uiconfig", which onCreate reads back. A null conf leaves
         * mUiConf null.
         */
        fun newInstance(conf: ChannelUiConf?): RotateScreenSVScene {
            val scene = RotateScreenSVScene()
            val args = Bundle()
            args.putSerializable("uiconfig", conf)
            scene.arguments = args
            return scene
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup, bundle: Bundle?): View {
        return inflateContent(inflater, group, bundle)
    }


    /**
     * The order matters: the root must exist before setupSimpleMediaView adds the player to it,
     * and mHandler must exist before any rotation message is posted. When SwitchState is on, the
     * root moves down and the cover and border are resized. The border is the cover plus 8.3dp in
     * each dimension, for example 225dp wide becomes 233.3dp.
     */
    fun inflateContent(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): ViewGroup {
        mRootView = inflater.inflate(R.layout.fragment_small_video, container, false) as TvKeyEventRelativeLayout
        mEmptyView = mRootView.findViewById(R.id.empty_view)
        mRvVideos = mRootView.findViewById(R.id.rv_video_list)
        setupSimpleMediaView()
        mMediaBorderView = mRootView.findViewById(R.id.media_view_border)
        mProgressView = mRootView.findViewById(R.id.loading_progress)
        mPlayerCover = mRootView.findViewById(R.id.player_cover)
        mHandler = WeakHandler(Looper.getMainLooper(), this)
        if (SwitchState.INSTANCE.isEnabled()) {
            mRootView.translationY = VUIUtils.dp2px(activity, mTranslationOffset).toFloat()
            UIUtils.updateLayout(mPlayerCover, mCoverWidth, mCoverHeight)
            UIUtils.updateLayout(mMediaBorderView, mCoverWidth + VUIUtils.dp2px(activity, 8.3f), mCoverHeight + VUIUtils.dp2px(activity, 8.3f))
        }
        activity?.let {
            mFeedView = getFeedPresenter()
            mRvVideos.setHasFixedSize(true)
            // Keeps no off-screen item views in the cache, so items scrolled away are rebound when
            // they come back.
            mRvVideos.setItemViewCacheSize(0)
            mRvVideos.setFocusOut(false, true, false, false)
            mVideoAdapter = SmallVideoAdapter2(it, mUiConf)
            // With front-has-more and a load-before count of 1, the adapter asks for older items
            // through onLoadMore(true) as focus nears the start.
            mVideoAdapter.setFrontHasMore(true)
            mVideoAdapter.setLoadBeforeCount(1)
            mVideoAdapter.setListener(this)
            mVideoLayoutManager = TvLinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            mVideoLayoutManager.setFocusCenter(true)
            mRvVideos.setLayoutManager(mVideoLayoutManager)
            mRvVideos.adapter = mVideoAdapter
        }
        // The header and footer shift every adapter position by getHeadersCount, which is why
        // positions and item indexes are converted throughout this class.
        mVideoLoadingHeader = inflater.inflate(R.layout.layout_small_video_loading_header, container, false)
        mVideoLoadingFooter = inflater.inflate(R.layout.layout_small_video_loading_footer, container, false)
        mVideoAdapter.addHeader(mVideoLoadingHeader)
        mVideoAdapter.addFootView(mVideoLoadingFooter)
        return mRootView
    }

    /**
     * getItems, getPageNum, requestNextPage and getDeleteType answer LoginStateChangeUpdate.
     * getPageNum reports the current play index rather than a page count.
     */
    override fun getItems(): List<StreamBean> = mVideoAdapter.getItems()

    override fun getPageNum(): Int = mCurrentIndex

    override fun requestNextPage() {
        // Requires a non-empty list, since last() throws on an empty one. The results come back
        // through showStreams' loginStatusChangeOrdinal branch and are appended.
        mPresenter.loadStreams(RefreshType.loginStatusChangeOrdinal, mVideoAdapter.getItems().last().behot_time)
    }

    override fun getDeleteType() = LoginStateChangeUpdate.DeleteType.END

    /**
     * Load timing is marked before super.onCreate. The bus registration lets changeRotateStatus
     * receive ScreenRotateEvent, and the presenter follows this scene's lifecycle.
     */
    override fun onCreate(bundle: Bundle?) {
        CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
        super.onCreate(bundle)
        MessageBus.register(this)
        mPresenter = SmallVideoPresenter(this)
        lifecycle.addObserver(mPresenter)
        val serializable = arguments?.getSerializable("uiconfig")
        if (serializable != null) {
            mUiConf = serializable as ChannelUiConf
        }
        navigationScene?.addConfigurationChangedListener(this, this)
        if (SwitchState.INSTANCE.isEnabled()) {
            mTranslationOffset = 40f
            mCoverWidth = VUIUtils.dp2px(225f)
            mCoverHeight = VUIUtils.dp2px(400f)
        } else {
            mTranslationOffset = 30f
            mCoverWidth = VUIUtils.dp2px(235f)
            mCoverHeight = VUIUtils.dp2px(419f)
        }
        mLoginStateUpdate = LoginStateChangeUpdate(this)
    }

    /**
     * Reapplies density compatibility each time. In mode 1, when rotation has not already been
     * entered and the scene is visible, a non-empty list schedules automatic rotation after 3000
     * ms.
     */
    override fun onResume() {
        super.onResume()
        mFeedView = getFeedPresenter()
        AppServiceManager.get(ICommonService::class.java).tryCompatDensity(activity)
        if (rotateMode == 1 && !TclRotateState.getRotateEnabled() && userVisibleHint) {
            if (!mVideoAdapter.getItems().isEmpty()) {
                mHandler.removeMessages(1)
                val message = Message.obtain()
                message.what = 1
                mHandler.sendMessageDelayed(message, 3000)
            }
        }


        // Re-center the playing item once after the first resume
        if (rotateMode == 1 && mFirstResume) {
            mFirstResume = false
            mRvVideos.post(object : Runnable {
                override fun run() {
                    val viewHolder = mRvVideos.getCurPlayingViewHolder()
                    if (viewHolder != null) {
                        mVideoLayoutManager.onItemsChanged(null)
                        mVideoLayoutManager.scrollToCenter(mRvVideos, viewHolder.itemView, true)
                    }
                    mRvVideos.visibility = View.VISIBLE
                }
            })
        }
        // onStop releases the player, so playback restarts here once the teenager-mode dialog
        // allows it.
        if (mSimpleMediaView.isReleased &&
                PluginServiceLocator.obtainService(TeenagerService::class.java).getDialogController().isDismissable()) {
            mSimpleMediaView.play()
        }
        val handler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
        if (handler?.isAttached() == true) {
            // A non-forced reload only happens when a load started by onEnd has not yet delivered.
            reloadIfNeeded(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending rotation so it cannot fire while the scene is paused.
        mHandler.removeMessages(1)
    }

    override fun onStop() {
        super.onStop()
        mSimpleMediaView.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stores the current items with the index two before the playing one, so an mCurrentIndex
        // of 5 is passed as 3, together with the fixed count 10.
        val cache = RotateScreenCache.getInstance()
        if (cache.isCacheEnabled()) {
            RotateScreenCache.getInstance().put(TvConstants.CATEGORY_SMALL_VIDEO, mVideoAdapter.getItems(), mCurrentIndex - 2, 10)
            CacheRegistry.getInstance().refreshAll()
        }
    }

    /**
     * Releases the player and pending messages, detaches the list and key listener, and unhooks
     * the play listener. The shared VideoContext's media view and layer host are cleared only when
     * they still point at this scene's view, so another scene's player is left alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSimpleMediaView.release()
        mHandler.removeMessages(1)
        mFeedView = null
        mRvVideos.clearOnScrollListeners()
        mRvVideos.adapter = null
        mRootView.setOnDispatchKeyEvent(null)
        mRootView.removeAllViews()
        VideoContext.getVideoContext(activity)?.let {
            it.detachMediaView(mSimpleMediaView)
            it.unregisterVideoPlayListener(mIVideoPlayListener)
            val view = it.simpleMediaView
            if (view === mSimpleMediaView) {
                it.setSimpleMediaView(null)
                it.setLayerHostMediaLayout(null)
            }
        }
        // The setting decides which preloader was in use, and only that one's tasks are cancelled.
        if (PluginSettings.inst().mVideoPreloadSetting.isNewPreloadEnabled()) {
            VideoPreloadManager.cancelAllPreloadTasks()
        } else {
            PreloadManager.getInstance().clearPreloadTasks()
        }
        mPresenter.cancel()
        mLoginStateUpdate?.startRefresh()
        MessageBus.unregister(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The initial focus position is the play index plus the header count; with one header, 2
        // becomes position 3.
        mRvVideos.bindAdapter(mVideoAdapter, mVideoLayoutManager, mCurrentIndex + mVideoAdapter.getHeadersCount())
        setupListeners()
        var hasCache = false
        if (RotateScreenCache.getInstance().isCacheEnabled()) {
            val cache = RotateScreenCache.getInstance().get(TvConstants.CATEGORY_SMALL_VIDEO)
            if (!CollectionUtils.isEmpty(cache)) {
                hasCache = true
                CategoryLoadTracker.getInstance().markFromCache(TvConstants.CATEGORY_SMALL_VIDEO, true)
                // Cached streams go through the same refresh path as a network result, including
                // the mode-1 automatic rotation.
                showStreams(cache, RefreshType.refreshOrdinal, true)
            }
        }
        if (!hasCache) {
            loadInitialData()
        }
        // Plays at portrait resolution with no adaptive bitrate, no autoplay and no progress
        // display, seeking to position 1.
        mPlayConfig = PlayerConfig().withAdaptiveBitrate(false).withAutoPlay(false)
                .withResolution(VideoPlayHelper.loadPortraitResolution()).withSeekPosition(1).withShowProgress(false)
    }

    override fun showLoading() {
        mProgressView.startLoading()
        UIUtils.setViewVisibility(mProgressView, View.VISIBLE)
    }

    /**
     * Only stops the spinner; the empty view is not shown here.
     */
    override fun showError() {
        mProgressView.stopLoading()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
    }

    override fun showEmpty() {
        mEmptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load)
        mEmptyView.showButton()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
        UIUtils.setViewVisibility(mEmptyView, View.VISIBLE)
    }

    /**
     * Besides hiding the spinner, shows the empty view with the network-disconnect image and hint
     * and the retry button, and may show a proxy toast.
     */
    override fun hideLoading() {
        ProxyDetector.showProxyToastIfNeeded()
        mEmptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect)
        mEmptyView.showButton()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
        UIUtils.setViewVisibility(mEmptyView, View.VISIBLE)
    }

    /**
     * Every result clears mIsLoading and shows the loading header and footer. A refresh replaces
     * the items, a front load prepends them, and more-loads and login-change loads append them;
     * other types change nothing.
     */
    override fun showStreams(list: List<StreamBean>?, refreshType: Int, showFooter: Boolean) {
        mIsLoading = false
        UIUtils.setViewVisibility(mVideoLoadingHeader, View.VISIBLE)
        UIUtils.setViewVisibility(mVideoLoadingFooter, View.VISIBLE)
        when (refreshType) {
            RefreshType.refreshOrdinal -> {
                mVideoAdapter.setItems(list)
            }
            RefreshType.loadMoreFrontOrdinal -> {
                // Keeps mCurrentIndex on the same stream after a prepend. For example, index 2
                // with 10 prepended items becomes 12.
                mCurrentIndex += list?.size ?: 0
                mVideoAdapter.prependItems(list)
            }
            RefreshType.loadMoreOrdinal, RefreshType.loginStatusChangeOrdinal -> {
                mVideoAdapter.appendItems(list)
            }
            else -> {
            }
        }
        // Only a full refresh in mode 1 without an active rotation schedules automatic rotation
        // after 3000 ms.
        if (rotateMode == 1 && refreshType == RefreshType.refreshOrdinal && !TclRotateState.getRotateEnabled()) {
            mHandler.removeMessages(1)
            val message = Message.obtain()
            message.what = 1
            mHandler.sendMessageDelayed(message, 3000)
        }
        CategoryLoadTracker.getInstance().finishLoadAsync(TvConstants.CATEGORY_SMALL_VIDEO)
    }

    /**
     * Only a failed refresh shows the empty view; a failed more-load only clears the loading flag.
     */
    override fun showStreamError(msg: String, i: Int) {
        mIsLoading = false
        if (i == RefreshType.refreshOrdinal) {
            showEmpty()
        }
    }

    override fun getFeedPresenter(): FeedHeaderView = PluginServiceLocator.obtainService(FeedView::class.java).getFeedHeaderView()

    private fun setupListeners() {
        mEmptyView.emptyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The retry button restarts from scratch through onEnd.
                onEnd()
            }
        })
        // The focus border shows only while a list child has focus.
        mRvVideos.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            override fun onFocusLeave(lastFocusChild: View, direction: Int) {
                UIUtils.setViewVisibility(mMediaBorderView, View.INVISIBLE)
            }

            override fun onChildFocus(child: View, focused: View) {
                UIUtils.setViewVisibility(mMediaBorderView, View.VISIBLE)
            }
        })
        mIVideoPlayListener = object : IVideoPlayListener.Stub() {
            // On the first frame the player becomes visible, the playing holder's controls are
            // hidden, and the streams on either side are preloaded at SuperHigh. A neighbour the
            // adapter returns as null is skipped.
            override fun onRenderStart(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
                super.onRenderStart(inquirer, entity)
                mSimpleMediaView.visibility = View.VISIBLE
                (mRvVideos.getCurPlayingViewHolder() as? SmallVideoAdapter2.ItemViewHolder)?.hideControls()
                val prevStream = mVideoAdapter.getStreamBean(mCurrentIndex - 1)
                if (prevStream != null) {
                    PreloadManager.getInstance().preloadVideo(prevStream.video_id, Resolution.SuperHigh)
                }
                val nextStream = mVideoAdapter.getStreamBean(mCurrentIndex + 1)
                if (nextStream != null) {
                    PreloadManager.getInstance().preloadVideo(nextStream.video_id, Resolution.SuperHigh)
                }
            }

            override fun onError(inquirer: VideoStateInquirer, entity: PlayEntity, e: Error) {
                super.onError(inquirer, entity, e)
            }

            override fun onVideoCompleted(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
                // Finishing a video moves the list on to the next item.
                mRvVideos.playNext()
            }

            override fun onPrepared(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
                super.onPrepared(inquirer, entity)
                // Pauses the stream that onPositionChanged prepared in advance, so it waits for
                // the user's scroll; the flag is then cleared so it acts only once.
                if (mEnableAdvancePlay && mSkipPlay) {
                    mSimpleMediaView.pause()
                    mSkipPlay = false
                }
            }


        }
        // Unregistered in onDestroy with the same listener object.
        VideoContext.getVideoContext(activity).registerVideoPlayListener(mIVideoPlayListener)

        // D-pad up is consumed while mIsScrollLocked is set. Center or Enter is ignored when the
        // empty view is showing. Otherwise it triggers rotation: mode 1 sends message 1 at once,
        // and mode 2 shows a toast and either sends it after 800 ms or, when loadRotateFlags is
        // false, sends nothing. The key is consumed in every mode.
        mRootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            private var lastDownTime: Long = 0
            override fun dispatch(event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_UP) {
                    val keyCode = event.keyCode
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return mIsScrollLocked
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (mEmptyView.visibility == View.VISIBLE) {
                            return false
                        }
                        val message = Message.obtain()
                        mHandler.removeMessages(1)
                        message.what = 1
                        when (rotateMode) {
                            1 -> {
                                mHandler.sendMessage(message)
                            }
                            2 -> {
                                if (HisenseRotationHelper.loadRotateFlags()) {
                                    ToastUtils.showCenterToast(activity, "即将旋转至竖屏播放", Toast.LENGTH_SHORT)
                                    mHandler.sendMessageDelayed(message, 800)
                                } else {
                                    ToastUtils.showCenterToast(activity, "自适应旋转开关已关闭，将在横屏状态下播放", Toast.LENGTH_SHORT)

                                }
                            }
                        }
                        return true
                    }
                } else if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    val code = event.keyCode
                    if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // A left or right press is dropped when it is a long press or comes within
                        // 500 ms of the last accepted one. Only accepted presses move
                        // lastDownTime: presses at 1000 and 1400 ms drop the second, and a press
                        // at 1600 ms passes.
                        if (KeyEventUtils.isLongPress(event.keyCode) || event.downTime - lastDownTime <= 500) { // long press or repeated within 500 ms
                            return true
                        }
                        lastDownTime = event.downTime
                    }
                }
                return false
            }
        })
        // Front loads send the first item's behot_time and back loads send the last item's, with 0
        // when the list is empty.
        mVideoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(front: Boolean) {
                if (front) {
                    mPresenter.loadStreams(RefreshType.loadMoreFrontOrdinal, mVideoAdapter.getItems().firstOrNull()?.behot_time
                            ?: 0)
                } else {
                    mPresenter.loadStreams(RefreshType.loadMoreOrdinal, mVideoAdapter.getItems().lastOrNull()?.behot_time
                            ?: 0)
                }
            }
        })
    }

    /**
     * Consumes the pending rotation data once and clears it, so a repeated event changes nothing.
     * The returned index is shifted by the header count, so index 4 with one header becomes
     * position 5. The list is hidden while the items are replaced and scrolled, centered after 120
     * ms, and shown 60 ms after centering.
     */
    @Subscribe
    fun changeRotateStatus(event: ScreenRotateEvent?) {
        if (event == null) {
            return
        }
        var streamList: List<StreamBean>? = null
        var index: Int? = null
        streamList = TclRotateHelper.pendingRotateData?.sharedData
        index = TclRotateHelper.pendingRotateData?.curPlayIndex
        TclRotateHelper.pendingRotateData = null
        if (streamList != null && !streamList.isEmpty() && index != null) {
            index += mVideoAdapter.getHeadersCount()
            mSimpleMediaView.release()
            mVideoAdapter.setItems(streamList)
            mVideoLayoutManager.scrollToPosition(index)
            mRvVideos.visibility = View.INVISIBLE
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    val holder = mRvVideos.findViewHolderForLayoutPosition(index)
                    // If the holder is still not laid out, the list is shown again without
                    // centering.
                    if (holder != null) {
                        mVideoLayoutManager.onItemsChanged(null)
                        mVideoLayoutManager.scrollToCenter(mRvVideos, holder.itemView, true)
                        mRvVideos.postDelayed(object : Runnable {
                            override fun run() {
                                mRvVideos.visibility = View.VISIBLE
                            }
                        }, 60)
                    } else {
                        mRvVideos.visibility = View.VISIBLE
                    }
                }
            }, 120)
        }
    }

    /**
     * Message 1 is the rotation trigger. Both modes require a non-empty list, a non-negative index
     * and a visible scene. Mode 1 pauses the player when it is not released and marks rotation as
     * enabled, which also stops onResume and showStreams from scheduling another automatic
     * rotation. Mode 2 passes the media view to the helper as well.
     */
    override fun handleMsg(message: Message?) {
        if (message?.what == 1) {
            when (rotateMode) {
                1 -> {
                    if (!mVideoAdapter.getItems().isEmpty() && (mCurrentIndex >= 0) && userVisibleHint) {
                        if (!mSimpleMediaView.isReleased) {
                            mSimpleMediaView.pause()
                        }
                        TclRotateState.setRotateEnabled(true)
                        TclRotateHelper.startRotateActivity(activity, mVideoAdapter.getItems(), mCurrentIndex)
                    }
                }
                2 -> {
                    if (mVideoAdapter.getItems().isEmpty() || mCurrentIndex < 0 || !userVisibleHint) {
                        return
                    }
                    HisenseRotationHelper.launchRotation(activity, mVideoAdapter.getItems(), mCurrentIndex, mSimpleMediaView)
                }

            }
        }
    }

    /**
     * A full restart: the index returns to 2, the player is stopped or released depending on
     * engine reuse, the items are cleared, the adapter is rebound at the initial position, and
     * mIsLoading stays set until the presenter answers.
     */
    override fun onEnd() {
        mCurrentIndex = 2
        mEmptyView.visibility = View.GONE
        if (PluginSettings.inst().mVideoEngineReuse.enable()) {
            mSimpleMediaView.stop()
        } else {
            mSimpleMediaView.release()
        }

        mVideoAdapter.clearItems()
        mRvVideos.removeAllViews()
        mRvVideos.bindAdapter(mVideoAdapter, mVideoLayoutManager, mCurrentIndex + mVideoAdapter.getHeadersCount())
        mIsLoading = true
        loadInitialData()
    }

    /**
     * Before privacy consent, the first load waits for the device id through a DestroyTask, and
     * any earlier task is unregistered so only one stays pending. When it runs, it does nothing if
     * the scene is destroyed; otherwise it cancels any load in flight, then refreshes from 0.
     */
    private fun loadInitialData() {
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            destroyTask?.let {
                PrivacyConsentManager.INSTANCE.removeDidListener(it)
                destroyTask = null
            }
            destroyTask = DestroyTask(Runnable {
                if (!this.destroyed) {
                    if (mPresenter.isLoading) {
                        mPresenter.cancel()
                    }
                    mPresenter.loadStreams(RefreshType.refreshOrdinal, 0)
                }
            })
            destroyTask?.let {
                PrivacyConsentManager.INSTANCE.waitForDeviceId(it)
            }
        } else {
            mPresenter.loadStreams(RefreshType.refreshOrdinal, 0)
        }
    }


    /**
     * Reapplies density compatibility after a configuration change, as onResume does.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        AppServiceManager.get(ICommonService::class.java).tryCompatDensity(activity)
    }

    /**
     * With advance play, a user scroll finds its stream already prepared by onPositionChanged. If
     * preparation has not finished yet, clearing mSkipPlay stops onPrepared from pausing it;
     * otherwise play() starts it. The cover is then hidden. mCurrentIndex was already set by that
     * earlier call.
     */
    override fun onStreamChanged(stream: StreamBean?, userByScroll: Boolean) {
        if (stream == null) {
            return
        }
        if (mEnableAdvancePlay && userByScroll) {
            if (mSkipPlay) {
                mSkipPlay = false
            } else {
                mSimpleMediaView.play()
            }
            UIUtils.setViewVisibility(mPlayerCover, View.INVISIBLE)
            return
        }
        // The index is found by equality; a stream that is not in the list keeps the previous
        // index.
        val index = mVideoAdapter.getItems().indexOf(stream)
        if (index != -1) {
            mCurrentIndex = index
        }
        VideoPlayHelper.playWithConfig(mSimpleMediaView, stream, false, true, mPlayConfig)
        // After arriving from the launch page, the first played stream pulls focus to the list
        // once and then clears the flag.
        if (SharedMemoryHolder.getSharedData().get("is_from_launchpage") == true) {
            mRvVideos.requestFocus()
            SharedMemoryHolder.getSharedData().put("is_from_launchpage", false)
        }
    }

    /**
     * Any position change stops the old video and hides the player. With advance play, the adapter
     * position is converted to an item index (position 4 with one header gives 3), the stream is
     * prepared without playing, and the cover is shown.
     */
    override fun onPositionChanged(newPosition: Int) {
        mSimpleMediaView.release()
        UIUtils.setViewVisibility(mSimpleMediaView, View.INVISIBLE)
        if (mEnableAdvancePlay) {
            val index = newPosition - mVideoAdapter.getHeadersCount()
            val stream = mVideoAdapter.getStreamBean(index)
            if (stream != null) {
                onStreamChanged(stream, false)
                mSkipPlay = true
                UIUtils.setViewVisibility(mPlayerCover, View.VISIBLE)
            }
        }
    }

    /**
     * Reports mIsScrollLocked as the more-load state.
     */
    override fun isLoadingMore(): Boolean {
        return mIsScrollLocked
    }

    fun reloadIfNeeded(force: Boolean) {
        // A forced call always restarts; otherwise it restarts only when the last onEnd load has
        // not delivered.
        if (force || mIsLoading) {
            onEnd()
        }
    }

    /**
     * Fixed answers: no further pages, reload does nothing, and the cursor is a constant.
     */
    override fun hasMore(): Boolean {
        return false

    }

    override fun reload() {
    }

    override fun getCursor(): String {
        return "RotateScreenScene"
    }

    /**
     * A full-screen request follows the same rotation path as the Center key and is consumed even
     * when the empty view blocks it. A small-screen request is consumed with no action, and any
     * other type is left unhandled.
     */
    override fun handleEvent(type: String?, data: Bundle?): Boolean {
        when (type) {
            "operation_request_full_screen" -> {
                if (mEmptyView.visibility == View.VISIBLE) {
                    return true
                }
                val message = Message.obtain()
                mHandler.removeMessages(1)
                message.what = 1
                when (rotateMode) {
                    1 -> {
                        mHandler.sendMessage(message)
                    }
                    2 -> {
                        if (HisenseRotationHelper.loadRotateFlags()) {
                            ToastUtils.showCenterToast(activity, "即将旋转至竖屏播放", Toast.LENGTH_SHORT)
                            mHandler.sendMessageDelayed(message, 800)
                        } else {
                            ToastUtils.showCenterToast(activity, "自适应旋转开关已关闭，将在横屏状态下播放", Toast.LENGTH_SHORT)
                        }
                    }
                }
                return true
            }
            "operation_request_small_screen" -> return true
        }
        return false
    }

    /**
     * No commands are handled here, so every command is reported as not consumed.
     */
    override fun handleCommand(type: String?, data: Bundle?): Boolean {
        return false
    }
}
