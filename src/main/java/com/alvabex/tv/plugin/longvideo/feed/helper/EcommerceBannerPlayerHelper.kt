/*
 * Lays one live-stream player over the focused page of the banner carousel that
 * EcommerceBannerController drives, and swaps a cover image, a title row and a shadow border in
 * and out as focus moves. Pager events from the controller call showCover and refreshLiveStatus,
 * which bind the focused cell. The view model fetches the stream, and each PlayRequest it
 * publishes reaches bindRoomInfo, which starts liveView with liveInnerCallback. Room and player
 * status events come back through that callback to set the LiveCoverLayer text, fade the player
 * in, or start a three-second countdown that scrolls to the next or previous page. The
 * isActiveFlag, pendingShow and skipNextHide flags are shared by all these paths and decide
 * whether a call may bind or hide anything. The scene lifecycle observer stops playback on stop,
 * moves the banner to a newly reported live on resume and releases the views on destroy.
 */
package com.alvabex.tv.plugin.longvideo.feed.helper

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.Scene
import com.bytedance.scene.x30_i
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.LiveEventListener
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LineDanceView
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerController
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerTracker
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerView
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.PageEventListener
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.PageScaleHelper
import com.alvabex.tv.plugin.longvideo.feed.viewmodel.LVPagePlayViewModel
import com.alvabex.tv.plugin.longvideo.live.LiveCoverLayer
import com.alvabex.tv.plugin.longvideo.live.PlayRequest
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.utility.GlobalHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * UI and playback logic helper for ecommerce-banner carousel page
 */
