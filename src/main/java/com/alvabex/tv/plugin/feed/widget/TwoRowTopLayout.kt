/*
 * Builds the two-row top bar of the TV feed: a preloaded layout holding the tab row, a logo or
 * IPTV info block, a search entry, and the mine, history, mode-switch and experience-time buttons.
 * The init block wires things in a fixed order: the search layout first, so that later click
 * binding finds it, then the logo, focus and click handlers, the account and VIP listeners, the ad
 * badge and the scroll-style handler picked from settings. The account and VIP listeners both call
 * updateUserInfoUI, which redraws the mine button. The visible flag, kept in step by
 * setVisibility, gates the 80ms slide animations in showEmptyState and setLoading. focusSearch and
 * the border listener keep key navigation inside the bar and shake the focused view when a move is
 * blocked.
 */
package com.alvabex.tv.plugin.feed.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.support.v4.content.ContextCompat
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.AccountEventListener
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.commonui.click.ClickIntervalChecker
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.inflate.preload.PreloadViewUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.leak.DeferredTaskQueue
import com.alvabex.tv.plugin.app.framework.scope.appScope
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.BaseFeedView
import com.alvabex.tv.plugin.common.business.feed.FeedListener
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.common.business.feed.view.TabTextView
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoCallback
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoLoader
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager
import com.alvabex.tv.plugin.feed.widget.topanim.FeedPopProvider
import com.alvabex.tv.plugin.feed.widget.topanim.LinkageAnimator
import com.alvabex.tv.plugin.feed.widget.topanim.ScaledTopLayoutAnimator
import com.alvabex.tv.plugin.feed.widget.topanim.TopLayoutAnimator
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.model.UserVipInfo
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.library.common.utility.LogoDrawables
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.widget.leanback.TvHorizontalGridView
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.search.PageEntryInfo
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeGoldenRoundBorder
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.ContextUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Property initializers and init blocks run in declaration order, so every view and service the
 * init block uses is declared above it.
 */
class TwoRowTopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFeedView(context, attrs, defStyleAttr), FeedListener {

    /**
     * A settings switch picks the coroutine scope for the logo loads. Either way the coroutines
     * are not tied to this view's attach state.
     */
    private val scope = if (PluginSettings.inst().mQualityLaunchScopeOpt.enable()) {
        GlobalScope
    } else {
        appScope
    }

    /**
     * Set through setUserName, and sent with the search intent and the search log event. A null
     * argument keeps this default.
     */
    private var category: String = "xg_tv_feed"
    /**
     * The preloaded layout is attached to this view. Every child lookup below reads from it, so it
     * must stay declared first.
     */
    private val rootView: View = PreloadViewUtil.getPreloadView(R.layout.layout_two_row_top, this, context, true)
    private val tabLayout: TvHorizontalGridView = rootView.findViewById(R.id.tabLayout)
    private val statusBar: View = rootView.findViewById(R.id.status_bar)
    private val mineButton: TwoRowTopButton = rootView.findViewById(R.id.btn_mine)
    private val historyButton: TwoRowTopButton = rootView.findViewById(R.id.btn_history)
    private val modeSwitchButton: TwoRowTopButton = rootView.findViewById(R.id.btn_mode_switch)
    private val experienceTimeButton: TwoRowTopButton =
        rootView.findViewById<TwoRowTopButton>(R.id.btn_experience_time).apply { enableFakeBold() }
    private val logoView: ImageView = rootView.findViewById(R.id.iv_logo)
    private val topCover: View = rootView.findViewById(R.id.top_cover)
    private val iptvInfoContainer: View = rootView.findViewById(R.id.iptv_info_container)

    /**
     * The value is negative, so setLoading slides the whole bar up by 121dp, which is out of view
     * for this layout.
     */
    private val translationYLazy = lazy { -VUIUtils.dp2px(121f) }
    private val mTranslationY by translationYLazy

    /**
     * Looked up on first use. Style 3 of initScrollHandler forces the lookup by putting it in the
     * linked view list.
     */
    private val mTime by lazy {
        rootView.findViewById<TextView>(R.id.tv_time)
    }
    /**
     * Used only by the IPTV branch in onShow, so other channels never resolve it.
     */
    private val mIptvLogo by lazy {
        rootView.findViewById<ImageView>(R.id.iv_iptv_logo)
    }

