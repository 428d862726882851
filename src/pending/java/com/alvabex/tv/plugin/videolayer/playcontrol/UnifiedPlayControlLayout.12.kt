package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.application.framework.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.vip.IVipService
import com.alvabex.tv.plugin.service.common.PlayerViewController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.HotTopicAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.RecommendAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import org.json.JSONObject

class UnifiedPlayControlLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler,
    LongVideoCallback, PlayControlView {
    companion object

    private var searchEnabled = false

    private lateinit var titleView: MiddleImageTextView
    private lateinit var coverImage: ImageView
    private lateinit var halfBgView: View
    private lateinit var contentView2: View
    private lateinit var mWholeForeground: View

    private lateinit var mFunctionHeaderView: View
    private lateinit var mTvVideoTitle: FocusedTextView
    private lateinit var progressIcon: AppCompatImageView
    private lateinit var mProgressBar: TvFullScreenProgressBar
    private lateinit var mFunctionContainer: LinearLayout
    private lateinit var mBtnDigg: LottieCommonButton
    private lateinit var mBtnFav: LottieCommonButton
    private lateinit var mBtnDisLike: CommonButton
    private lateinit var mBtnIncentiveFree: CommonButton
    private lateinit var mBtnPurchase: CommonButton
    private lateinit var mBtnFollow: FamiliarCommonButton
    private lateinit var mBtnDDC: CommonButton
    private lateinit var mBtnGoSet: CommonButton
    private lateinit var mBtnGoMore: CommonButton
    private lateinit var mBtnGoMoreLeft: CommonButton
    private lateinit var mBtnGoMoreRight: CommonButton
    private lateinit var mBtnGoResolution: CommonButton
    private lateinit var mBtnGoSetRight: CommonButton
    private lateinit var mBtnSearch: CommonButton
    private lateinit var mBtnAuthorPage: CommonButton
    private var btnHotTopic: CommonButton? = null
    private lateinit var mBtnGoSetLeft: CommonButton

    private lateinit var controlStateHandler: PlayListAdapter
    private lateinit var controlActionHandler: HotTopicAdapter
    private lateinit var controlEventHandler: RecommendAdapter
    private lateinit var categoryPlayList: PlayListAdapter
    private lateinit var extraItem: PlayListAdapter
    private var items: List<PlayControlState> = ArrayList()
    private var primaryState: PlayControlState = PlayControlState()
    private var guessLikeItem: PlayControlState = PlayControlState()

    private val authorService: AuthorService =
        ServiceManager.getService(AuthorService::class.java)
    private val actionService: StreamSceneFactory =
        ServiceManager.getService(StreamSceneFactory::class.java)
    private val actionService2: StreamActionService =
        ServiceManager.getService(ActionComponents::class.java)
            .streamActionService
    private val teenagerService: TeenagerDialogController =
            ServiceManager.getService(TeenagerService::class.java).dialogController

    private val mEnableResolution = false

    private val mEnableGoMore = false


    private val isMenuShowPlay: Boolean = false


    private val halfBgEnabled: Boolean = false


    private var streamBean: StreamBean? = null

    /**
     * A stream counts as an ad if any of the four ad flags is set. With no stream bound, this is
     * false.
     */
    private val isAdStream: Boolean
        get() {
            streamBean?.let {
                return it.isTopview || it.isFeedAd || it.isEcommerceAd || it.isNormalFeedAd
            }
            return false
        }

    /**
     * Fades the full-screen foreground out when focus enters the header or the function row, and
     * back in when it moves to any other group. The alpha checks skip the work when the foreground
     * is already at the target value. On low-end devices the alpha is set at once instead of
     * animated, which saves a 200 ms animation.
     */
    private fun updateWholeForeground(viewGroup: ViewGroup, show: Boolean) {
        if (show) {
            // Only a fully opaque foreground is faded out. If a previous 200 ms fade is still
            // running, the alpha is in between and this call does nothing.
            if (mWholeForeground.alpha == 1f) {
                if (viewGroup == mFunctionHeaderView || viewGroup == mFunctionContainer) {
                    if (PlayerLocalDefaultSettings.isLowerDevice()) {
                        mWholeForeground.alpha = 0f
                    } else {
                        mWholeForeground.animate().alpha(0f).setDuration(200)
                    }
                }
            }
        } else {
            if (mWholeForeground.alpha == 0f) {
                // Both the function container and the header view keep the foreground hidden. Only
                // focus moving to some other group brings it back to full alpha.
                if (viewGroup != mFunctionContainer) {
                    if (viewGroup != mFunctionHeaderView) {
                        if (PlayerLocalDefaultSettings.isLowerDevice()) {
                            mWholeForeground.alpha = 1f
                        } else {
                            mWholeForeground.animate().alpha(1f).setDuration(200)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every control from the current stream and does nothing while streamBean is null.
     * For ad streams the title, function row, settings, more, search and hot-topic buttons are
     * hidden, and the interaction, detail and navigation bindings are skipped. The common,
     * author-page and incentive bindings run either way.
     */
    private fun refreshPlayControls(){
        streamBean?.let {
            val businessModel = it.businessModel
            // Search needs the channel switch on, no teenager dialog showing, and a business model
            // that is not radical incentive. A stream without a business model therefore never
            // enables search.
            searchEnabled = ChannelUtils.isSearchEnabled()
                    && !teenagerService.isShowing()
                    && businessModel != null && !businessModel.isRadicalIncentive
            if (isAdStream) {
                setFunctionBtnVisible(View.GONE)
            } else {
                setFunctionBtnVisible(View.VISIBLE)
                bindInteractionButtons()
                bindDetailButtons()
                bindNavigationButtons()
            }
            hideAuthorPage()
            bindCommonButtons()
            bindCommonActions()
            bindAuthorPageButton()
            bindIncentiveButton()
            // Visibility has to be final before focus wiring, because setNextFocusDown only picks
            // visible children.
            updateButtonVisibility()
            setNextFocusDown()
            // Posted so the callback runs after the layout pass that the visibility changes above
            // trigger.
            post {
                onPlayControlsRefreshed()
            }
        }
    }

    /**
     * Points the progress bar's focus-down at the first visible child of the function row. If no
     * child is visible, the previous target is kept.
     */
    private fun setNextFocusDown() {
        for (i in 0 until mFunctionContainer.childCount) {
            val child = mFunctionContainer.getChildAt(i)
            if(child.visibility != View.VISIBLE) continue
            mProgressBar.nextFocusDownId = child.id
            break
        }
    }



    /**
     * The whole method is gated by the in-feed incentive setting. The purchase-button logic after
     * it is also gated by the ad setting and only runs when both are on.
     */
    private fun bindIncentiveButton() {
        if (PluginSettings.inst().mIadInFeed.enable()) {
            val vipService = ServiceManager.getService(IVipService::class.java)
            val isFullScreen = vipService.isFullScreen

            // No ad service is looked up in full-screen mode, so the incentive button is always
            // hidden there.
            val adService: AdService? = if (isFullScreen.not()) { ServiceManager.getService(AdService::class.java) } else null
            if (adService != null && adService.shouldShowAd(null, streamBean)) {
                UIUtils.setViewVisibility(mBtnIncentiveFree, View.VISIBLE)
                ServiceManager.getService(AdService::class.java)?.showIncentiveAd(IncentiveAdSource.PLAY_CONTROL, streamBean)
                mBtnIncentiveFree.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Sends event 10153 before hiding the QR code and starting the incentive
                        // ad. The purchase button sends the same event.
                        VideoContext.findVideoContext(context)?.notifyEvent(CommonLayerEvent(10153))
                        ServiceManager.getService(AdService::class.java)
                                ?.adPlayerCallback?.hideIncentiveQrcode(context, IncentiveAdSource.PLAY_CONTROL, streamBean)
                        ServiceManager.getService(AdService::class.java)
                                ?.playIncentiveAd(IncentiveAdSource.PLAY_CONTROL, streamBean)
                    }
                })
            } else {
                UIUtils.setViewVisibility(mBtnIncentiveFree, View.GONE)
                // The listener is cleared as well as hidden, so a stale click cannot start an ad
                // for a previous stream.
                mBtnIncentiveFree.setOnClickListener(null)
            }

            if (!PluginSettings.inst().mIadEnable.enable()) {
                return
            }
            // Tips are keyed by tipId. If two tips share an id, the later one in the list replaces
            // the earlier.
            val tipIdsMap = HashMap<String, TipListBean>()
            val episode: Episode? = streamBean?.businessModel?.episode
            val tipBeanList = episode?.tip_list
            tipBeanList?.forEach { tipIdsMap[it.tipId] = it }
            if (tipIdsMap.isEmpty()) {
                //单集没有tip，隐藏购买按钮
                hidePurchaseButton()
            } else {
                //有tip时交由会员服务处理按钮的显示
                val service = ServiceManager.getService(LongVideoService::class.java)
                // Reached only when tipIdsMap is non-empty, so episode and its tip list are
                // non-null here.
                val json: JSONObject =  service.buildEpisodeParams(episode)
                ServiceManager.getService(IVipService::class.java)
                        .showTipList(context,
                            tipIdsMap,
                            streamBean,
                            json,
                               object : PlayerViewController {
                            override fun hideOverlay() {
                                onTipOverlayHidden()
                            }

                            // The VIP service chooses the text, icon and visibility. The click
                            // wrapper sends event 10153 and shows the controls before forwarding
                            // to the service's listener.
                            override fun showButton(listener: View.OnClickListener, content: String, icon: Int, visibility: Int) {
                                val button = mBtnPurchase
                                button.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        VideoContext.findVideoContext(context)?.notifyEvent(CommonLayerEvent(10153))
                                        showControl()
                                        listener.onClick(v)
                                    }
                                })
                                button.setDescString(content)
                                button.setIconRes(icon)
                                button.setVisibility(visibility)
                            }

                            override fun showOverlay() {
                                val service = ServiceManager.getService(IVipService::class.java)
                                // Passes the currently focused view so playback started from the
                                // panel can restore focus to it.
                                service.startEpisodePlay(context, streamBean, episode,
                                    getSimpleMediaView(),  true, findFocus(),
                                    "control_panel")
                            }
                        })
            }
        }
    }

    private fun hidePurchaseButton() {
        mBtnPurchase.setOnClickListener(null)
        UIUtils.setViewVisibility(mBtnPurchase, View.GONE)
    }

    private fun bindAuthorPageButton() {
        if (authorService.isEnabled) {
            // The author page entry is suppressed for full versions, ads, and streams with product
            // info. It is only shown outside the author page itself.
            val enableAuthorPage = isFullVersion() || isAdStream || streamBean?.productInfo != null
            val isAuthorPage = streamBean?.businessModel?.is_author_page == true
            //非全片、非广告、无商品信息且不在作者页时才展示作者页入口
            if (!isAuthorPage && !enableAuthorPage) {
                UIUtils.setViewVisibility(mBtnAuthorPage, View.VISIBLE)
                // An impression is reported each time the entry is shown, so every refresh that
                // keeps it visible reports again.
                PlayControlReporter.reportPgcWithSource(
                    streamBean?.log_pb?.impr_id,
                    streamBean?.group_id,
                    streamBean?.user_info?.userId,
                    0,
                    0,
                    "control_panel_pgc_video_all",
                    "click_pgc_profile")
            } else {
                UIUtils.setViewVisibility(mBtnAuthorPage, View.GONE)
            }
        } else {
            UIUtils.setViewVisibility(mBtnAuthorPage, View.GONE)
        }
    }

    /**
     * The author page button follows the given visibility only when the author service is enabled.
     * Otherwise its visibility is left to bindAuthorPageButton.
     */
    private fun setFunctionBtnVisible(visibility: Int) {
        UIUtils.setViewVisibility(mTvVideoTitle, visibility)
        UIUtils.setViewVisibility(mFunctionContainer, visibility)
        UIUtils.setViewVisibility(mBtnGoSet, visibility)
        UIUtils.setViewVisibility(mBtnGoMore, visibility)
        UIUtils.setViewVisibility(mBtnSearch, visibility)
        UIUtils.setViewVisibility(btnHotTopic, visibility)
        // Without this guard, hiding and then showing the function buttons would reveal the author
        // page button even when the service is disabled.
        if (authorService.isEnabled) {
            UIUtils.setViewVisibility(mBtnAuthorPage, visibility)
        }
    }

    /**
     * Applies the premium focus style to every function button together, so all of them look the
     * same. A null stream leaves the current style unchanged.
     */
    private fun updateButtonStates(stream: StreamBean?) {
        stream?.let{
            val premiumStream = PremiumStreamChecker.isPremiumStream(it)
            mBtnFollow.showFocusEffect(premiumStream)
            mBtnDDC.showFocusEffect(premiumStream)
            mBtnFav.showFocusEffect(premiumStream)
            mBtnDigg.showFocusEffect(premiumStream)
            mBtnGoSetLeft.showFocusEffect(premiumStream)
            mBtnGoSetRight.showFocusEffect(premiumStream)
            mBtnGoMoreLeft.showFocusEffect(premiumStream)
            mBtnGoMoreRight.showFocusEffect(premiumStream)
            mBtnGoMore.showFocusEffect(premiumStream)
            mBtnGoSet.showFocusEffect(premiumStream)
            mBtnSearch.showFocusEffect(premiumStream)
            mBtnDisLike.showFocusEffect(premiumStream)
            mBtnGoResolution.showFocusEffect(premiumStream)
            mBtnIncentiveFree.showFocusEffect(premiumStream)
            mBtnPurchase.showFocusEffect(premiumStream)
        }
    }

}