class EcommerceBannerPlayerHelper(
        private var scene: Scene?,
        private val sourceTag: String?,
        private var container: RelativeLayout?,
        private val roomStatusProvider: SubAdController?,
        private val uiConf: ChannelUiConf?
) : LifecycleObserver {

    /**
     * Fixed cover size in pixels, passed to LVImageBindUtils.bindCover for both orientations; the
     * size the cover takes on screen comes from createBannerLayoutParams or
     * createCoverLayoutParams instead.
     */
    private val coverWidth = VUIUtils.dp2px(173.5f)
    private val coverHeight = VUIUtils.dp2px(298f)
    /**
     * Created on first use and cancelled in onDestroy, so finishJob countdowns launched in it end
     * with the helper.
     */
    private val sharedMainScope by lazy { MainScope() }
    companion object

    /**
     * Null when the helper is built without a scene; every fetch, observe and rebind step then
     * does nothing.
     */
    private val viewModel = scene?.let {
        x30_i.a(it).get(LVPagePlayViewModel::class.java)
    }

    /**
     * Livestream info
     */
    private var infoView:EcommerceBannerView? = null

    /**
     * Receives live bean changes reported by the banner controller
     */
    private var liveCallback: LiveEventListener? = null

    /**
     * Last bound cell
     */
    private var currentCell: LVideoCell? = null

    /**
     * Widget for playing raw livestream
     */
    private var liveView: LivePlayerView? = null

    /**
     * Shadow container for currently selected item
     */
    private var shadowLayout: ShadowRelativeLayout? = null

    /**
     * Livestream cover
     */
    private var coverImage: AsyncImageView? = null

    /**
     * Live caption icon
     */
    private var playLine: LineDanceView? = null

    /**
     * Live title background
     */
    private var infoBackground: View? = null

    /**
     * Live caption text
     */
    private var titleText: TextView? = null
    /**
     * Countdown before scrolling to another page after a room finishes
     */
    private var finishJob: Job? = null

    /**
     * Skips one refresh on the next item change after restoring
     */
    private var pendingShow = false

    /**
     * Set when resuming scrolled the banner to the reported live
     */
    private var resumedFromStop = false

    /**
     * Live bean reported by the live room listener, consumed on resume
     */
    private var pendingLiveBean: LiveBean? = null

    /**
     * Time when pendingLiveBean was reported
     */
    private var pendingTimestamp = 0L

    /**
     * Number of countdowns started
     */
    private var finishRetryCount = 0
    /**
     * Status layer shown inside the live view
     */
    private var ecommercePlayerView: LiveCoverLayer? = null
    /**
     * Banner pager listener
     */
    private var pagerListener: PageEventListener? = null
    /**
     * Only pauseBanner clears it, and restoreBanner and refreshBanner set it again; while false,
     * pager events are ignored, showCover hides the cover row, and the view model observer drops
     * requests.
     */
    private var isActiveFlag = true

    /**
     * current direction
     * 1: forward; 0: backward
     */
    private var pageDirection = 1
    /**
     * Page index from the previous onItemChanged; starting at -1 makes the first change count as
     * forward, e.g. a move to page 0 gives pageDirection 1.
     */
    private var lastPosition = -1
    /**
     * Skips the first hide request
     */
    private var skipNextHide = true
    /**
     * Shows the cover shortly after construction
     */
    private val showRunnable = Runnable { showCover(true) }
    /**
     * Livestream state callback processing
     */
    private val liveInnerCallback by lazy { createDataCallback() }
    /**
     * Registers the pager and live-room listeners on the shared controller, joins the scene
     * lifecycle and schedules the first cover.
     */
    init {
        // Builds and caches the listener first, so the createPagerListener call below returns this
        // same instance instead of a second object.
        pagerListener = createPagerListener()
        EcommerceBannerController.setPageListener(createPagerListener())
        // The listener only records the reported bean and its time; onResume consumes them later.
        EcommerceBannerController.liveRoomListener = getLiveCallback()
        // Makes onStop, onResume and onDestroy follow the scene's lifecycle.
        scene?.lifecycle?.addObserver(this)
        // After 100 ms showCover(true) runs; it is the only caller that passes true, so the first
        // cover can use createCoverLayoutParams. onDestroy removes the callback if it has not run
        // yet.
        container?.postDelayed(showRunnable, 100)
    }
    /**
     * Reactivates the banner and binds the last room info
     */
    fun restoreBanner() {
        isActiveFlag = true
        // Makes the next onItemChanged skip refreshLiveStatus, and makes createLiveView post its
        // re-layout to the main handler, because the cached room is bound right here.
        pendingShow = true
        // Replays the view model's last value without refetching; with a null value, bindRoomInfo
        // still plays the focused cell's own live bean if that cell has one.
        val playRequest = viewModel?.observeLiveRoomInfo()?.value
        bindRoomInfo(playRequest)
    }

    /**
     * Refresh browse state
     */
    fun refreshBanner() {
        isActiveFlag = true
        showCover(false)
        val request = viewModel?.observeLiveRoomInfo()?.value
        val focusedCell = EcommerceBannerController.getPrimaryItemView()?.liveData
        // The key compared with request.immersionDetail is roomId for cell_type 33 and anchorId
        // for any other type, the same rule the view model observer uses.
        val focusedLive = if (focusedCell?.cell_type == 33) {
            focusedCell?.liveCell?.streamBean?.liveBean?.let { it.roomId.toString() }
        } else {
            focusedCell?.liveCell?.streamBean?.liveBean?.anchorId.toString()
        }

        // A request for a different live than the focused page makes the focused cell bind fresh
        // through a fetch; a matching one is replayed straight into bindRoomInfo.
        if (!isActiveFlag || request?.immersionDetail != focusedLive) {
            showCurrentCell()
        } else {
            bindRoomInfo(request)
        }
    }

    /**
     * Deactivates the banner and stops playback
     */
    fun pauseBanner() {
        // Stops the stream and hides the player and cover row, leaving the carousel items to show
        // alone until restoreBanner or refreshBanner.
        setBannerStateFlag(flag = true)
        isActiveFlag = false
        UIUtils.setViewVisibility(liveView, View.GONE)
        liveView?.stopLive()
        getPlayer()?.hidePlayingTag()
        // Clearing skipNextHide first makes sure the hide below is not swallowed by the one-time
        // skip in hideCoverViews.
        skipNextHide = false
        hideCoverViews(true)
    }

    /**
     * Shows the current cell again after a short delay when the list has one or three cells
     */
    fun scheduleRefresh() {
        // Runs 500 ms later on the main thread; lists of exactly one or three cells turn looping
        // on and rebind the focused cell, and other sizes only reach the reset check.
        GlobalHandler.getMainHandler().postDelayed({
            if (EcommerceBannerController.getCellList()?.size == 1) {
                EcommerceBannerController.setLooping(true)
                showCurrentCell()
            } else if (EcommerceBannerController.getCellList()?.size == 3) {
                EcommerceBannerController.setLooping(true)
                showCurrentCell()
            }

            // With page scaling off, the banner returns to its start position whatever the list
            // size.
            if (!PageScaleHelper.enabled) {
                EcommerceBannerController.resetToStart()
            }
        }, 500)
    }

    /**
     * Binds the focused banner cell
     */
    fun showCurrentCell() {
        // Does nothing when no page is focused or its data is null; cell_type 34 binds with
        // auto-play off, and every other type binds with it on.
        val cell = EcommerceBannerController.getPrimaryItemView()?.liveData
        cell?.let {
            if (it.cell_type == 34) {
                bindLiveCell(it, false)
            } else {
                bindLiveCell(it, true)
            }
        }
    }

    /**
     * Records the cell for tracker calls, derives the key the view model fetches by, and attaches
     * the observer once; the stream itself starts later, when the observer passes the request to
     * bindRoomInfo.
     */
    private fun bindLiveCell(cell: LVideoCell?, isAutoPlay: Boolean) {
        if (cell == null) return

        currentCell = cell

        // cell_type 34 is keyed by anchorId, and any other type by roomId as text; a missing live
        // bean gives null.
        val roomId: String? = if (cell.cell_type == 34) {
            cell.liveCell?.streamBean?.liveBean?.anchorId
        } else {
            cell.liveCell?.streamBean?.liveBean?.let { it.roomId.toString() }
        }
        // A null, empty or "0" key cannot be fetched, e.g. a cell whose roomId is 0; the live view
        // then shows the server-closed message, which may start the countdown, and no fetch is
        // made.
        if (roomId.isNullOrEmpty() || roomId == "0") {
            createLiveView()
            animateInfoIn()
            getPlayer()?.bind(cell.liveCell?.streamBean?.liveBean, cell)
            val res = AbsPluginApplication.getInst().resources.getString(
                R.string.live_ecommerce_closed_by_server_new
            )
            showFinishText(res)
            // false is passed on as the item fade state, so the status message inside the live
            // view is what the user sees.
            hideCoverViews(false)
            return
        }

        // Without a sourceTag no fetch is made.
        sourceTag?.let { viewModel?.fetchLiveStream(roomId, it, isAutoPlay) }

        // The observer is attached once, on the first bind that finds none; later binds reuse it.
        // A null view model gives null here and skips this.
        if (viewModel?.observeLiveRoomInfo()?.hasObservers() == false) {
            observeViewModel()
        }
    }

    /**
     *关注直播间详情
     */
    private fun observeViewModel() {

        // The observer follows the scene's lifecycle; each PlayRequest is bound only while active
        // and only if its immersionDetail still equals the focused page's key, so a late response
        // for a page already scrolled past is dropped.
        scene?.let {
            viewModel?.observeLiveRoomInfo()?.observe(it, object : Observer<PlayRequest?> {
                override fun onChanged(request: PlayRequest?) {
                    val curFocusOne = EcommerceBannerController.getPrimaryItemView()

                    val focusedLive = if (curFocusOne?.liveData?.cell_type == 33) {
                        curFocusOne?.liveData?.liveCell?.streamBean?.liveBean?.let { bean -> bean.roomId.toString() }
                    } else {
                        curFocusOne?.liveData?.liveCell?.streamBean?.liveBean?.anchorId.toString()
                    }

                    if (isActiveFlag && request?.immersionDetail == focusedLive) {
                        bindRoomInfo(request)
                    }
                }
            })
        }
    }

    /**
     * Bind livestream
     */
    private fun bindRoomInfo(request: PlayRequest?) {
        // Stamps the start of play-to-render timing for this room with elapsedRealtime; the id is
        // null when the request is null.
        val roomId = request?.liveBean?.roomId
        RoomTimingTracker.recordTimestamp("invoke_play_2_render_key", roomId, SystemClock.elapsedRealtime())
        // Makes sure the live view exists, or is brought to front and re-laid out, before any
        // status or stream is shown in it.
        createLiveView()
        val curFocusItem = EcommerceBannerController.getPrimaryItemView()
        val cell = curFocusItem?.liveData

        /**
         * display error and finish tip
         */
        if (request?.title != null) {
            // A non-null title marks an end or error state instead of a playable room: the cover
            // layer is bound to the focused cell's bean, the live view is shown with the matching
            // message, and no stream starts.
            animateInfoIn()
            getPlayer()?.bind(cell?.liveCell?.streamBean?.liveBean, cell)
            getPlayer()?.updateCoverImage()
            // room_finish gives an empty message, so showFinishText counts down to the next page;
            // room_force_close shows the server-closed text; room_prepare shows not-started; any
            // other title shows load failure.
            when (request.title) {
                "room_finish" -> showFinishText("")
                "room_force_close" -> {
                    val res = AbsPluginApplication.getInst().resources.getString(
                            R.string.live_ecommerce_closed_by_server
                    )
                    showFinishText(res)
                }
                "room_prepare" -> getPlayer()?.showNotStarted()
                else -> getPlayer()?.showLoadFailed()
            }
            UIUtils.setViewVisibility(liveView, View.VISIBLE)
            return
        } else {
            val playLiveBean = cell?.liveCell?.streamBean?.liveBean
            // Nothing to play when neither the focused cell nor the request carries a live bean.
            if (playLiveBean == null && request?.liveBean == null) return
            // Start offset is 0 when the cell's own bean is used; otherwise it is the request's
            // startTime if positive, else its liveBean.costTime. E.g. cell bean null, startTime 0
            // and costTime 4200 give 4200.
            val offsetTime = if (playLiveBean != null) {
                0L
            } else if ((request?.startTime ?: 0L) > 0L) {
                request?.startTime ?: 0L
            } else {
                request?.liveBean?.costTime ?: 0L
            }

            // The focused cell's bean wins over the request's.
            val liveInfo = playLiveBean ?: request?.liveBean
            liveInfo?.let {
                // Orientation 2 clips the surface with mode 3, and any other orientation with mode
                // 1.
                if (it.streamOrientation == 2) {
                    liveView?.setClipSurface(3)
                } else {
                    liveView?.setClipSurface(1)
                }

                it.isFromEcommerceBanner = true
                getPlayer()?.bind(it)
                getPlayer()?.updateCoverImage()

                getBannerInfoView()?.bindLiveBean(it)
                // Without an activity the stream does not start, though the cover layer and info
                // view are already bound to the bean.
                val activity = scene?.activity ?: return
                UIUtils.setViewVisibility(liveView, View.VISIBLE)
                val tagName = getPlayer()?.customCover
                // Auto-play and auto-retry on, not resumed, not fullscreen, no background; status
                // events go to liveInnerCallback, which feeds applyRoomStatus and
                // applyPlayerStatus.
                val params = LivePlayParams.LivePlayParamsBuilder()
                        .setLiveData(it)
                        .setAutoPlay(true)
                        .setActivity(activity)
                        .setDataCallback(liveInnerCallback)
                        .setResumed(false)
                        .setFullscreen(false)
                        .setSource(sourceTag)
                        .setPosition(offsetTime)
                        .setShowBackground(false)
                        .setTagName(tagName)
                        .setAutoRetry(true)
                        .build()
                liveView?.startLive(params)
            }
        }
    }

    /**
     * layer size update
     */
    fun refreshViewLayouts() {
        // Reapplies banner-sized params and the current translationX; only the shadow gets the
        // selected, slightly larger size.
        updateViewLayout(liveView, false)
        updateViewLayout(coverImage, false)
        updateViewLayout(shadowLayout, true)
    }

    /**
     * Lazily creates one listener and returns the same instance afterwards; a bean reported while
     * away is kept until onResume reads it.
     */
    fun getLiveCallback(): LiveEventListener? {
        if (liveCallback == null) {
            liveCallback = object : LiveEventListener {
                override fun onLiveBeanChanged(newBean: LiveBean) {
                    pendingLiveBean = newBean
                    pendingTimestamp = SystemClock.elapsedRealtime()
                }

                override fun onLiveFinished() {
                }
            }
        }
        return liveCallback
    }

    /**
     * Banner pager listener
     */
    private fun createPagerListener(): PageEventListener {
        // Returns the cached instance when there is one; onDestroy clears it, so a later call
        // would build a new object.
        pagerListener?.let {
            return it
        }
        pagerListener = object : PageEventListener {
            // Ignored while inactive; otherwise tears the overlay down to plain carousel items:
            // item covers reloaded, shadow and cover row hidden, live view hidden and stopped,
            // info view hidden, countdown cancelled, cover layer reset.
            override fun onReset() {
                if (!isActiveFlag) return

                notifyPlayersReady()
                setBannerStateFlag(true)
                hideShadowLayout()
                hideCoverViews(true)
                UIUtils.setViewVisibility(liveView, View.GONE)
                liveView?.stopLive()
                getBannerInfoView()?.hideBanner()
                finishJob?.cancel()
                getPlayer()?.resetStatus()
            }

            override fun onScaleFinished(isEnabled: Boolean) {
                // After a scale animation with scaling enabled, the cover is shown at banner size
                // and the focused cell is bound, unless roomStatusProvider is showing.
                if (isEnabled) {
                    showCover(false)
                    refreshLiveStatus()
                }
            }

            override fun onItemChanged(newPosition: Int) {
                if (!isActiveFlag) return

                // Direction feeds the finish countdown: moving from page 2 to 3 gives 1 and
                // scrolls next, from 3 to 2 gives 0 and scrolls previous.
                pageDirection = if (newPosition > lastPosition)1 else 0
                lastPosition = newPosition
                showCover(false)
                createShadowLayout()
                // One change after restoreBanner is consumed without binding, because
                // restoreBanner has just bound the cached room.
                if (pendingShow) {
                    pendingShow = false
                } else {
                    refreshLiveStatus()
                }
            }

            override fun onFocusGained() {
                createShadowLayout()
            }

            override fun onFocusLost() {
                hideShadowLayout()
            }
        }

        return pagerListener!!
    }

    /**
     * Created on the first call that finds a scene context, and stays null without one. The text
     * size, alpha, mask and banner settings below are applied only on that creating call, since
     * later calls return early.
     */
    private fun getPlayer(): LiveCoverLayer? {
        val ctx = scene?.sceneContext
        if (ecommercePlayerView != null) {
            return ecommercePlayerView!!
        } else if (ctx != null) {
            ecommercePlayerView = LiveCoverLayer(ctx, null, uiConf)
        }

        ecommercePlayerView?.setTextSize(16)
        ecommercePlayerView?.setTextAlpha(0.7f)
        ecommercePlayerView?.setCoverMaskEnable(false)
        ecommercePlayerView?.setIsBannerLayer(true)
        return ecommercePlayerView
    }

    /**
     * Same lazy pattern without extra setup; createLiveView stacks it inside the live view and
     * hands it to the tracker.
     */
    private fun getBannerInfoView(): EcommerceBannerView? {
        if (infoView != null) return infoView!!

        scene?.sceneContext?.let {
            infoView = EcommerceBannerView(it, null, uiConf)
        }

        return infoView
    }

    private fun createDataCallback(): PureLiveDataCallback {
        return object : PureLiveDataCallback {
            /**
             * Every event reaches the info view first; only ROOM_STATUS and PLAYER_STATUS also
             * change the overlay here.
             */
            override fun handleData(type: DataType, data: Any) {
                getBannerInfoView()?.onDataUpdate(type, data)
                when (type) {
                    DataType.ROOM_STATUS -> applyRoomStatus(data)
                    DataType.PLAYER_STATUS -> applyPlayerStatus(data)
                    else -> {
                    }
                }
            }
        }
    }
    /**
     * Creates or repositions the cover image and loads the focused cell's cover
     */
    private fun showCover(isForce: Boolean) {
        // While inactive the cover row is hidden instead of shown.
        if (!isActiveFlag) {
            hideCoverViews(true)
            return
        }
        // shouldHideBanner hides the row and stops here unless the focused stream orientation is
        // 2, so for other orientations the cover is never created or loaded.
        if (shouldHideBanner()) return
        // The first call creates the cover; isForce picks the first-show params from
        // createCoverLayoutParams, and false picks banner params.
        if (coverImage == null) {
            val ctx = scene?.sceneContext ?: return
            val params = if (isForce) createCoverLayoutParams() else createBannerLayoutParams(false)
            coverImage = AsyncImageView(ctx).apply {
                // Below Lollipop the cover has no rounding and a plain colour placeholder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ec_live_banner_bg_radius_small))
                    setPlaceHolderImage(R.drawable.bg_fake_cover)
                } else {
                    setRoundRadius(0)
                    val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.black)
                    drawable?.let { setPlaceHolderImage(drawable) }?: throw Error(  "drawable is null" )
                }
                translationX = EcommerceBannerController.getItemTranslationX()

                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            }
            // Added hidden; it becomes visible at the end of this method or when its image loads.
            UIUtils.setViewVisibility(coverImage, View.GONE)
            container?.addView(coverImage, -1, params)
        } else {
            // An existing cover is re-laid out; if it is already visible the method stops, so page
            // events do not reload the image.
            updateViewLayout(coverImage, false)
            if (coverImage?.visibility == View.VISIBLE) return
        }
        // The info background, play line and title anchor to this id through ALIGN_BOTTOM and
        // ALIGN_LEFT.
        coverImage?.id = R.id.ecommerce_banner_cover

        val cell = EcommerceBannerController.getPrimaryItemView()?.liveData

        // loadCover must run before the cover is made visible, because it returns early for a
        // visible cover.
        loadCover(cell)
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
    }

    //封面加载
    private fun loadCover(cell: LVideoCell?) {
        cell?.let {
            // A visible cover is left as it is.
            if (coverImage?.visibility == View.VISIBLE) return

            val streamOrientation = it.liveCell?.streamBean?.liveBean?.streamOrientation
            // Orientation 2 binds with arguments 1, 1 and any other with 2, 1; both use the fixed
            // cover size.
            if (streamOrientation != null && 2 == streamOrientation) {
                //横屏逻辑处理
                LVImageBindUtils.bindCover(
                        it,
                        coverImage,
                        1,
                        1,
                        coverWidth,
                        coverHeight,
                        false,
                        object : ControllerListener<ImageInfo> {
                            override fun onSubmit(id: String?, callerContext: Any?) {
                            }

                            override fun onFinalImageSet(
                                    id: String?,
                                    imageInfo: ImageInfo?,
                                    anim: Animatable?
                            ) {
                                // Once the final image is set, the info background and title row
                                // are rebuilt, both left hidden, and showBannerViews shows them
                                // only if the helper is still active and orientation is still 2;
                                // item fade is turned off.
                                UIUtils.setViewVisibility(coverImage, View.VISIBLE)
                                createInfoBackground()
                                createLiveViews()
                                showBannerViews()
                                setBannerStateFlag(false)
                            }

                            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                            }

                            override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                            }

                            // Failures skip building the info background and title row.
                            override fun onFailure(id: String?, throwable: Throwable?) {
                            }

                            override fun onRelease(id: String?) {
                            }
                        })
            } else {
                LVImageBindUtils.bindCover(
                        it,
                        coverImage,
                        2,
                        1,
                        coverWidth,
                        coverHeight,
                        false,
                        object : ControllerListener<ImageInfo> {
                            override fun onSubmit(id: String?, callerContext: Any?) {
                            }

                            override fun onFinalImageSet(
                                    id: String?,
                                    imageInfo: ImageInfo?,
                                    resImpl: Animatable?
                            ) {
                                UIUtils.setViewVisibility(coverImage, View.VISIBLE)
                                createInfoBackground()
                                createLiveViews()
                                showBannerViews()
                                setBannerStateFlag(false)
                            }

                            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                            }

                            override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                            }

                            override fun onFailure(id: String?, throwable: Throwable?) {
                            }

                            override fun onRelease(id: String?) {
                            }
                        })
            }
            // Gray styling from uiConf is applied after binding has been requested.
            uiConf?.let {
                it.applyImageGray(coverImage)
            }
        }
    }

    /**
     * Background under the cover info
     */
    private fun createInfoBackground() {
        // Needs the cover, because it anchors to the cover's id. Built once, 110dp high and as
        // wide as the banner item, aligned to the cover's bottom-left; it is always left GONE
        // here, and showBannerViews makes it visible.
        if (coverImage == null) return
        val ctx = scene?.sceneContext ?: return
        val params: RelativeLayout.LayoutParams
        if (infoBackground == null) {
            params = createBannerLayoutParams(false)
            // Centering is removed so ALIGN_LEFT sets the position; zero margins keep it flush
            // with the cover.
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ecommerce_banner_cover)
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.ecommerce_banner_cover)
            params.leftMargin = 0
            params.topMargin = 0
            params.height = VUIUtils.dp2px(110f)
            val infoDrawable =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ctx.resources?.getDrawable(R.drawable.bg_ecommer_banner_info)
                    } else {
                        ctx.resources?.getDrawable(R.drawable.bg_ecommer_banner_info_no_radius)
                    }
            infoBackground = View(ctx).apply {
                background = infoDrawable
            }
            container?.addView(infoBackground, params)
        }
        UIUtils.setViewVisibility(infoBackground, View.GONE)
    }

    /**
     * Viewing room logo, title text
     */
    private fun createLiveViews() {
        if (coverImage == null) return
        val ctx = scene?.sceneContext ?: return

        // The play line and title are removed and recreated on every call, so each image load
        // rebuilds them with the current focused title.
        container?.removeView(playLine)
        container?.removeView(titleText)
        playLine = null
        titleText = null

        if (playLine == null) {
            val params = RelativeLayout.LayoutParams(VUIUtils.dp2px(16f), VUIUtils.dp2px(16f))
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ecommerce_banner_cover)
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.ecommerce_banner_cover)
            params.bottomMargin = VUIUtils.dp2px(12f)
            params.leftMargin = VUIUtils.dp2px(12f)

            playLine = LineDanceView(ctx).apply {
                applySolidColor(ctx.resources.getColor(R.color.white_90))
            }
            // The title is placed RIGHT_OF this id.
            playLine?.id = R.id.ecommerce_banner_cover_play_line
            container?.addView(playLine, params)
            UIUtils.setViewVisibility(playLine, View.GONE)
        }

        if (titleText == null) {
            val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ecommerce_banner_cover)
            params.addRule(RelativeLayout.RIGHT_OF, R.id.ecommerce_banner_cover_play_line)
            params.bottomMargin = VUIUtils.dp2px(12f)
            params.leftMargin = VUIUtils.dp2px(3f)

            titleText = TextView(ctx).apply {
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ctx.resources.getColor(R.color.white_90))
            }
            container?.addView(titleText, -1, params)
        }
        // The new line stays still; nothing in this code starts its animation.
        playLine?.stopAnimation()
        val title = EcommerceBannerController.getPrimaryItemView()
        val cell = title?.liveData
        titleText?.text = cell?.liveCell?.title
        // The title is 440dp wide for orientation 2 and 140dp otherwise; both views stay GONE
        // until showBannerViews.
        cell?.let {
            if (it.liveCell?.streamBean?.liveBean?.streamOrientation == 2) {
                titleText?.width = VUIUtils.dp2px(440f)
            } else {
                titleText?.width = VUIUtils.dp2px(140f)
            }
            UIUtils.setViewVisibility(titleText, View.GONE)
        } ?: run {
            UIUtils.setViewVisibility(playLine, View.GONE)
            UIUtils.setViewVisibility(titleText, View.GONE)
        }
    }

    private fun createShadowLayout() {
        // Drawn only while the pager holds focus.
        if (!EcommerceBannerController.isPagerFocused()) return

        val shadowLayout = shadowLayout
        // The first call adds a full-size RelativeLayout wrapper to the container and puts the
        // shadow inside it with selected-size params; later calls only re-lay it out.
        if (shadowLayout == null) {
            val ctx = scene?.sceneContext ?: return

            val selectedLayout = RelativeLayout(ctx).apply {
                container?.addView(this, -1, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            val params = createBannerLayoutParams(true)
            this.shadowLayout = ShadowRelativeLayout(ctx).apply {
                uiConf?.let { it.applyBorder(this) }
                setBorderWidth(VUIUtils.dp2px(2f))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ec_live_banner_bg_border_radius))
                } else {
                    setRoundRadius(VUIUtils.dp2px(2f))
                }

                setBackgroundColor(resources.getColor(R.color.ui_transparent))
                isIgnoreStateFocus = true
                // Cannot take focus, and the translation matches the focused item.
                isFocusable = false
                translationX = EcommerceBannerController.getItemTranslationX()
            }
            selectedLayout.addView(this.shadowLayout, -1, params)
        } else {
            updateViewLayout(shadowLayout, true)
        }
        UIUtils.setViewVisibility(this.shadowLayout, View.VISIBLE)
    }

    private fun hideShadowLayout() {
        UIUtils.setViewVisibility(shadowLayout, View.GONE)
    }

    private fun createLiveView() {
        // The first call builds the player from LiveViewFactory and stacks the cover layer and
        // info view inside it; later calls bring it to front and re-lay out it, the cover and the
        // shadow.
        liveView.let {
            if (it == null) {
                val ctx = scene?.sceneContext ?: return
                val params = createBannerLayoutParams(false)
                liveView = PluginServiceLocator.obtainService(LiveViewFactory::class.java)
                        .getLiveVideoView(ctx, null, 0)
                        .apply {
                    isFocusable = false
                    setRadiusValue(VUIUtils.getDimensionPixelSize(R.dimen.ec_live_banner_bg_radius_middle).toFloat())
                    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                    setBackgroundResource(R.color.black)
                    translationX = EcommerceBannerController.getItemTranslationX()
                }
                container?.addView(liveView, -1, params)

                getPlayer()?.let { pl ->
                    liveView?.addView(pl, -1, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }

                getBannerInfoView()?.let { info ->
                    liveView?.addView(info, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    EcommerceBannerTracker.setPromotionProvider(info)
                }
            } else if (pendingShow) {
                GlobalHandler.getMainHandler().post {
                    liveView?.bringToFront()
                    updateViewLayout(liveView, false)
                    updateViewLayout(coverImage, false)
                    updateViewLayout(shadowLayout, true)
                }
            } else {
                liveView?.bringToFront()
                updateViewLayout(liveView, false)
                updateViewLayout(coverImage, false)
                updateViewLayout(shadowLayout, true)
            }
        }

        // Every call leaves the live view transparent; only animateInfoIn brings alpha back to 1,
        // so a started stream stays invisible until a status event calls it.
        liveView?.alpha = 0f
    }

    /**
     * Binds the current cell unless roomStatusProvider blocks it
     */
    private fun refreshLiveStatus() {
        // A null roomStatusProvider, or one not showing, lets the focused cell bind; while it is
        // showing, page events do not start playback.
        if (roomStatusProvider == null || !roomStatusProvider.isShowing) {
            showCurrentCell()
        }
    }

    /**
     * Layout params for the cover created on first show
     */
    private fun createCoverLayoutParams(): RelativeLayout.LayoutParams {
        val focusedLive = EcommerceBannerController.getPrimaryItemView()
        // Width is 2.8 times the unscaled item width, and height is item height times
        // needScaleYSize; both are 0 with no focused page.
        val width = focusedLive?.let { EcommerceBannerController.getItemWidth() * 2.8f } ?: 0f
        val height = focusedLive?.let {
            EcommerceBannerController.getItemHeight() * focusedLive.needScaleYSize
        } ?: 0f
        val params = RelativeLayout.LayoutParams(width.toInt(), height.toInt())

        // Top is 119.5dp or 102dp by SwitchState, plus 1dp, minus half the amount the scaled
        // height exceeds the item height, e.g. scaled 320px over 300px raises it 10px.
        var top = if (SwitchState.INSTANCE.isEnabled) {
            VUIUtils.dp2px(119.5f)
        } else {
            VUIUtils.dp2px(102f)
        }
        top += VUIUtils.dp2px(1f)
        top -= (EcommerceBannerController.getScaledItemHeight() - EcommerceBannerController.getItemHeight()) / 2

        params.setMargins(VUIUtils.dp2px(4f), top, 0, 0)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        return params
    }

    private fun updateViewLayout(view: View?, isSelected: Boolean) {
        view?.let {
            // Replaces the params entirely, so rules or margins set elsewhere are not kept;
            // translationX follows the item's current offset.
            it.layoutParams = createBannerLayoutParams(isSelected)
            it.translationX = EcommerceBannerController.getItemTranslationX()
        }
    }

    /**
     * Live Room State
     */
    private fun applyRoomStatus(data: Any) {
        // Every room status first fades the live view in. Finish shows an empty message, which
        // starts the countdown, and reports the cell as not focused to the tracker.
        animateInfoIn()
        if (data == RoomStatus.ROOM_FINISH) {
            showFinishText("")
            EcommerceBannerTracker.setFocusedCell(false, currentCell)
        } else if (data == "room_force_close") {
            val res = AbsPluginApplication.getInst().resources.getString(
                    R.string.live_ecommerce_closed_by_server
            )
            showFinishText(res)
        } else if (data == RoomStatus.ROOM_ANCHOR_LEAVING) {
            getPlayer()?.showAnchorLeave()
        } else if (data == RoomStatus.ROOM_ENTER_FAILED) {
            liveView?.stopLive()
            getPlayer()?.showLoadFailed()
            EcommerceBannerTracker.setFocusedCell(false, currentCell)
        } else if (data == RoomStatus.ROOM_ANCHOR_BACK) {
            getPlayer()?.hideAllViews()
        }
    }

    /**
     * Livestream Play Status
     */
    private fun applyPlayerStatus(data: Any) {
        // PREPARED clears the overlay and shows the live view, but alpha stays as it is.
        if (data == PureLivePlayerStatus.PREPARED) {
            getPlayer()?.hideAllViews()
            UIUtils.setViewVisibility(liveView, View.VISIBLE)
        } else if (data == PureLivePlayerStatus.ERROR) {
            // ERROR stops the stream, shows failure, then the finish countdown, and reports the
            // cell as not focused.
            animateInfoIn()
            liveView?.stopLive()
            getPlayer()?.showLoadFailed()
            showFinishText("")
            EcommerceBannerTracker.setFocusedCell(false, currentCell)
        } else if (data == PureLivePlayerStatus.LOADING) {
            animateInfoIn()
            getPlayer()?.showLoading()
        } else if (data == PureLivePlayerStatus.RESUME) {
            // RESUME resets finishRetryCount, so after a successful playback as many countdowns as
            // there are cells can start again.
            finishRetryCount = 0
            animateInfoIn()
            getPlayer()?.hideAllViews()
            getPlayer()?.showPlayingTag()
            EcommerceBannerTracker.setFocusedCell(true, currentCell)
        }
    }

    private fun showFinishText(msg: String) {
        // Shows the message inside the live view and stops the stream, then may start a countdown
        // to another page.
        UIUtils.setViewVisibility(liveView, View.VISIBLE)
        getPlayer()?.showStatusMessage(msg)
        liveView?.stopLive()

        // A running countdown is cancelled first, so at most one finishJob runs.
        if (finishJob != null && finishJob!!.isActive) finishJob?.cancel()
        // Countdowns are capped at the list size since the last RESUME, e.g. with 4 cells a fifth
        // finish in a row only shows the message; a null list gives a cap of 0, and a one-cell
        // list never counts down.
        if (finishRetryCount >= EcommerceBannerController.getCellList()?.size ?: 0) return
        if (EcommerceBannerController.getCellList()?.size == 1) return

        finishRetryCount += 1
        finishJob = sharedMainScope.launch {
            // Ticks 3, 2, 1 one second apart, showing the next-page count for an empty message or
            // repeating the message otherwise, then scrolls in the last direction moved, about
            // three seconds after the finish.
            for (i in 3 downTo 1) {
                if (!isActiveFlag)
                    finishJob?.cancel()

                if (TextUtils.isEmpty(msg)) getPlayer()?.showAutoPlayNext(i)
                else getPlayer()?.showStatusMessage(msg)
                delay(1000)
            }
            if (pageDirection == 1)
                EcommerceBannerController.scrollToNext()
            else
                EcommerceBannerController.scrollToPrevious()
        }
    }

    /**
     * Stops the stream, drops the scene and listener, stops auto-scroll and looping, removes the
     * cover row and the pending showRunnable, and cancels the scope, which also ends any
     * countdown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        liveView?.alpha = 0f
        liveView?.stopLive()
        scene = null
        pagerListener = null
        EcommerceBannerController.stopAutoScroll()
        EcommerceBannerController.setLooping(false)

        container?.let { layout ->
            layout.removeView(titleText)
            layout.removeView(coverImage)
            layout.removeView(playLine)
            layout.removeView(infoBackground)
            layout.removeCallbacks(showRunnable)
        }
        infoView = null
        ecommercePlayerView = null
        container = null
        titleText = null
        coverImage = null
        playLine = null
        liveView = null
        shadowLayout = null
        infoBackground = null

        finishRetryCount = 0
        sharedMainScope.cancel()
    }

    /**
     * Pause Play Status
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        finishJob?.let {
            if (it.isActive) {
                it.cancel()
                getPlayer()?.showStatusMessage()
            }
        }
        liveView?.alpha = 0f
        liveView?.setClipSurface(0)
        liveView?.stopLive()
    }

    /**
     * Return to play
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Nothing happens while inactive or while page scaling is off.
        if (!isActiveFlag) return
        if (!PageScaleHelper.enabled) return

        setBannerStateFlag(flag = true)
        // A bean reported while away is handed to the controller and tracked with the time it was
        // reported.
        pendingLiveBean?.let { bean ->
            EcommerceBannerController.assignLineOrder(bean)
            EcommerceBannerTracker.trackReturnBanner(sourceTag, bean, pendingTimestamp)
        }
        // If that bean is not the focused live, the cover row is hidden, the banner scrolls to the
        // bean and asks for focus, and nothing is bound here; otherwise the focused cell is bound
        // directly. The bean is consumed either way.
        if (pendingLiveBean != null && !EcommerceBannerController.isCurrentLive(pendingLiveBean)) {
            hideCoverViews(true)
            EcommerceBannerController.scrollToLive(pendingLiveBean)
            resumedFromStop = true
            EcommerceBannerController.requestPagerFocus()
        } else {
            showCurrentCell()
        }
        pendingLiveBean = null
        // Restores clip mode 1 after onStop set 0.
        liveView?.setClipSurface(1)
    }

    private fun animateInfoIn() {
        // On normal devices the live view fades from 0 to 1 over 100 ms and the cover row hides
        // when the fade ends; on lower devices alpha jumps to 1 and the row hides at once. Either
        // way the live view ends up above the cover.
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            liveView?.let { view ->
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).also {
                    it.duration = 100
                    it.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            hideCoverViews(false)
                        }

                        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                            super.onAnimationEnd(animation, isReverse)
                            hideCoverViews(false)
                        }
                    })
                }.start()
            }
        } else {
            liveView?.alpha = 1f
            hideCoverViews(false)
        }
        liveView?.bringToFront()
    }

    /**
     * Toggles the fade state of the banner items
     */
    private fun setBannerStateFlag(flag: Boolean) {
        // Every fade change in this helper goes through here.
        EcommerceBannerController.setItemsFadeVisible(flag)
    }

    private fun notifyPlayersReady() {
        // Asks the primary item to load its blurred cover and the secondary to refresh its cover
        // when the overlay is torn down.
        val primaryItemView = EcommerceBannerController.getPrimaryItemView()
        val secondaryItemView = EcommerceBannerController.getSecondaryItemView()
        primaryItemView?.loadBlurCover()
        secondaryItemView?.refreshCover()
    }

    /**
     * Enable cover and title
     */
    private fun showBannerViews() {
        // Checked again because the image can finish loading after pauseBanner, or after focus has
        // moved to a page with another orientation.
        if (!isActiveFlag) return

        if (shouldHideBanner()) return
        UIUtils.setViewVisibility(infoBackground, View.VISIBLE)
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
        UIUtils.setViewVisibility(titleText, View.VISIBLE)
        UIUtils.setViewVisibility(playLine, View.VISIBLE)
    }

    /**
     * Returns true and hides the cover views unless the focused stream orientation is 2
     */
    private fun shouldHideBanner(): Boolean {
        // A null orientation counts as not 2, so the row is hidden and true returned.
        val cell = EcommerceBannerController.getPrimaryItemView()?.liveData
        val streamOrientation = cell?.liveCell?.streamBean?.liveBean?.streamOrientation
        if (streamOrientation != null && 2 == streamOrientation) {
            return false
        }
        hideCoverViews(true)
        return true
    }

    private fun hideCoverViews(flag: Boolean) {
        // skipNextHide starts true, so the first hide after construction is skipped once; that
        // call or pauseBanner clears it. The flag is passed on as the item fade state.
        if (skipNextHide) {
            skipNextHide = false
            return
        }
        UIUtils.setViewVisibility(coverImage, View.GONE)
        UIUtils.setViewVisibility(titleText, View.GONE)
        UIUtils.setViewVisibility(playLine, View.GONE)
        UIUtils.setViewVisibility(infoBackground, View.GONE)

        setBannerStateFlag(flag = flag)
    }

    private fun createBannerLayoutParams(isSelected: Boolean): RelativeLayout.LayoutParams {
        // Selected (shadow) params are 1dp wider and 1.5dp taller than the scaled item, with top
        // +0.5dp and no left margin; unselected ones are the scaled width, +0.5dp height, top +1dp
        // and left 3.5dp.
        val width = if (isSelected) {
            EcommerceBannerController.getScaledItemWidth() + VUIUtils.dp2px(1f)
        } else {
            EcommerceBannerController.getScaledItemWidth()
        }
        val height = if (isSelected) {
            EcommerceBannerController.getScaledItemHeight() + VUIUtils.dp2px(1.5f)
        } else {
            EcommerceBannerController.getScaledItemHeight() + VUIUtils.dp2px(0.5f)
        }
        val params = RelativeLayout.LayoutParams(width, height)

        var top =
                if (SwitchState.INSTANCE.isEnabled) VUIUtils.dp2px(119.5f)
                else VUIUtils.dp2px(102f)
        if (!isSelected) {
            top += VUIUtils.dp2px(1f)
        } else {
            top += VUIUtils.dp2px(0.5f)
        }
        val left = if (!isSelected) {
            VUIUtils.dp2px(3.5f)
        } else {
            0
        }
        // E.g. with SwitchState off, scaled height 320px and item height 300px, the unselected top
        // is dp(102) + dp(1) - 10.
        top -= (EcommerceBannerController.getScaledItemHeight() - EcommerceBannerController.getItemHeight()) / 2
        params.setMargins(left, top, 0, 0)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        return params
    }
}