    /**
     * Nullable because the layout may lack the stub. fakeLayoutListener inflates it at most once.
     */
    private val bannerViewStub: ViewStub? = rootView.findViewById(R.id.btn_top_banner_layout_viewstub)

    private var bannerLayout: TopLayoutBannerLayout? = null
    /**
     * Set only for scroll styles 1 to 3. When it is null, scrollTo, refresh and clear do nothing,
     * and calcSpan returns 0.
     */
    private var scrollStyleHandler: FeedPopProvider? = null

    /**
     * Each service is obtained once at construction. The controller tagged "_fake_mine" supplies
     * the ad data used by hasMyIconAd and initMyIconAd.
     */
    private val vipService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
    private val feedService = PluginServiceLocator.obtainService(AdService::class.java)
    private val adService = feedService?.getControllerByTag("_fake_mine")

    /**
     * Each stub inflates lazily, and at most one of the two is shown at a time.
     * currentSearchLayout points at whichever one initSearchLayout chose last.
     */
    private var frontSearchLayout: TopSearchLayout? = null
    private var behindSearchLayout: TopSearchLayout? = null
    private var currentSearchLayout: TopSearchLayout? = null

    override fun getTabLayoutView(): TvHorizontalGridView = tabLayout

    /**
     * Mirrors whether the bar counts as shown. setVisibility, showEmptyState and setLoading update
     * it, and isExpanded reports it.
     */
    private var visible = true
    /**
     * Last value passed to setFollowState. It drives the focus and grey effects of the buttons,
     * the banner and the search layouts.
     */
    private var loggedIn = false

    private val loginHelper = UserInfoLoader()
    /**
     * Last VIP flag seen by vipListener, so repeated identical updates can be skipped.
     */
    private var vipStatus: Boolean = false
    private val vipListener: UserVipStatusListener = object : UserVipStatusListener {
        // Returns early only when info is present, the VIP flag is unchanged and the badge already
        // matches it. Null info counts as non-VIP and always triggers a redraw.
        override fun onVipStatusChange(info: UserVipInfo?) {
            if (info != null && vipStatus == info.isVip && !isMineButtonDimmed(info.isVip)) {
                return
            }
            this@TwoRowTopLayout.vipStatus = info != null && info.isVip
            updateUserInfoUI()
        }
    }

    /**
     * Run through runOnAdReady. The deferred task first refreshes the mine badge. Then, if the
     * controller tagged "fake_top_layout" is showing and the ad is not ready, it inflates the
     * banner once and passes it the current loggedIn flag.
     */
    private var fakeLayoutListener: () -> Unit = {
        DeferredTaskQueue.enqueue(object : DeferredTaskQueue.DeferredTask(false) {
            override fun run() {
                initMyIconAd()
                val fakeController = feedService?.getControllerByTag("fake_top_layout")
                if (fakeController != null && fakeController.isShowing) {
                    if (feedService.isAdReady()) {
                        return
                    }

                    // A ViewStub can be inflated only once, so the null check on bannerLayout
                    // keeps a second run from inflating it again.
                    if (bannerViewStub != null && bannerLayout == null) {
                        bannerLayout = bannerViewStub.inflate() as? TopLayoutBannerLayout
                        bannerLayout?.showFocusEffect(loggedIn)
                    }
                }
            }
        })
    }

    private var accountEventListener: AccountEventListener? = null

    // 焦点变化监听，随窗口挂载注册、解除挂载时移除
    private var focusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    /**
     * Stores the argument as the category. A null argument returns before assignment, leaving the
     * old value.
     */
    override fun setUserName(category: String?) {
        this.category = category ?: return
    }

    /**
     * Shows the top cover for immersive categories and hides it for all others. A null argument
     * changes nothing.
     */
    override fun setUserAvatar(s: String?) {
        if (s != null) {
            if (isImmersiveCategory(s)) {
                hideEmptyState()
            } else {
                onDetachTab()
            }
        }
    }

    override fun scrollTo(position: Int) {
        scrollStyleHandler?.scrollTo(position)
    }

