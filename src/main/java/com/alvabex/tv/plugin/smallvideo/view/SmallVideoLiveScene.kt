/*
 * Plays one live room full screen as an ad scene, with the owner's avatar, name and watch count
 * and a commodity card that carries a purchase code. Lifecycle callbacks drive playback: each
 * onResume starts the live view, each onPause stops it. The player feeds status, room, user-count
 * and shopping events back through dataCallback, and those events update the overlay layer and the
 * card. Commodity details and codes are requested from StreamFeedPresenter, which answers through
 * the FeedPlayView overrides; each answer is checked against currentCommodity. Shared time fields,
 * where zero means "not running", pair each show or start with its hide or stop so that durations
 * and the one-minute watch event get reported.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureShoppingData
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.layer.LayerCallback
import com.alvabex.tv.plugin.common.business.live.layer.LiveStatusLayer
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.BreathAvatarView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.smallvideo.utils.SmallVideoLiveAdReporter
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The bean passed to the constructor is only a default; onViewCreated replaces it with the one
 * carried in the activity intent, if there is one.
 */
class SmallVideoLiveScene(
    private var liveBean: SmallVideoLiveAdBean = SmallVideoLiveAdBean()
) : TvBaseScene(), FeedPlayView {

    /**
     * This override and the next two are empty because the scene has no countdown or feed list to
     * show.
     */
    override fun showLoading4() {
    }

    override fun showCountDown(msg: String, count: Int) {
    }

    override fun showFeedItems(
        list: List<BaseFeedItemBean>,
        count: Int,
        hasMore: Boolean
    ) {
    }

    /**
     * Hides the purchase code only when promotionId matches the shown commodity, so a late answer
     * for an earlier commodity cannot clear the current card. The code-hidden event is logged only
     * if the card is on screen.
     */
    private fun clearCommodity(promotionId: String?) {
        if (isCurrentCommodity(promotionId)) {
            if (mCommodityDetailCardView.visibility == View.VISIBLE) {
                EcomLiveLogger.reportSaleCodeShow(liveBean, currentCommodity?.commodity, false)
            }
            // A null tag leaves the card with no commodity bound to its code until showTitle or
            // showSubtitle sets one again.
            mCommodityDetailCardView.setTag(null)
            mCommodityDetailCardView.hideCode()
        }
    }

    private lateinit var mRootView: View

    private lateinit var mLiveVideoView: LivePlayerView
    private lateinit var mLottieView: AutoHideLottieView
    private lateinit var mBreathAvatarView: BreathAvatarView
    private lateinit var mAivBg: AsyncImageView
    private lateinit var mOwnerName: TextView
    private lateinit var mWatchCount: TextView
    private lateinit var mCommodityDetailCardView: CommodityDetailCardView
    private lateinit var mLiveLayer: LiveStatusLayer
    private lateinit var mOwnerInfo: View

    /**
     * Decode size for the blurred background cover.
     */
    private val coverWidth = VUIUtils.dp2px(225f)
    private val coverHeight = VUIUtils.dp2px(126f)
    private val avatarSize = VUIUtils.dp2px(50f)

    private val createTime = System.currentTimeMillis()
    /**
     * The presenter receives this scene as its view, and results for commodity and code requests
     * come back through the overrides below.
     */
    private val feedPresenter = StreamFeedPresenter(this)

    /**
     * Holds the pending Lottie replay, so onPause and a finished room can cancel it.
     */
    private var exitJob: Job? = null
    /**
     * All coroutines here run on this main scope, and onDestroyView cancels them together.
     */
    private val mScope by lazy { MainScope() }
    /**
     * statsJob, delayElapsed, segmentStartTime and playedDuration together measure watch time
     * toward the one-minute event. Example: 20 s are watched and the scene pauses, so
     * playedDuration becomes 20000 and the next PREPARED waits only 40 s.
     */
    private var statsJob: Job? = null
    private var delayElapsed = false
    private var segmentStartTime = 0L
    private var playedDuration = 0L

    /**
     * Commodity shown on the card; its promotionId is the key that code callbacks must match.
     */
    private var currentCommodity: CommodityDetailInfoBean? = null

    /**
     * Lazy, so the animator is built on first use, after onCreateView has bound the card view it
     * animates.
     */
    private val mShowCardAnimator by lazy { createCardAnimator() }
    /**
     * Card show time on elapsedRealtime; 0 means no card interval is open.
     */
    private var commodityShowTime = 0L
    /**
     * Wall-clock time the purchase code became visible; 0 means no exposure is being timed.
     */
    private var commodityExposeTime = 0L
    private var lastWatchCountTime = 0L
    /**
     * Makes the render event fire once per scene instance, even when PREPARED arrives again after
     * a resume or refresh.
     */
    private var renderReported = false
    private var playStartTime = 0L

    /**
     * Sends each player event to a handler by type, and other types are ignored. The handlers take
     * the payload as Any and match it against SDK constants.
     */
    private val dataCallback = object : PureLiveDataCallback {
        override fun handleData(dataType: DataType, data: Any) {
            when (dataType) {
                DataType.PLAYER_STATUS -> handlePlayerStatus(data)
                DataType.ROOM_STATUS -> handleRoomStatus(data)
                DataType.USER_COUNT -> handleUserCount(data)
                DataType.SHOPPING -> handleShopping(data)
                else -> {
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching, and the scene framework adds the returned root
        // itself.
        mRootView = inflater.inflate(R.layout.layout_live_video_scene, container, false)

        activity?.let {
            // The player view comes from the service locator rather than the layout. It is added
            // after the inflated children and stays INVISIBLE until the player reports PREPARED.
            mLiveVideoView = PluginServiceLocator.obtainService(LiveViewFactory::class.java)
                .getLiveVideoView(it, null, 0).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        VUIUtils.dp2px(303.5f),
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    visibility = View.INVISIBLE
                }
            (mRootView as? ViewGroup)?.addView(mLiveVideoView)
        }

        mLottieView = mRootView.findViewById(R.id.lottie_view)
        mBreathAvatarView = mRootView.findViewById(R.id.breath_avatar)
        mAivBg = mRootView.findViewById(R.id.live_bg)
        mOwnerName = mRootView.findViewById(R.id.name)
        mWatchCount = mRootView.findViewById(R.id.watch_count)
        mCommodityDetailCardView = mRootView.findViewById(R.id.card_view)
        mLiveLayer = mRootView.findViewById(R.id.live_layer)
        mOwnerInfo = mRootView.findViewById(R.id.layout_owner_info)

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the binding below, because every field read from liveBean here depends
        // on the intent bean.
        loadLiveBeanFromIntent()

        val coverUrl = LiveDataParser.replaceImageHost(liveBean.coverImage?.url)
        // Despite its name this holds the blur radius from settings, passed as the post-processor
        // strength.
        val blurUrl = PluginSettings.inst().mLiveBlurRadius.get().toInt()
        mAivBg.loadWithPostprocessor(coverUrl, coverWidth, coverHeight, blurUrl)

        val avatarUrl = LiveDataParser.replaceImageHost(liveBean.ownerAvatarUrl?.url)

        // With an empty URL the avatar is left unbound instead of loading an empty address.
        if (avatarUrl.isNotEmpty()) {
            ImageBinder.bindDirectUrl(
                mBreathAvatarView.avatarView,
                avatarUrl,
                avatarSize,
                avatarSize
            )
        }

        mOwnerName.text = liveBean.ownerName
        mWatchCount.text = formatWatchCount(liveBean.watchCount)
        mLiveLayer.setStatusTexts(liveBean.ownerName, avatarUrl, coverUrl)
        // The refresh button on the status layer restarts playback with the same bean.
        mLiveLayer.setOnRefreshClickListener(object : LayerCallback {
            override fun onLayerEvent() {
                mLiveLayer.showLoading()
                playLive(liveBean)
            }
        })

        setupLottie()

        // Reported once per view creation, while playLive runs again on every resume.
        SmallVideoLiveAdReporter.instance.reportLivePlay(liveBean)
    }

    override fun onResume() {
        super.onResume()
        // Low-end devices skip the breathing avatar and the Lottie animation.
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            mBreathAvatarView.startBreathing()
            mLottieView.playAnimation()
        }
        playLive(liveBean)
    }

    override fun onPause() {
        super.onPause()
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            mBreathAvatarView.stopBreathing()
            exitJob?.cancel()
        }
        // segmentStartTime is 0 when no segment is open, so a pause before PREPARED or a second
        // pause adds nothing.
        if (!delayElapsed && segmentStartTime != 0L) {
            // Adds the time of the current segment only while the one-minute report is still
            // pending, so the next segment's delay is shortened by it.
            playedDuration += System.currentTimeMillis() - segmentStartTime
            segmentStartTime = 0L
        }
        // Cancelling here keeps the one-minute event from firing while paused; the next PREPARED
        // starts the job again with the shorter remaining delay.
        statsJob?.cancel()
        mLiveVideoView.stopLive()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        feedPresenter.reset()
        // Cancels the watch-time job, the pending Lottie replay and any delayed pop after a
        // finished room.
        mScope.cancel()
        mShowCardAnimator.cancel()
        mBreathAvatarView.clearAnimatorListeners()
        mLottieView.cancelAnimation()
        mLiveVideoView.visibility = View.GONE
        // Exit duration counts from construction of the scene, not from playback start.
        SmallVideoLiveAdReporter.instance.reportExit(
            liveBean,
            System.currentTimeMillis() - createTime
        )
    }

    private fun setupLottie() {
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            UIUtils.setViewVisibility(mLottieView, View.GONE)
            return
        }
        // The composition's images load from this assets folder. The listener schedules each
        // replay after the previous run ends.
        mLottieView.setAnimation(R.raw.lottie_live_present)
        mLottieView.imageAssetsFolder = "lottie_live_present"
        mLottieView.addAnimatorListener(DelayedPlayListener())
    }

    /**
     * Starts or restarts playback. The elapsedRealtime timestamp is stored for the room under a
     * fixed key, and playStartTime is kept for the play_consume value computed at PREPARED.
     */
    private fun playLive(bean: SmallVideoLiveAdBean) {
        RoomTimingTracker.recordTimestamp(
            "invoke_play_2_render_key",
            bean.roomId,
            SystemClock.elapsedRealtime()
        )
        playStartTime = System.currentTimeMillis()

        // The cover and loading indicator cover the gap until PREPARED or an error arrives.
        mLiveLayer.loadBlurCover()
        mLiveLayer.showLoading()

        // Autoplay from position 0 with dataCallback attached, so every player event from this
        // session reaches the handlers above.
        mLiveVideoView.startLive(
            LivePlayParams.LivePlayParamsBuilder()
                .setLiveData(bean)
                .setAutoPlay(true)
                .setActivity(activity)
                .setResumed(false)
                .setPosition(0L)
                .setDataCallback(dataCallback)
                .setFullscreen(true)
                .setShowBackground(false)
                .build()
        )
    }

    /**
     * Zero or negative counts give an empty string, so the label shows nothing.
     */
    private fun formatWatchCount(count: Long): String {
        return if (count > 0) "${count}人观看中" else ""
    }

    private fun handlePlayerStatus(data: Any) {
        when (data) {
            PureLivePlayerStatus.LOADING -> {
                mLiveLayer.showLoading()
            }

            // The first frame is ready: the player is revealed, the cover fades, and the commodity
            // for this room is requested. The presenter's answer arrives in updateCommodity.
            PureLivePlayerStatus.PREPARED -> {
                mLiveVideoView.visibility = View.VISIBLE
                mLiveLayer.fadeOutCover()
                mLiveLayer.hideLoading()
                showOwnerInfo()

                feedPresenter.loadCommodityDetail(liveBean.id, liveBean.ownerId)
                SmallVideoLiveAdReporter.instance.reportEnter(liveBean)

                // Once the one-minute event has fired, delayElapsed stays true and no more jobs
                // start. Before that, each PREPARED cancels a pending job so only one runs.
                if (!delayElapsed) {
                    statsJob?.cancel()
                    // Reports once one minute of watching has accumulated across pauses.
                    statsJob = mScope.launch {
                        segmentStartTime = System.currentTimeMillis()
                        // The delay shrinks by the time already watched; if playedDuration reaches
                        // 60000, delay returns at once.
                        delay(60000L - playedDuration)
                        SmallVideoLiveAdReporter.instance.reportLiveWatchOneMinute(
                            liveBean,
                            System.currentTimeMillis() - createTime
                        )
                        delayElapsed = true
                    }
                }
                if (!renderReported) {
                    renderReported = true
                    reportRenderEvent(
                        packPlayConsume = System.currentTimeMillis() - playStartTime
                    )
                }
            }

            PureLivePlayerStatus.RESUME -> {
                mLiveLayer.hideLoading()
            }

            // On a player error the card and owner info are hidden, and only the refresh callback
            // restarts playback.
            PureLivePlayerStatus.ERROR -> {
                mLiveLayer.showLiveFailed()
                hideCommodityCard()
                hideOwnerInfo()
            }
        }
    }

    /**
     * Fires the select_video_to_render event. Callers pass only packPlayConsume, so total_duration
     * equals play_consume while info_consume stays 0.
     */
    private fun reportRenderEvent(
        category: String = "small_video_live_ad",
        packInfoConsume: Long = 0L,
        packPlayConsume: Long
    ) {
        val params = JSONObject()
        try {
            params.put("total_duration", packInfoConsume + packPlayConsume)
            params.put("category_name", category)
            params.put("is_fullscreen", 1)
            params.put("info_consume", packInfoConsume)
            params.put("video_type", "live_video")
            params.put("play_consume", packPlayConsume)
            // is_new_user is added only when the boot flag is known, so a null result leaves the
            // field out.
            LaunchTraceUtils.isNewUserBoot()?.let {
                params.put("is_new_user", if (it) 1 else 0)
            }
        } catch (e: JSONException) {
        }
        AppLogCompat.onEventV3("select_video_to_render", params)
    }

    private fun handleRoomStatus(data: Any) {
        when (data) {
            RoomStatus.ROOM_ANCHOR_LEAVING -> {
                mLiveLayer.showAnchorLeave()
                hideCommodityCard()
                hideOwnerInfo()
            }

            // After a finished room, playback stops, the Lottie replay is cancelled and the scene
            // pops itself after 3 s. If the view is destroyed first, cancelling mScope drops the
            // pop.
            RoomStatus.ROOM_FINISH -> {
                mLiveVideoView.stopLive()
                mLiveLayer.showLiveFinished()
                hideCommodityCard()
                hideOwnerInfo()
                exitJob?.cancel()
                mScope.launch {
                    delay(3000)
                    navigationScene?.pop()
                }
            }

            RoomStatus.ROOM_ENTER_FAILED -> {
                mLiveVideoView.stopLive()
                mLiveLayer.showLiveFailed()
                hideCommodityCard()
                hideOwnerInfo()
            }

            // The anchor is back, so the overlay clears. The commodity card is not restored here;
            // it returns when a shopping event or the next PREPARED reloads it.
            RoomStatus.ROOM_ANCHOR_BACK -> {
                mLiveLayer.hideStatusLayer()
                mLiveLayer.fadeOutCover()
                showOwnerInfo()
            }
        }
    }

    /**
     * Throttles label updates to one per second. Example: counts at 0 ms, 400 ms and 1100 ms after
     * the first update, so the 400 ms one is dropped and the 1100 ms one is shown. Non-Long or
     * non-positive payloads are ignored.
     */
    private fun handleUserCount(data: Any) {
        if (data is Long) {
            if (data > 0 && (lastWatchCountTime == 0L || System.currentTimeMillis() - lastWatchCountTime >= 1000L)) {
                lastWatchCountTime = System.currentTimeMillis()
                mWatchCount.text = formatWatchCount(data)
            }
        }
    }

    private fun handleShopping(data: Any) {
        when (data) {
            // Each listed change reloads the commodity. Only ShoppingUpdateType values survive the
            // cast, so PureShoppingData events pass null and the card is fully rebound.
            PureShoppingData.CREATE_OR_UPDATE, PureShoppingData.AUCTION_STATUS_CHANGE, ShoppingUpdateType.PRICE, ShoppingUpdateType.SOLD_OUT, ShoppingUpdateType.CAMPAIGN, ShoppingUpdateType.PRODUCT, ShoppingUpdateType.PRODUCT_CHANGE -> feedPresenter.loadCommodityDetail(
                liveBean.id,
                liveBean.ownerId,
                    data as? ShoppingUpdateType
            )

            // Clearing currentCommodity after hiding the card means late code callbacks for it no
            // longer match.
            PureShoppingData.CANCEL ->{
                hideCommodityCard()
                currentCommodity = null
            }
        }
    }

    /**
     * Ignores answers without a commodity. prev keeps the outgoing commodity so a code exposure
     * still open for it can be closed before a new code is requested.
     */
    override fun updateCommodity(
        commodityDetailInfo: CommodityDetailInfoBean,
        commodityId: Long,
        liveType: ShoppingUpdateType?
    ) {
        if (commodityDetailInfo.commodity != null) {
            val link = EcomLiveLogger.appendEntranceInfo(
                commodityDetailInfo.action?.blankUrl,
                liveBean.id?.toString(),
                liveBean.logExtra
            )
            val prev = currentCommodity
            currentCommodity = commodityDetailInfo
            updateCommodityCard(commodityDetailInfo, liveType)

            // Without a link there is no code to show, so the code area is hidden while the rest
            // of the card stays.
            if (link.isNullOrEmpty()) {
                mCommodityDetailCardView.hideCode()
            } else {
                // A new code is requested only when the card reports the link needs one. The
                // feature setting chooses a code from loadQrCode or a short URL from loadShortUrl.
                if (mCommodityDetailCardView.shouldReloadQr(link)) {
                    if (mCommodityDetailCardView.visibility == View.VISIBLE && commodityExposeTime != 0L) {
                        val duration = System.currentTimeMillis() - commodityExposeTime
                        commodityExposeTime = 0L
                        EcomLiveLogger.reportSaleCodeDuration(liveBean, prev?.commodity, duration)
                    }
                    if (PluginSettings.inst().mEnableCommodityDouyinCode.enable()) {
                        feedPresenter.loadQrCode(link)
                    } else {
                        feedPresenter.loadShortUrl(link)
                    }
                    mCommodityDetailCardView.showQrLoading()
                }
            }
        }
    }

    private fun updateCommodityCard(data: CommodityDetailInfoBean, liveType: ShoppingUpdateType?) {
        // Partial updates touch only the changed part of the card; a null or other type rebinds
        // everything.
        when (liveType) {
            ShoppingUpdateType.PRICE -> mCommodityDetailCardView.updatePrice(data)
            ShoppingUpdateType.SOLD_OUT, ShoppingUpdateType.PRODUCT -> mCommodityDetailCardView.updateSoldOutState(data)
            ShoppingUpdateType.CAMPAIGN  -> mCommodityDetailCardView.bindTopIcon(data)
            else -> mCommodityDetailCardView.setCommodityInfoData(data)
        }
        EcomLiveLogger.reportShowProduct(liveBean, data.commodity)
        // An alpha below 1 means the card is hidden or still animating in, so this counts as a new
        // appearance. The zero checks stop a repeated update from logging the entrance or code
        // show twice.
        if (mCommodityDetailCardView.alpha != 1.0f) {
            if (commodityShowTime == 0L) {
                commodityShowTime = SystemClock.elapsedRealtime()
                EcomLiveLogger.reportProductEntranceShow(liveBean, data.commodity)
            }
            if (mCommodityDetailCardView.isQrLoaded && commodityExposeTime == 0L) {
                commodityExposeTime = System.currentTimeMillis()
                EcomLiveLogger.reportSaleCodeShow(liveBean, data.commodity, true)
            }
        }
        showCommodityCard()
    }

    /**
     * Binds a code only for the commodity now shown, and starts the exposure timer if the card is
     * already visible and no timer is running.
     */
    override fun showTitle(qrCodeString: String, commodityId: String?) {
        if (isCurrentCommodity(commodityId)) {
            if (mCommodityDetailCardView.visibility == View.VISIBLE && commodityExposeTime == 0L) {
                EcomLiveLogger.reportSaleCodeShow(liveBean, currentCommodity?.commodity, true)
                commodityExposeTime = System.currentTimeMillis()
            }
            mCommodityDetailCardView.setTag(commodityId)
            mCommodityDetailCardView.loadQrImage(qrCodeString)
        }
    }

    /**
     * The message goes to clearCommodity as a promotion id, so it clears the code only if it
     * equals the current commodity's id.
     */
    override fun showToast(msg: String?) {
        clearCommodity(msg)
    }

    /**
     * Same matching and exposure timing as showTitle, but the code image is built from a short
     * URL.
     */
    override fun showSubtitle(shortUrl: String, commodityId: String?, subtitleCommodityId: String?) {
        if (isCurrentCommodity(commodityId)) {
            if (mCommodityDetailCardView.visibility == View.VISIBLE && commodityExposeTime == 0L) {
                EcomLiveLogger.reportSaleCodeShow(liveBean, currentCommodity?.commodity, true)
                commodityExposeTime = System.currentTimeMillis()
            }
            mCommodityDetailCardView.setTag(commodityId)
            mCommodityDetailCardView.loadQrCodeBitmap(shortUrl)
        }
    }

    override fun showError(error: String?) {
        clearCommodity(error)
    }

    /**
     * Empty because loading and error states come from the player layer, not from the presenter.
     */
    override fun showLoading() {
    }

    override fun showError() {
    }

    override fun showEmpty() {
    }

    override fun hideLoading() {
    }

    private fun isCurrentCommodity(commodityId: String?): Boolean {
        // Compares as strings because the promotion id is stored as a number. A null id or a
        // missing commodity never matches.
        return commodityId != null && commodityId == currentCommodity?.commodity?.promotionId?.toString()
    }

    /**
     * Scales from 70 % and fades in over 180 ms with ease-out.
     */
    private fun createCardAnimator(): ObjectAnimator {
        val sx = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1.0f)
        val sy = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1.0f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
        return ObjectAnimator.ofPropertyValuesHolder(mCommodityDetailCardView, sx, sy, alpha).apply {
            interpolator = EaseInterpolator(EaseInterpolator.OUT)
            duration = 180L
        }
    }

    /**
     * Does nothing while already animating or visible, so commodityShowTime keeps its first value
     * until the card is hidden.
     */
    private fun showCommodityCard() {
        if (mShowCardAnimator.isRunning) {
            return
        }
        if (mCommodityDetailCardView.visibility == View.VISIBLE) {
            return
        }
        commodityShowTime = SystemClock.elapsedRealtime()
        // Low-end devices show the card without animation.
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            UIUtils.setViewVisibility(mCommodityDetailCardView, View.VISIBLE)
        } else {
            mCommodityDetailCardView.alpha = 0f
            UIUtils.setViewVisibility(mCommodityDetailCardView, View.VISIBLE)
            mShowCardAnimator.start()
        }
    }

    /**
     * Cancelling a running animator first keeps a late animation from reaching the card after it
     * is hidden. Durations are reported only when the card was really visible.
     */
    private fun hideCommodityCard() {
        if (mShowCardAnimator.isRunning) {
            mShowCardAnimator.cancel()
        }
        if (mCommodityDetailCardView.visibility != View.VISIBLE) {
            return
        }
        UIUtils.setViewVisibility(mCommodityDetailCardView, View.GONE)
        EcomLiveLogger.reportGoodsCardDuration(
            liveBean,
            currentCommodity?.commodity,
            SystemClock.elapsedRealtime() - commodityShowTime
        )
        // If no code was exposed, commodityExposeTime is zero and no duration is reported.
        if (commodityExposeTime != 0L) {
            EcomLiveLogger.reportSaleCodeDuration(
                liveBean,
                currentCommodity?.commodity,
                System.currentTimeMillis() - commodityExposeTime
            )
        }
        // Both timers go back to 0 so the next appearance starts fresh intervals.
        commodityExposeTime = 0L
        commodityShowTime = 0L
    }

    /**
     * The Lottie view hides together with the owner info, and showOwnerInfo brings both back.
     */
    private fun hideOwnerInfo() {
        UIUtils.setViewVisibility(mLottieView, View.GONE)
        UIUtils.setViewVisibility(mOwnerInfo, View.GONE)
    }

    private fun showOwnerInfo() {
        UIUtils.setViewVisibility(mLottieView, View.VISIBLE)
        UIUtils.setViewVisibility(mOwnerInfo, View.VISIBLE)
    }

    /**
     * The bean is read from a Bundle nested under the same key inside the intent extras. If it is
     * missing or of another type, the constructor's bean stays.
     */
    private fun loadLiveBeanFromIntent() {
        (activity?.intent?.extras?.getBundle("live_bean")?.getSerializable("live_bean") as? SmallVideoLiveAdBean)?.let {
            liveBean = it
        }
    }

    // Replays the present animation ten seconds after each run ends.
    inner class DelayedPlayListener : AnimatorListenerAdapter() {
        /**
         * Each end of the animation schedules a replay ten seconds later into exitJob, which
         * onPause, a finished room and onDestroyView can cancel.
         */
        override fun onAnimationEnd(animation: Animator) {
            exitJob = mScope.launch {
                delay(10000)
                mLottieView.playAnimation()
            }
        }
    }
}
