/*
 * Shows a card over a playing video once enough of it has been watched, and hides the card after a
 * set time. The card is considered only when the stream bean has homo_lvideo_info and playback is
 * full screen or immersive page play. Progress events (type 200) drive both the show check and the
 * hide check, and other event types reset or hide the card. The card is either shown directly or
 * handed to PopViewManager, which uses canShow, getPriority, showPopView and dismissPopView. The
 * fields lastStreamBean, startWatchedDuration and lastShowTime are shared by all of these paths.
 */
package com.alvabex.tv.plugin.feed.layer.card

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.login.LoginService
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class CardVideoLayer : BaseVideoLateInitLayer(), PopViewItem {
    /**
     * Looked up on first use, without locking.
     */
    private val popViewService by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(PopViewManager::class.java)
    }
    /**
     * Created in onCreateView; hideCard and isShowing check isInitialized before touching it.
     */
    private lateinit var layout: KzpCardLayer
    //记录第一次观看时的观看时长
    private var startWatchedDuration = 0
    /**
     * Stays null if the lookup throws, and canShowCard then treats it as no ad playing.
     */
    private var cardService: AdService? = null
    /**
     * The stream the card was last shown for; the card is not shown again while the current bean
     * equals it.
     */
    private var lastStreamBean: StreamBean? = null
    /**
     * True until the first qualifying progress event records a baseline; event 115 sets it true
     * again.
     */
    private var needRecordDuration = true
    /**
     * Read once, when the layer is constructed.
     */
    private var usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()
    /**
     * Wall-clock millis of the last showCard call, used to time how long the card stays up.
     */
    private var lastShowTime = 100000L

    override fun onCreateView(context: Context, inflater: LayoutInflater): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        layout = KzpCardLayer(context)
        if (usePopViewManager) {
            // When the card is dismissed under the manager, this layer is passed to
            // popViewService.show.
            layout.setOnDismissListener(object : PopViewItem.PopViewDoneCallback {
                override fun onCompleted() {
                    popViewService.show(this@CardVideoLayer)
                }
            })
        }
        layout.setVideoLayer(this)
        // A failed lookup is swallowed and leaves cardService null.
        try {
            cardService =
                PluginServiceLocator.obtainService(AdService::class.java)
        } catch (e: Exception) {
        }

        // The card starts hidden and appears only through showCard.
        UIUtils.setViewVisibility(layout, View.GONE)
        return mutableListOf(Pair(layout, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )))
    }

    private val supportEvents = SupportEventList()
    override fun getSupportEvents(): ArrayList<Int> = supportEvents

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {

        when (event.type) {
            104 -> {
                val streamBean = getStreamBean()
                streamBean?.let {
                    // Clearing lastStreamBean lets a later return to the earlier stream show the
                    // card again, but only for cell types 0, 321 and 49.
                    if (streamBean != lastStreamBean
                        && (streamBean.cell_type == 0
                                || streamBean.cell_type == 321
                                || streamBean.cell_type == 49)
                    ) {
                        //重置上次展示的视频
                        lastStreamBean = null
                    }
                }
            }
            //观看时长达到配置时间后展示卡片，展示超过配置时长后隐藏
            200 -> {
                val bean = getStreamBean()
                if (bean?.getHomo_lvideo_info() != null){
                    if (getVideoStateInquirer().isFullScreen || getStreamBean()?.isImmersivePagePlay() == true){
                        // The threshold counts from this baseline. With a baseline of 30000 ms and
                        // mKzpCardShowTime of 10, the card shows once watchedDuration reaches
                        // 40000.
                        if (needRecordDuration) {
                            startWatchedDuration = getVideoStateInquirer().watchedDuration
                            needRecordDuration = false
                        }
                        // The braceless if wraps only the inner if. When the card is shown, the
                        // early return skips the hide check for that event.
                        if (getStreamBean() != lastStreamBean && !isShowing)
                            if (getVideoStateInquirer().watchedDuration >= (startWatchedDuration + (PluginSettings.inst().mKzpCardShowTime.get().toInt() * 1000))) {
                                showIfAllowed(getStreamBean())
                                return super.handleVideoEvent(event)
                            }

                        // With mKzpCardShowDuration of 5, the card hides once 5000 ms of
                        // wall-clock time have passed since lastShowTime.
                        if (isShowing && System.currentTimeMillis() - lastShowTime
                            >= PluginSettings.inst().mKzpCardShowDuration.get().toInt() * 1000
                        )
                            hideCard()
                    }
                }
            }

            // Hides the card, re-arms the baseline and resets lastShowTime.
            115 -> {
                hideCard()
                needRecordDuration = true
                lastShowTime = -1L
            }

            10070 -> hideCard()
            300 ->{
                if (event is FullScreenChangeEvent) {
                    if (!event.isFullScreen){
                        // Compares against false, so a missing stream bean does not hide the card
                        // here.
                        if(getStreamBean()?.isImmersivePagePlay() == false){
                            hideCard()
                        }
                    }
                }

            }
        }
        return super.handleVideoEvent(event)
    }

    /**
     * Also used as the lock id for the anti-addiction controller and as the key for SizeHolder.
     */
    override fun getZIndex() = IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal

    /**
     * The manager calls this when it is this item's turn.
     */
    override fun showPopView() = showCard(getStreamBean())

    /**
     * Needs a bean, no card already showing, and canShowCard to pass.
     */
    private fun showIfAllowed(streamBean: StreamBean?) {
        if (streamBean != null && !isShowing && canShowCard()) {
            if (usePopViewManager) {
                popViewService.remove(this)
            } else {
                showCard(streamBean)
            }
        }
    }

    private fun showCard(streamBean: StreamBean?) {
        streamBean
            ?.also {
                // Timestamp and lastStreamBean are set before the layout shows, so the hide timer
                // and the repeat guard apply at once.
                lastShowTime = System.currentTimeMillis()
                if (!::layout.isInitialized) initLayer()
                lastStreamBean = streamBean
                layout.setData(it)
                layout.showLayer()
                PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).controller.lockLayer(zIndex)
                SizeHolder.instance.postSize(zIndex, 0)
            }
    }

    override fun dismissPopView() {
        hideCard()
    }

    private fun hideCard() {
        if (::layout.isInitialized) {
            // Both the layout and the layer's own inited() must be ready before hiding.
            if (inited()) {
                layout.hide()
            }
        }
    }

    private fun canShowCard(): Boolean {
        // With no AdService, an ad is treated as not playing.
        val showing = cardService?.isAdPlaying ?: false
        // Returns false outside full screen unless the bean is in immersive page play.
        if (!videoStateInquirer.isFullScreen && getStreamBean()?.isImmersivePagePlay() != true){
            return false
        }
        // Also returns false if any of the six listed layers is showing, an ad is playing, or the
        // login service's global view is up.
        if (!isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            && !isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
            && !isLayerShowing(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal)
            && !isLayerShowing(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal)
            && !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal)
            && !isLayerShowing(IVideoLayerType.LAYER_TYPE_INVALID_WATCH.ordinal)
            && !showing
            && !PluginServiceLocator.obtainService(LoginService::class.java)
                .globalViewManager
                .isViewShowing()
        ) {
            return true
        }
        return false
    }

    /**
     * Returns false before the layout exists.
     */
    override fun isShowing() =
        if (::layout.isInitialized) layout.visibility == View.VISIBLE else false

    private fun getStreamBean(): StreamBean? {
        // Null when the bundle, the "streamBean" key, or a StreamBean value is missing.
        val bean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
            ?: return null

        return bean
    }

    override fun getPriority() = PopViewPriority.KZP_LAYER

    /**
     * Uses the same gate as the progress handler, plus canShowCard, for the manager's checks.
     */
    override fun canShow(): Boolean {
        if (getStreamBean() != lastStreamBean && !isShowing) {
            if (getVideoStateInquirer().watchedDuration >= startWatchedDuration + (PluginSettings.inst().mKzpCardShowTime.get().toInt() * 1000) && canShowCard())
                return true
        }
        return false
    }

    /**
     * Event types this layer registers for. handleVideoEvent branches only on 104, 200, 115, 10070
     * and 300; the rest fall through to super.
     */
    private class SupportEventList : ArrayList<Int>() {
        init {
            add(300)
            add(601)
            add(104)
            add(115)
            add(10041)
            add(10043)
            add(10044)
            add(200)
            add(10048)
            add(10049)
            add(10050)
            add(10007)
            add(10051)
            add(10052)
            add(10070)
        }
    }
}