    override fun calcSpan(position: Int, spanCount: Int): Int = scrollStyleHandler?.calcSpan(position, spanCount) ?: 0

    override fun refresh() {
        scrollStyleHandler?.refresh()
    }

    override fun clear() {
        scrollStyleHandler?.clear()
    }

    /**
     * True for the constant immersive tab, four fixed category names, or any category whose bean
     * has categoryStyle 2. For example, "xg_tv_hot" is true by name, and an unlisted category with
     * no bean is false.
     */
    private fun isImmersiveCategory(category: String?): Boolean {
        val categoryBean = HomeCategoryManager.getCategoryBean(category)
        return TvConstants.CATEGORY_IMMERSIVE_TAB == category ||
                "xg_tv_smallvideo_immersive" == category ||
                "xg_tv_hot" == category ||
                "xg_tv_familiar" == category ||
                "xg_tv_lsquare" == category ||
                categoryBean?.categoryStyle == 2L
    }

    /**
     * True when the badge disagrees with the flag. With vip true and the badge hidden, it returns
     * true, so vipListener redraws even though vipStatus is unchanged. A null flag gives false.
     */
    private fun isMineButtonDimmed(vipFlag: Boolean?): Boolean {
        return vipFlag?.let {
            if (it) {
                !mineButton.isVipBadgeVisible()
            } else {
                mineButton.isVipBadgeVisible()
            }
        } ?: false
    }

    init {
        // The search layout must exist before initClickListeners calls initSearchClick, or no
        // search click would be bound.
        initSearchLayout()
        initLogo()
        initBorderListener()
        initClickListeners()
        initAccountListener()
        initMyIconAd()
        initMineButton()
        updateUserInfoUI(true)
        initScrollHandler()
        // The listener is passed wrapped in a WeakReference, and the vipListener field keeps it
        // reachable for as long as this view lives.
        vipService?.setVipStateListener(WeakReference(vipListener))
        feedService?.runOnAdReady(fakeLayoutListener)
        // Reset after registration, so the first VIP update is compared against non-VIP.
        vipStatus = false
        tabLayout.setFadingEdgeEnable(true)
        // The fade spans 76dp. The stops keep the solid fading colour for the first 21%, about
        // 16dp, then blend to transparent at the far edge.
        tabLayout.setFadingEdgeLength(VUIUtils.dp2px(76f))
        tabLayout.setFadingEdgeColors(
            intArrayOf(
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_transparent_color)
            ),
            floatArrayOf(0f, 0.21f, 1f)
        )

