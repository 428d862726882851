/*
 * Shows a product card over a video player as a layer: player events set a display state,
 * refreshWithDelay turns that state into delayed show tasks or fade-outs, and those tasks build,
 * attach and fade in either a big entrance card or a small end card. Each show looks up the
 * current stream bean and binds its product to the card. When the product's stored open id differs
 * from the current union id, a coroutine reloads the product detail and rebinds both cards.
 * Display state, the autoDismiss flag, both cards, the animators and a bitmask of sent reports are
 * shared by these paths, and release clears the load, the pending tasks and both cards.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.trailer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.dataplatform.app_framework.Experiments
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.support.TagLogger
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.StreamCategoryUtils
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.utility.logEventV3
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider
import com.alvabex.tv.plugin.tvbase.scene.SceneProvider
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class EcTrailerLayer : BaseVideoLayer() {
    /**
     * Target state set by handleVideoEvent and onCreateView; refreshWithDelay reads it, and
     * isShowing reports it rather than the real visibility of any card.
     */
    private var displayState = DISPLAY_DISMISSED

    /**
     * Gate for both delayed tasks: when false, refreshWithDelay schedules nothing, and a task
     * already posted does nothing when it runs, so cards stay hidden until an event sets it back
     * to true.
     */
    private var autoDismiss = true
    /**
     * Current product-detail load; updateProductInfo cancels it before starting another, and
     * release cancels it, so only one fetch is in flight at a time.
     */
    private var loadJob: Job? = null
    private val scope = MainScope()
    /**
     * Posted through the layer handler by refreshWithDelay and removed again by
     * removeEntranceView; it checks the flag once more because the flag may change during the
     * delay.
     */
    private val showEntranceTask: Runnable = Runnable {
        if (autoDismiss) {
            showEntrance()
        }
    }

    private val showEndCardTask: Runnable = Runnable {
        if (autoDismiss) {
            showEndCard()
        }
    }
    /**
     * Both cards are created lazily on first show, kept for reuse, and set to null only by their
     * remove methods, which forces a new card on the next show.
     */
    private var endCardView: TrailerCardViews.TrailerCard? = null
    private var entranceView: TrailerCardViews.TrailerCard? = null
    /**
     * Bitmask of REPORTED_SHOW (1), REPORTED_CLICK (2) and REPORTED_SHOW_PRODUCT (4). Nothing in
     * this class clears it, so each event is logged at most once per layer instance.
     */
    private var reportedFlags = 0

    /**
     * Kept so that a new fade in the same direction can cancel the one still running on the shared
     * field.
     */
    private var fadeOutAnimator: ObjectAnimator? = null

    private var fadeInAnimator: ObjectAnimator? = null

    private val mAccountService = PluginServiceLocator.obtainService(LoginService::class.java)

    private val loggerLazy = lazy { TagLogger.forTag("zyy_event") }
    private val logger: TagLogger
        get() = loggerLazy.value

    override fun onCreateView(context: Context, inflater: LayoutInflater): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        // A new view starts in end-card mode, and after 150 ms the end card is shown if
        // autoDismiss is still true.
        displayState = DISPLAY_SHOW_END_CARD
        refreshWithDelay(150)
        return super.onCreateView(context, inflater)
    }

    /**
     * This overload does the same as the inflater one, so the layer behaves the same whichever
     * creation path the host calls.
     */
    override fun onCreateView(context: Context): MutableMap<View, RelativeLayout.LayoutParams> {
        displayState = DISPLAY_SHOW_END_CARD
        refreshWithDelay(150)
        return super.onCreateView(context)
    }

    override fun onRegister(host: ILayerHost?) {
        super.onRegister(host)
    }

    override fun onUnregister(host: ILayerHost?) {
        // Release runs before the base class unregisters, so pending tasks and card views are
        // cleared while the handler and containers are still reachable.
        release()
        super.onUnregister(host)
    }

    override fun getZIndex(): Int {
        // The stacking order of this layer among the others comes from the enum constant's
        // ordinal.
        return IVideoLayerType.LAYER_TYPE_EC_TRAILER.ordinal
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        logger.info("收到消息 type = ${event?.type}")
        // Each matching branch sets a target state and then calls refreshWithDelay, except 101,
        // which tears everything down at once with no fade. Types not listed fall through
        // untouched, and the base class always gets the event afterwards.
        when (event?.type) {
            10068, 112 -> {
                displayState = DISPLAY_SHOW_END_CARD
                refreshWithDelay(150)
            }

            10041 -> {
                displayState = DISPLAY_SHOW_ENTRANCE
                refreshWithDelay(150)
            }

            101 -> {
                displayState = DISPLAY_DISMISSED
                release()
            }

            10067 -> {
                displayState = DISPLAY_SHOW_ENTRANCE
                refreshWithDelay(150)
            }

            // 10124 and 10123 both turn auto-show back on and aim for the entrance; 10123 waits
            // 300 ms instead of 150.
            10124 -> {
                autoDismiss = true
                displayState = DISPLAY_SHOW_ENTRANCE
                refreshWithDelay(150)
            }

            // With autoDismiss false, refreshWithDelay in the dismissed state only fades out
            // visible cards, and later show events schedule nothing until the flag is set to true
            // again.
            10125 -> {
                autoDismiss = false
                displayState = DISPLAY_DISMISSED
                refreshWithDelay(150)
            }

            10093 -> {
                displayState = DISPLAY_DISMISSED
                autoDismiss = false
                refreshWithDelay(150)
            }

            10123 -> {
                autoDismiss = true
                displayState = DISPLAY_SHOW_ENTRANCE
                refreshWithDelay(300)
            }
        }
        return super.handleVideoEvent(event)
    }

    /**
     * Unlike a fade-out, this cancels the load and detaches both cards, so the next show rebuilds
     * them.
     */
    private fun release() {
        loadJob?.cancel()
        removeEntranceView()
        removeEndCardView()
    }

    private fun removeEntranceView() {
        handler?.removeCallbacks(showEntranceTask)
        (entranceView?.getItemView()?.parent as? ViewGroup)?.removeView(entranceView?.getItemView())
        entranceView = null
    }

    private fun removeEndCardView() {
        handler?.removeCallbacks(showEndCardTask)
        (endCardView?.getItemView()?.parent as? ViewGroup)?.removeView(endCardView?.getItemView())
        endCardView = null
    }

    /**
     * For the entrance card a missing view returns early; the end-card branch has no such return.
     * Alpha is set to 1 before animating so the fade always starts fully opaque, and the view is
     * marked invisible only when the animation ends.
     */
    private fun fadeOutView(isEndCard: Boolean) {
        fadeOutAnimator?.cancel()
        val view = if (isEndCard) {
            endCardView?.getItemView()
        } else {
            entranceView?.getItemView() ?: return
        }
        view?.alpha = 1f
        fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(150)
        fadeOutAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view?.let { setVisible(it, false) }
            }
        })
        fadeOutAnimator?.start()
    }

    /**
     * The alpha is reset to 0 and the view made visible before the 300 ms animation starts, so the
     * card never flashes at full opacity.
     */
    private fun fadeInView(isEndCard: Boolean) {
        fadeInAnimator?.cancel()
        val view = if (isEndCard) {
            endCardView?.getItemView()
        } else {
            entranceView?.getItemView() ?: return
        }
        view?.alpha = 0f
        view?.let { setVisible(it, true) }
        fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300)
        fadeInAnimator?.start()
    }

    private fun showEntrance() {
        fadeInView(false)
        reportVideoOver()
        if (entranceView == null) {
            // The card variant follows the experiment value: 1 gives BigCard1, 2 gives BigCard2,
            // and anything else, null included, gives BigCard3.
            entranceView = when (ectrailerLayerTypeExp) {
                1 -> TrailerCardViews.TrailerBigCard1(layerRootContainer)
                2 -> TrailerCardViews.TrailerBigCard2(layerRootContainer)
                else -> TrailerCardViews.TrailerBigCard3(layerRootContainer)
            }
            entranceView?.getItemView()?.also {
                addView2Host(it, layerMainContainer, createLayoutParams())
            }
        } else if (entranceView?.getItemView()?.parent != layerMainContainer) {
            entranceView?.getItemView()?.also {
                (it.parent as? ViewGroup)?.removeView(it)
                addView2Host(it, layerMainContainer, createLayoutParams())
            }
        }
        // Showing the entrance also logs the automatic click and show-product events, each once by
        // reportedFlags, and only when a stream bean exists.
        val bean = PlayProgressHelper.instance.getStreamBean(getPlayEntity())
        updateProductInfo(bean?.productInfo, bean?.group_id, false)
        bean?.also {
            reportEntranceClick(it)
            reportShowProduct(it)
        }
    }

    override fun isShowing(): Boolean {
        return displayState != DISPLAY_DISMISSED
    }

    /**
     * Does nothing without a group id. The id sent in the request is the union id only when the
     * user is logged in and the login UI is showing, otherwise an empty string. The result
     * replaces the bean's product info, its open id is set to the openId argument, and both cards
     * are rebound.
     */
    suspend fun fetchProductInfo(group_id: Long?, openId: String?) {
        group_id ?: return
        mAccountService?.stopLoginFlow()
        val isLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin
        val newOpenId = if (isLogin && mAccountService?.isLoginShowing == true) {
            DyTokenManager.instance.unionId.also {
                logger.info("open_id is $it")
            }
        } else {
            ""
        }

        val bean = PlayProgressHelper.instance.getStreamBean(getPlayEntity())
        val smallVideoProvider =
            PluginServiceLocator.obtainService(SmallVideoDetailProvider::class.java)
        // The continuation goes straight to the provider, so the coroutine resumes with whatever
        // detail the provider passes back, or null.
        val detail = suspendCoroutineUninterceptedOrReturn<StreamBean?> { c -> smallVideoProvider.getSmallVideoDetailInfo(
            group_id,
            newOpenId,
            StreamCategoryUtils.isPersonalCategory(
                bean?.businessModel?.category_name ?: ""
            ), c
        ) }
        bean?.productInfo = detail?.productInfo
        bean?.productInfo?.setOpenId(openId)

        entranceView?.bind(detail?.productInfo, bean, false)
        endCardView?.bind(detail?.productInfo, bean, true)
    }

    /**
     * The delay applies only to the show tasks; fade-outs start at once. For example, with the
     * state DISPLAY_SHOW_ENTRANCE, autoDismiss true and the entrance hidden, any pending entrance
     * task is replaced by one that runs after 150 ms, and a visible end card fades out now.
     */
    private fun refreshWithDelay(delayTime: Long) {
        when (displayState) {
            DISPLAY_DISMISSED -> {
                // A card counts as visible only if it exists and its view is VISIBLE, so a card
                // already faded out is not faded again.
                if (isCardVisible(entranceView)) {
                    fadeOutEntranceView()
                }

                if (isCardVisible(endCardView)) {
                    fadeOutEndCardView()
                }
            }

            DISPLAY_SHOW_ENTRANCE -> {
                dismissScene()
                if (autoDismiss && !isCardVisible(entranceView)) {
                    // Removing the task before posting keeps a single pending show when events
                    // arrive in quick succession.
                    handler?.removeCallbacks(showEntranceTask)
                    handler?.postDelayed(showEntranceTask, delayTime)
                }

                if (isCardVisible(endCardView)) {
                    fadeOutEndCardView()
                }
            }

            DISPLAY_SHOW_END_CARD -> {
                dismissScene()
                if (autoDismiss && !isCardVisible(endCardView)) {
                    handler?.removeCallbacks(showEndCardTask)
                    handler?.postDelayed(showEndCardTask, delayTime)
                }

                if (isCardVisible(entranceView)) {
                    fadeOutEntranceView()
                }
            }
        }
    }

    /**
     * Despite the name, this hands the current scene to the ad service whenever the context
     * provides one; it is called before either card is shown.
     */
    private fun dismissScene() {
        val scene = (context as? SceneProvider)?.getCurrentScene()
        scene?.also {
            PluginServiceLocator.obtainService(AdService::class.java).attachScene(it)
        }
    }

    private fun fadeOutEntranceView() {
        fadeOutView(false)
    }

    private fun fadeOutEndCardView() {
        fadeOutView(true)
    }

    private fun reportVideoOver() {
        mAccountService.reportLoginEvent("video_over")
    }

    /**
     * A null card or a null view yields false.
     */
    private fun isCardVisible(card: TrailerCardViews.TrailerCard?): Boolean {
        return card?.getItemView()?.visibility == View.VISIBLE
    }

    /**
     * If the current union id differs from the product's stored open id, including when
     * productInfo is null, any running load is cancelled and a new fetch starts. The new id is
     * written at once so repeat calls with the same id only rebind. Otherwise only the card being
     * shown is rebound with the existing info.
     */
    private fun updateProductInfo(
        productInfo: ProductInfo?,
        groupId: Long?,
        isEndCard: Boolean
    ) {
        val openId = DyTokenManager.instance.unionId
        if (openId != productInfo?.getOpenId()) {
            loadJob?.cancel()
            loadJob = scope.launch {
                fetchProductInfo(groupId, openId)
            }
            productInfo?.setOpenId(openId)
        } else if (isEndCard) {
            endCardView?.bind(
                productInfo,
                PlayProgressHelper.instance.getStreamBean(getPlayEntity()),
                true
            )
        } else {
            entranceView?.bind(
                productInfo,
                PlayProgressHelper.instance.getStreamBean(getPlayEntity()),
                false
            )
        }
    }

    private fun showEndCard() {
        reportVideoOver()
        if (endCardView == null) {
            // The end card is always the small variant, whatever the experiment value.
            endCardView = TrailerCardViews.TrailerSmallCard(layerRootContainer)
            endCardView?.getItemView()?.also {
                addView2Host(it, layerMainContainer, createLayoutParams())
            }
        } else if (endCardView?.getItemView()?.parent != layerMainContainer) {
            endCardView?.getItemView()?.also {
                (it.parent as? ViewGroup)?.removeView(it)
                addView2Host(it, layerMainContainer, createLayoutParams())
            }
        }

        // Unlike showEntrance, the fade-in runs after the card is created and attached, so the new
        // card fades in on its first show.
        fadeInView(true)
        val bean = PlayProgressHelper.instance.getStreamBean(getPlayEntity())
        updateProductInfo(bean?.productInfo, bean?.group_id, true)
        bean?.also {
            reportEntranceShow(it)
        }
    }

    private fun reportEntranceShow(bean: StreamBean) {
        if (reportedFlags and REPORTED_SHOW != 0) {
            return
        }
        logger.info("product_entrance_show report")
        reportedFlags = reportedFlags or REPORTED_SHOW
        logEventV3("tobsdk_livesdk_product_entrance_show") {
            addCommonStreamBeanProductInfoParams(bean)
        }
    }

    private fun reportEntranceClick(bean: StreamBean) {
        if (reportedFlags and REPORTED_CLICK != 0) {
            return
        }
        logger.info("product_entrance_click report")
        reportedFlags = reportedFlags or REPORTED_CLICK
        logEventV3("tobsdk_livesdk_product_entrance_click") {
            addCommonStreamBeanProductInfoParams(bean)
            putString("click_area", "auto")
            putString("tmp_ecmo_type", "new")
        }
    }

    private fun reportShowProduct(bean: StreamBean) {
        if (reportedFlags and REPORTED_SHOW_PRODUCT != 0) {
            return
        }
        logger.info("show_product report")
        reportedFlags = reportedFlags or REPORTED_SHOW_PRODUCT
        logEventV3("tobsdk_livesdk_show_product") {
            addCommonStreamBeanProductInfoParams(bean)
            putString("source_page", buildEnterFrom(bean))
        }
    }

    /**
     * Builds the fields shared by all three report events. follow_status is "1" only when the
     * author's isFollow is true and "0" otherwise. enter_from joins the category name and impr
     * type with an underscore, without buildEnterFrom's empty check, so a null impr type appears
     * as the text null.
     */
    fun JsonObjectBuilder.addCommonStreamBeanProductInfoParams(streamBean: StreamBean) {
        putString("EVENT_ORIGIN_FEATURE", "TEMAI")
        val logPb = streamBean.getLog_pb()
        putString("impr_id", logPb?.getImpr_id())
        val authorInfo = streamBean.getUser_info()
        putString("author_id", authorInfo?.user_id)
        putString("group_id", streamBean.group_id.toString())
        putString(
            "follow_status", when (authorInfo?.isFollow == true) {
                true -> FOLLOW_STATUS_FOLLOW
                false -> FOLLOW_STATUS_CANCEL_FOLLOW
            }
        )
        putString("product_id", streamBean.productInfo?.getProductId()?.toString())
        putString("commodity_id", streamBean.productInfo?.getCommodityId())
        putString("commodity_type", streamBean.productInfo?.getCommodityType())
        putString("ecom_group_type", "video")
        putString("enter_from", "${streamBean.businessModel.category_name}_${logPb?.getImpr_type()}")
        putString("ecom_entrance_form", "video_product_card")
        putString("request_id", streamBean.businessModel.requestId)
        putString("category_name", streamBean.businessModel.category_name)
        putString("log_extra", "")
        putString("cid", "")
        putString("is_other_channel", "non_effective_ad")
        // Records whether a linked account is currently available at the time of logging, not when
        // the card was shown.
        putString("is_authorization", if (DyTokenManager.isAccountAvailable()) "authorization" else "no_authorization")
        putString("enter_from_merge", streamBean.businessModel.category_name)
        putString("_param_live_platform", "live")
        streamBean.getLog_pb()?.toJsonObject()?.let { putJsonObject("log_pb", it) }
        // The block id and name come from the playback tracker's most recent entry, read when the
        // event is built.
        putLong("block_id", PlaybackTracker.instance.getLastId())
        putString("block_name", PlaybackTracker.instance.getLastName())
    }

    private fun createLayoutParams(): android.widget.RelativeLayout.LayoutParams =
        android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * For example, category "feed" with impr type "x" gives "feed_x", while a null or empty impr
     * type gives just "feed".
     */
    private fun buildEnterFrom(bean: StreamBean): String {
        val imprType = bean.getLog_pb().getImpr_type()
        return if (imprType.isNullOrEmpty()) {
            bean.businessModel.category_name
        } else {
            "${bean.businessModel.category_name}_${imprType}"
        }
    }

    /**
     * These are the event types the layer declares to the player; 115, 10052 and 10051 are listed
     * but have no branch in handleVideoEvent, so only the base class acts on them.
     */
    override fun getSupportEvents(): ArrayList<Int> {
        return arrayListOf<Int>().apply {
            add(115)
            add(10068)
            add(10041)
            add(10067)
            add(10052)
            add(10051)
            add(10093)
            add(10123)
            add(10124)
            add(10125)
            add(101)
            add(112)
        }
    }

    companion object {
        /**
         * Read once on first use and then cached in the companion, so every layer in the process
         * uses the same card variant.
         */
        val ectrailerLayerTypeExp: Int? by lazy { Experiments.getECTrailerExperiment(true) }

        /**
         * The three display states are compared by value only; their numbers carry no other
         * meaning.
         */
        private const val DISPLAY_DISMISSED = 0

        private const val DISPLAY_SHOW_ENTRANCE = 1

        private const val DISPLAY_SHOW_END_CARD = 2

        /**
         * Distinct powers of two, so each flag is one bit of reportedFlags and can be tested and
         * set on its own.
         */
        private const val REPORTED_SHOW = 1

        private const val REPORTED_CLICK = 2

        private const val REPORTED_SHOW_PRODUCT = 4

        private const val FOLLOW_STATUS_FOLLOW = "1"

        private const val FOLLOW_STATUS_CANCEL_FOLLOW = "0"
    }
}