        // On channels that hide the teenager entrance, the mode-switch button is removed.
        // Otherwise the shown event is logged once at construction.
        if (ChannelUtils.isTeenagerEntranceHidden()) {
            UIUtils.setViewVisibility(modeSwitchButton, View.GONE)
        } else {
            AppLogCompat.onEventV3("mode_switch", "source", "top_nav")
        }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // When focus arrives from outside, it goes to the tab row instead of the default first
        // focusable child.
        return if (!hasFocus()) {
            tabLayout.requestFocus(direction, previouslyFocusedRect)
        } else {
            super.requestFocus(direction, previouslyFocusedRect)
        }
    }

    private fun initScrollHandler() {
        // Style 1 animates this whole layout over 110dp, style 2 scales the tab row over 47dp, and
        // style 3 moves the tab row together with the status bar, logo, time and IPTV block over
        // 39dp. Any other value leaves no handler.
        when (PluginSettings.inst().mTopViewScrollStyle.get()) {
            1 -> {
                scrollStyleHandler =
                    TopLayoutAnimator(this, 110.dpToPx())
            }
            2 -> {
                scrollStyleHandler =
                    ScaledTopLayoutAnimator(tabLayout, 47.dpToPx())
            }
            3 -> {
                scrollStyleHandler =
                    LinkageAnimator(tabLayout, mutableListOf(statusBar, logoView, mTime, iptvInfoContainer), 39.dpToPx())
            }
        }
    }

    private fun initSearchLayout() {
        // With search disabled, no stub inflates and currentSearchLayout stays null, so search
        // clicks and word updates do nothing.
        if (ChannelUtils.isSearchEnabled()) {
            if (PluginSettings.inst().mUseFrontSearchBtnInTop.enable()) {
                // Each stub is inflated only while its field is null, because reinitSearch calls
                // this again from onHide and a stub cannot inflate twice.
                if (frontSearchLayout == null) {
                    frontSearchLayout =
                        rootView.findViewById<ViewStub>(R.id.btn_search_layout_viewstub_front).inflate() as? TopSearchLayout
                }
                UIUtils.setViewVisibility(behindSearchLayout, View.GONE)
                UIUtils.setViewVisibility(frontSearchLayout, View.VISIBLE)
                currentSearchLayout = frontSearchLayout
            } else {
                if (behindSearchLayout == null) {
                    behindSearchLayout = rootView.findViewById<ViewStub>(R.id.btn_search_layout_viewstub_behind)
                            .inflate() as? TopSearchLayout
                }
                UIUtils.setViewVisibility(frontSearchLayout, View.GONE)
                UIUtils.setViewVisibility(behindSearchLayout, View.VISIBLE)
                currentSearchLayout = behindSearchLayout
            }
            // Runs on every call, so the layout that is current after a switch also gets this
            // parent.
            currentSearchLayout?.setParentLayout(this)
        }
    }

    private fun initLogo() {
        // IPTV layouts use the IPTV logo and info block from onShow instead of the plain logo.
        if (ChannelUtils.isIptvLayout()) {
            onShow()
        } else {
            logoView.adjustViewBounds = true
            // The drawable is fetched on the IO dispatcher and set on the main thread. A null
            // result keeps whatever the layout already shows.
            scope.launch(Dispatchers.Main) {
                val logo = withContext(Dispatchers.IO) {
                    when {
                        ChannelUtils.isIptvLogoChannel() -> if (ChannelUtils.isInTeenagerMode()) {
                            AbsPluginApplication.getInst().resources.getDrawable(R.drawable.topview_logo_mw)
                        } else {
                            LogoDrawables.getIptvLogo()
                        }
                        ChannelUtils.isBundledLogoChannel() -> AbsPluginApplication.getInst().resources.getDrawable(R.drawable.logo_wasu_xsg_tv)
                        else -> null
                    }
                }

                logo?.let {
                    logoView.setImageDrawable(logo)
                }
            }
        }
    }

    private fun initBorderListener() {
        tabLayout.setOnBorderListener(object : TvHorizontalGridView.BorderListener {
            override fun onLeftBorder(view: View) {
                ViewShakeHelper.shakeHorizontal(view)
            }

            // Moving up off the tab row focuses the front search layout when it is visible, and
            // the mine button otherwise. The view that received focus is returned.
            override fun resolveTopBorderFocus(view: View): View? {
                if (frontSearchLayout?.visibility == View.VISIBLE) {
                    frontSearchLayout?.let {
                        it.requestFocus()
                        return it
                    }
                } else {
                    mineButton.requestFocus()
                    return mineButton
                }
                return null
            }
        })
    }

    private fun initClickListeners() {
        mineButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rapid repeat clicks are dropped. Each accepted click opens the mine page and
                // logs enter_mine_page with vip_status from putVipStatus.
                if (ClickIntervalChecker.isClickIntervalPassed()) {
                    val mineService = PluginServiceLocator.obtainService(IMineService::class.java)
                    mineService?.goMineActivity(context)
                    val logParam = JSONObject()
                    logParam.put("enter_from", "top_nav")
                    putVipStatus(logParam)
                    AppLogCompat.onEventV3("enter_mine_page", logParam)
                }
            }
        })

        initSearchClick()

        historyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mineService = PluginServiceLocator.obtainService(IMineService::class.java)
                mineService?.goUserHistoryActivity(
                    context, "", "video_history",
                    "top_nav", "top_nav"
                )
            }
        })

        modeSwitchButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)
                teenagerService?.createPasswordDialog(ContextUtils.getActivity(context), "top_nav")
            }
        })

        experienceTimeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                feedService.getPlaybackController().openUrl(context, "top_tab")
                feedService.clearAdTag("top_tab")
            }
        })

        // Registered and removed in onAttachedToWindow and onDetachedFromWindow. Because the
        // listener is global, it sees focus changes anywhere in the window, so topFocused matches
        // on view type, not on position in this layout.
        focusChangeListener = object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                topFocused =
                    newFocus is TabTextView || newFocus is TwoRowTopButton || newFocus is TopSearchLayout || newFocus is TopLayoutBannerLayout
                // With this setting on, the button descriptions show only while focus is on a top
                // button, search layout or banner. Focus on a tab or elsewhere hides them.
                if (PluginSettings.inst().mIsHideButtonDescWhenUnfocused.enable()) {
                    if (newFocus is TwoRowTopButton || newFocus is TopSearchLayout || newFocus is TopLayoutBannerLayout) {
                        mineButton.showFocusEffect(true)
                        historyButton.showFocusEffect(true)
                        if (modeSwitchButton!!.visibility == View.VISIBLE) {
                            modeSwitchButton!!.showFocusEffect(true)
                        }
                    } else {
                        mineButton.showFocusEffect(false)
                        historyButton.showFocusEffect(false)
                        if (modeSwitchButton!!.visibility == View.VISIBLE) {
                            modeSwitchButton!!.showFocusEffect(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the IPTV block: the logo is loaded off the main thread, and the clock and plain logo
     * are hidden.
     */
    override fun onShow() {
        mIptvLogo.adjustViewBounds = true
        // 该渠道下中心标识整体左偏 2dp
        if (ChannelUtils.isIptvLogoChannel()) {
            mIptvLogo.translationX = VUIUtils.dp2px(-2f).toFloat()
        }

        scope.launch(Dispatchers.Main) {
            val logo = withContext(Dispatchers.IO) {
                if (ChannelUtils.isIptvLogoChannel()) LogoDrawables.getIptvLogo() else LogoDrawables.getFallbackLogo()
            }

            logo?.let {
                mIptvLogo.setImageDrawable(logo)
            }
        }

        UIUtils.setViewVisibility(mTime, View.GONE)
        UIUtils.setViewVisibility(logoView, View.GONE)
        UIUtils.setViewVisibility(mIptvLogo, View.VISIBLE)
        val iptvPhone = rootView.findViewById<TextView>(R.id.tv_iptv_phone)
        val iptvTime = rootView.findViewById<TextView>(R.id.tv_iptv_time)
        val iptvAddress = rootView.findViewById<TextView>(R.id.tv_iptv_address)
        // Each line prefers the plugin setting, falls back to the host-provided description, and
        // is hidden when both are empty. Text is parsed as HTML, so the values may carry markup.
        if (PluginSettings.inst().mIptvPhone.get().isNotEmpty()) {
            iptvPhone.setText(Html.fromHtml(PluginSettings.inst().mIptvPhone.get()))
            UIUtils.setViewVisibility(iptvPhone, View.VISIBLE)
        } else if (ChannelUtils.getIptvPhoneDesc().isNotEmpty()) {
            iptvPhone.setText(Html.fromHtml(HostApplicationUtils.getIptvPhoneDesc()))
            UIUtils.setViewVisibility(iptvPhone, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(iptvPhone, View.GONE)
        }

        if (PluginSettings.inst().mIptvTime.get().isNotEmpty()) {
            iptvTime.setText(Html.fromHtml(PluginSettings.inst().mIptvTime.get()))
            UIUtils.setViewVisibility(iptvTime, View.VISIBLE)
        } else if (ChannelUtils.getIptvTimeDesc().isNotEmpty()) {
            iptvTime.setText(Html.fromHtml(HostApplicationUtils.getIptvTimeDesc()))
            UIUtils.setViewVisibility(iptvTime, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(iptvTime, View.GONE)
        }

        if (PluginSettings.inst().mIptvAddress.get().isNotEmpty()) {
            iptvAddress.setText(Html.fromHtml(PluginSettings.inst().mIptvAddress.get()))
            UIUtils.setViewVisibility(iptvAddress, View.VISIBLE)
        } else if (ChannelUtils.getIptvLocDesc().isNotEmpty()) {
            iptvAddress.setText(Html.fromHtml(HostApplicationUtils.getIptvLocDesc()))
            UIUtils.setViewVisibility(iptvAddress, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(iptvAddress, View.GONE)
        }
    }

    private fun initAccountListener() {
        if (HostBuildUtils.isEnableLogin()) {
            accountEventListener = object : AccountEventListener {
                override fun onReceiveAccountEvent(event: BDAccountEvent) {
                    // Only account event types 0 and 1 redraw the mine button. Other types are
                    // ignored.
                    if (event.type == 0 || event.type == 1) {
                        updateUserInfoUI()
                    }
                }
            }
            BDAccountDelegate.instance(context).addListener(accountEventListener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        focusChangeListener?.let { viewTreeObserver.addOnGlobalFocusChangeListener(it) }
        // Removing before adding keeps repeated attaches from registering the listener twice,
        // since initAccountListener already added it at construction.
        accountEventListener?.let {
            BDAccountDelegate.instance(context).removeListener(it)
            BDAccountDelegate.instance(context).addListener(it)
        }
    }

    override fun onDetachedFromWindow() {
        // Runs before super, while the view is still attached, so the listener is removed from the
        // same observer it was added to.
        focusChangeListener?.let { viewTreeObserver.removeOnGlobalFocusChangeListener(it) }
        accountEventListener?.let {
            BDAccountDelegate.instance(context).removeListener(it)
        }
        super.onDetachedFromWindow()
    }

    /***
     * 更新用户状态信息
     */
    override fun updateUserInfoUI(onLaunch: Boolean) {
        // When logged in, user info is loaded and the mine button is redrawn 300ms after success.
        // When logged out, the button is reset at once to no border, no badge and an empty icon
        // URL.
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (accountService.isLogin()) {
            loginHelper.loadUserInfo(onLaunch, object : UserInfoCallback {
                override fun onLoadSuccess(userInfo: UserInfoBean?) {
                    postDelayed({
                        val usrVipInfo = vipService?.getVipInfo()?.getUserVipInfo()
                        // The golden border and VIP badge need all four conditions: VIP info
                        // present, VIP true, login enabled and the server flag mSupportLvideoVip
                        // true. Any other case gets the plain border.
                        if (usrVipInfo != null && usrVipInfo.isVip && HostBuildUtils.isEnableLogin() &&
                            ServerSettingManager.getInstance().getServerSetting()?.getCommonSettings()?.mSupportLvideoVip == true
                        ) {
                            mineButton.setShowBorder(true)
                            // Golden border with a 9.5dp corner radius and a 0.5dp stroke.
                            mineButton.getMIconBorder().background =
                                makeGoldenRoundBorder(VUIUtils.dp2px(9.5f).toFloat(), VUIUtils.dp2px(0.5f))
                            // The second argument depends on whether the ad controller asks for
                            // its icon on the mine button.
                            if (hasMyIconAd()) {
                                mineButton.showVipBadge(true, true)
                            } else {
                                mineButton.showVipBadge(true, false)
                            }
                        } else {
                            mineButton.setShowBorder(false)
                            // If the plain border drawable cannot be resolved, an Error is thrown.
                            mineButton.getMIconBorder().background = ContextCompat.getDrawable(
                                AbsPluginApplication.getInst(),
                                R.drawable.bg_top_button_icon_border
                            ) ?: throw Error("drawable is null")
                            mineButton.showVipBadge(false)
                        }
                        mineButton.setIconUrl(userInfo?.avatarUrl)
                        mineButton.hideFocusEffect(loggedIn)
                    }, 300)
                }
            })
        } else {
            mineButton.setShowBorder(false)
            mineButton.showVipBadge(false)
            mineButton.getMIconBorder().background = ContextCompat.getDrawable(
                AbsPluginApplication.getInst(),
                R.drawable.bg_top_button_icon_border
            ) ?: throw Error("drawable is null")
            mineButton.setIconUrl("")
            mineButton.hideFocusEffect(loggedIn)
        }
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // A downward move goes to the view set by setFocusDownView, when there is one. Other
        // directions, or no such view, use the normal search.
        var target = focusDownView
        if (direction != View.FOCUS_DOWN || target == null) {
            target = super.focusSearch(focused, direction)
        }

        // A rightward move that would leave this layout is blocked. findFocusParent returns null
        // for targets outside it.
        if (target != null && direction == View.FOCUS_RIGHT && findFocusParent(target) == null) {
            target = null
        }

        // With no target, or a target equal to the current view, the focused view shakes along the
        // pressed axis. Returning null keeps focus where it is.
        if (target == null || target === focused) {
            when {
                direction == View.FOCUS_UP ||
                        direction == View.FOCUS_DOWN -> {
                    ViewShakeHelper.shakeVertical(focused)
                }
                direction == View.FOCUS_LEFT ||
                        direction == View.FOCUS_RIGHT -> {
                    ViewShakeHelper.shakeHorizontal(focused)
                }
            }
        }
        return target
    }

    private var focusDownView: View? = null
    override fun setFocusDownView(view: View?) {
        focusDownView = view
    }

    /**
     * Returns hasFocus only when the tab row is not visible. While the tab row is visible, the
     * result is false.
     */
    override fun isTabFocused(): Boolean {
        return if (tabLayout!!.visibility != View.VISIBLE) {
            hasFocus()
        } else {
            false
        }
    }

    override fun showEmptyState() {
        // The visible check makes repeat calls no-ops. Setting visibility also runs the
        // setVisibility override, which sets visible again and reports the search word.
        if (visible) {
            return
        }
        visible = true
        clearAnimation()
        visibility = View.VISIBLE
        animate().translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@TwoRowTopLayout.visibility = View.VISIBLE
                }
            }).setDuration(80)
            .start()
    }

    override fun setLoading(loading: Boolean) {
        if (!visible) {
            return
        }
        // Runs only when the current category is immersive or loading is true. A non-immersive
        // category with loading false leaves the bar in place.
        if (!FeedPlayController.isImmersiveCategory() && !loading) {
            return
        }
        clearAnimation()
        animate()
            .translationY(mTranslationY.toFloat())
            .setDuration(80)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@TwoRowTopLayout.visibility = View.GONE
                }
            }).start()
        // Set at once rather than at animation end, so calls during the 80ms slide return early.
        visible = false
    }

    override fun hideEmptyState() {
        UIUtils.setViewVisibility(topCover, View.VISIBLE)
    }

    override fun onDetachTab() {
        UIUtils.setViewVisibility(topCover, View.GONE)
    }

    // 返回该 view 本身，前提是它位于本布局之内，否则返回 null
    private fun findFocusParent(loseFocusView: View?): View? {
        if (loseFocusView != null) {
            var parent = loseFocusView.parent
            while (parent !== this && parent is View) {
                parent = (parent as View).parent
            }
            return if (parent !== this) null else loseFocusView
        }
        return null
    }

    /**
     * visible follows only VISIBLE, so INVISIBLE and GONE both count as hidden. Each call with
     * VISIBLE reports the search word as shown.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visible = visibility == View.VISIBLE
        if (visible) {
            currentSearchLayout?.reportSearchWordShow()
        }
    }

    private var topFocused = false
    /**
     * Returns topFocused, the flag the global focus listener sets.
     */
    override fun isLoggedIn(): Boolean {
        return topFocused
    }

    override fun isExpanded(): Boolean {
            return visible
        }

    private fun putVipStatus(params: JSONObject?) {
        // A missing VIP service puts null, which org.json treats as removing the vip_status key
        // rather than storing a value.
        params?.put("vip_status", if (vipService != null) vipService.getCurrentIndex() else null)
    }

    private fun hasMyIconAd(): Boolean {
        // Reads the showMyIcon flag of the sub ad's detail. Any null link in the chain gives
        // false. The inner return exits the whole method with the flag.
        return adService?.let {
            it.getSubAd()?.adDetail?.showMyIcon?.let {
                return it
            }
        } ?: false
    }

    private fun initMyIconAd() {
        // Does nothing when the controller or the ad detail is missing. Otherwise it loads the
        // badge image, using an empty URL if none is set, or hides the badge.
        adService?.let {
            it.getSubAd()?.adDetail?.let {
                if (hasMyIconAd()) {
                    mineButton.loadBadge(it.myIconImage?.url ?: "", TopButtonImageListener())
                } else {
                    mineButton.setBadgeVisibility(View.GONE)
                }
            }
        }
    }

    override fun setText(s: String) {
        // Once playback is completed, the button stays hidden. Otherwise it is shown with the
        // text, hidden again when the text is empty, and the "top_tab" controller is removed.
        if (feedService.getPlaybackController().isCompleted()) {
            UIUtils.setViewVisibility(experienceTimeButton, View.GONE)
        } else {
            UIUtils.setViewVisibility(experienceTimeButton, View.VISIBLE)
            experienceTimeButton.setRadicalDescText(s)
            if (s.isNullOrEmpty()) {
                UIUtils.setViewVisibility(experienceTimeButton, View.GONE)
            }
            feedService.removeController("top_tab")
        }
    }

    override fun setExperienceTimeVisible(visible: Boolean) {
        UIUtils.setViewVisibility(experienceTimeButton, if (visible) View.VISIBLE else View.GONE)
    }

    private fun initMineButton() {
        // The experience-time button starts hidden. When the ad is ready, the icon is dropped and
        // the description is centred.
        UIUtils.setViewVisibility(experienceTimeButton, View.GONE)
        if (feedService.isAdReady()) {
            experienceTimeButton.setIconVisible(false)
            experienceTimeButton.centerDescViews()
        }
    }

    override fun onHide() {
        // Reruns the search setup so a change in the front or behind search setting applies, then
        // rebinds the click on the now-current layout.
        mineButton?.revealBadge()
        currentSearchLayout?.resetSearchLayout()
        reinitSearch()
    }

    private fun reinitSearch() {
        initSearchLayout()
        initSearchClick()
    }

    private fun initSearchClick() {
        // Rebinding replaces the listener on the current layout. Rapid repeat clicks are dropped,
        // and nothing happens if the page entry service is missing.
        currentSearchLayout?.setOnClickListener {
            if (ClickIntervalChecker.isClickIntervalPassed()) {
                PluginServiceLocator.obtainService(PageEntryInfo::class.java)?.let { pageEntryInfo ->
                    val intent = Intent(context, pageEntryInfo.targetClass)
                    // The intent carries the click time, the category, and the shown search word
                    // and id, each defaulting to an empty string when absent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("enter_search_timestamp", System.currentTimeMillis())
                    intent.putExtra("search_position", "top_nav")
                    intent.putExtra("category_name", category)
                    intent.putExtra("top_layout_search_word", currentSearchLayout?.searchWord?.word ?: "")
                    intent.putExtra("top_layout_search_word_id", currentSearchLayout?.searchWord?.id ?: "")
                    context.startActivity(intent)
                    AppLogCompat.onEventV3(
                        "search_tab_enter", "search_position", "top_nav", "tab_name",
                        category, "enter_from", "click_search",
                        "query", currentSearchLayout?.searchWord?.word ?: ""
                    )
                    PerformanceTimer.startSearchSugDraw()
                }
            }
        }
    }

    override fun setWordData(data: WordData?) {
        currentSearchLayout?.setNewSearchResult(data)
    }

    override val categoryGuideStub: ViewStub?
        get() = rootView.findViewById(R.id.view_stub_category_click_guide_bubble)

    override fun setFollowState(isFollowed: Boolean) {
        // Acts only on a change. It pushes the flag to the banner, the buttons and every search
        // layout that exists; currentSearchLayout is one of the two, so that layout is set twice.
        if (loggedIn != isFollowed) {
            loggedIn = isFollowed
            bannerLayout?.showFocusEffect(loggedIn)
            mineButton.hideFocusEffect(loggedIn)
            historyButton.hideFocusEffect(loggedIn)
            modeSwitchButton.hideFocusEffect(loggedIn)
            currentSearchLayout?.setNeedGrey(loggedIn)
            behindSearchLayout?.setNeedGrey(loggedIn)
            frontSearchLayout?.setNeedGrey(loggedIn)
        }
    }

    /**
     * Passed to loadBadge so the image load has a listener. Both success and failure are ignored.
     */
    class TopButtonImageListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
        }

        override fun onFailure(id: String?, throwable: Throwable?) {
        }
    }
}
