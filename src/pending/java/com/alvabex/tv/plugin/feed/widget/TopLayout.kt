/*
 * Builds the feed's top bar: a tab strip, search and mine buttons, a logo or an IPTV text block,
 * and an optional bubble above the mine button. Construction inflates a preloaded layout, wires
 * focus and clicks, and reads ad and user data, which set the mine button's avatar, border and
 * badge. Account events and VIP changes hide the bar, and ad data changes rebind the bubble and
 * badge. mVisible is kept by show, hide and setVisibility together, and hide also cancels the
 * bubble's timed dismissal. Focus search is overridden so that down goes to a given view, up stays
 * put, and blocked moves are reported to FocusHelper.
 */
package com.alvabex.tv.plugin.feed.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.support.v4.content.ContextCompat
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.alvabex.inflate.preload.PreloadViewUtil
import com.alvabex.commonui.utils.ClickFilter
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.hostcommon.proxy.utils.LaunchUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.framework.service.locator.ServiceLocator
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.model.UserVipInfo
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.vip.listener.VipStatusListener
import com.alvabex.tv.plugin.common.business.feed.BaseTopView
import com.alvabex.tv.plugin.common.business.feed.view.TabTextView
import com.alvabex.tv.plugin.common.server.ServerSettingsManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.commonui.ButtonIconHelper
import com.alvabex.tv.plugin.feed.category.utils.FeedCategoryHelper
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryView
import com.alvabex.tv.plugin.userinfo.UserInfoLoadListener
import com.alvabex.tv.plugin.repository.UserInfoRepository
import com.alvabex.tv.plugin.service.ad.FakeFeatureService
import com.alvabex.tv.plugin.service.ad.config.AdConfigService
import com.alvabex.tv.plugin.service.search.PageEntryInfo as SearchActivityProvider
import com.alvabex.tv.plugin.service.vip.VipInfoService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.ui.FocusHelper
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeGoldenRoundBorder
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.EnterSearchLogger
import com.alvabex.tv.plugin.utils.LogoDrawableProvider
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.leanback.TvHorizontalGridView
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class TopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseTopView(context, attrs, defStyleAttr) {
    /**
     * Last value passed to setShowBorder2; reapplied as the icon filter each time loadUserInfo
     * redraws the mine button.
     */
    private var mShowBorder = false
    private var mAccountListener: x30_b? = null
    private var mTabFocused = false
    private var mFocusDownView: View? = null
    private var mBubbleLayout: View? = null
    private var mBubbleText: TextView? = null
    private var mBubbleImage: AsyncImageView? = null
    private var mBubbleContainer: FrameLayout? = null
    /**
     * Show and hide animators are kept so that a new show or hide can cancel one still running on
     * the bubble.
     */
    private var mShowAnimator: Animator? = null
    private var mHideAnimator: Animator? = null
    /**
     * Only the most recent timed dismissal is kept here; hide cancels it before removing the
     * bubble.
     */
    private var mBubbleJob: Job? = null
    /**
     * Starts true because the bar is on screen after inflation; show and hide return early based
     * on it.
     */
    private var mVisible = true
    /**
     * Last VIP state seen by mVipListener, compared against each new status to skip repeat
     * notifications.
     */
    private var mIsVip = false
    private var mCategory = "xg_tv_feed"

    /**
     * Either service may be null, so every use below goes through a safe call and does nothing
     * when it is absent.
     */
    private val mUserService = ServiceLocator.getService(VipInfoService::class.java)
    private val mAdService =
        ServiceLocator.getService(FakeFeatureService::class.java)?.getAdService("_fake_mine")
    /**
     * Property initializers run in textual order, so this root must come before the lookups that
     * follow it, and all of them finish before the init block runs.
     */
    private val mRootView = PreloadViewUtil.getPreloadView(R.layout.layout_top, this, context, true)
    private val mBubbleStub: ViewStub = mRootView.findViewById(R.id.view_stub_home_bubble)
    private val mTabLayout: TvHorizontalGridView = mRootView.findViewById(R.id.tabLayout)
    private val mMineButton: TopButton = mRootView.findViewById(R.id.btn_mine)
    private val mSearchButton: TopButton = mRootView.findViewById(R.id.btn_search)
    private val mLogo: ImageView = mRootView.findViewById(R.id.iv_logo)
    private val mTopCover: View = mRootView.findViewById(R.id.top_cover)
    /**
     * Looked up lazily; these two are only touched on the IPTV path through updateIptvLayout.
     */
    private val mTime by lazy { mRootView.findViewById<TextView>(R.id.tv_time) }
    private val mIptvLogo by lazy { mRootView.findViewById<ImageView>(R.id.iv_iptv_logo) }
    private val mScope by lazy { MainScope() }
    /**
     * Negative so that hide slides the bar upward by 91dp; converted to pixels once on first use.
     */
    private val mTranslationY by lazy { -VUIUtils.dp2px(91F) }
    private val mUserRepository = UserInfoRepository()
    private val mVipListener = object : VipStatusListener {

        override fun onVipStatusChange(info: UserVipInfo?) {
            val isVip = mIsVip
            // True when the VIP flag is unchanged and the badge already matches it, so nothing is
            // done. Example: mIsVip false and isVip() true gives false, so mIsVip becomes true and
            // the bar is hidden. A null info compares as null, never equal to a Boolean, so it
            // always records false and hides.
            val needToUpdate = isVip == info?.isVip() && !mineNeedsUpdate(info?.isVip())
            if (needToUpdate) return
            mIsVip = info?.isVip() ?: false
            hide()
        }
    }
    /**
     * The service receives only this weak reference; the mVipListener field keeps the listener
     * strongly reachable for as long as this view exists.
     */
    private val mVipListenerRef = WeakReference(mVipListener)

    /**
     * Each data change rebinds the mine ad, deferred until LaunchUtils reports launch finished.
     */
    private val dataListener: () -> Unit = {
        LaunchUtils.runTaskAfterLaunchFinished {
            bindMineAd()
        }
    }

    /**
     * Runs once after all property initializers, so every view field is already bound. The ad
     * bubble and badge are bound before user info loads, because loadUserInfo reads hasMineAdIcon
     * to pick the badge style.
     */
    init {
        initSearchButton()
        initLogo()
        initFocusNavigation()
        initClickListeners()
        initAccountListener()
        bindMineAd()
        val service = ServiceLocator.getService(FakeFeatureService::class.java)
        service?.addDataListener(dataListener)
        loadUserInfo(true)
        mMineButton.setIsAutoRefreshIcon(false)
        mUserService?.addVipStatusListener(mVipListenerRef)
        mIsVip = false
        mTabLayout.setFadingEdgeEnable(true)
        mTabLayout.setFadingEdgeLength(VUIUtils.dp2px(88f))
    }

    override fun getTabLayoutView(): TvHorizontalGridView {
        return mTabLayout
    }

    override fun setShowBorder2(showBorder: Boolean) {
        // Repeat calls with the same value return early, so the icon filter is only reapplied on a
        // real change.
        if (mShowBorder == showBorder) return
        mShowBorder = showBorder
        mMineButton.setIconsFiltered(showBorder)
    }

    override fun setCategory(category: String) {
        mCategory = category
    }

    override fun onCategorySelected(category: String?) {
        category?.let {
            if (isImmersiveCategory(category)) {
                showTopCover()
            } else {
                hideTopCover()
            }
        }
    }

    /**
     * A category counts as immersive if it is one of the fixed names or its bean has categoryStyle
     * 2; an unknown category with no bean matches only by name.
     */
    private fun isImmersiveCategory(category: String): Boolean {
        val bean = HomeCategoryView.getCategoryBean(category)
        val tvCategoryStyle = TvConstants.CATEGORY_IMMERSIVE_TAB == category
                || "xg_tv_smallvideo_immersive" == category
                || "xg_tv_hot" == category
                || "xg_tv_familiar" == category
                || "xg_tv_lsquare" == category
        val immersiveCategoryStyle = bean?.categoryStyle == 2L
        return tvCategoryStyle || immersiveCategoryStyle
    }

    /**
     * Reports a mismatch between the VIP flag and the mine button badge: vip true with no badge,
     * or vip false with a badge showing. A null flag never asks for an update.
     */
    private fun mineNeedsUpdate(vip: Boolean?): Boolean {
        vip ?: return false
        return if (vip) {
            !mMineButton.isVipBadgeVisible()
        } else {
            mMineButton.isVipBadgeVisible()
        }
    }

    private fun initSearchButton() {
        // When search is disabled the button is GONE, and the left border handler then sends focus
        // to the mine button instead.
        if (!ChannelUtils.isSearchEnabled()) {
            UIUtils.setViewVisibility(mSearchButton, View.GONE)
        }
    }

    /**
     * IPTV channels get the IPTV logo block and leave mLogo untouched; other channels that match
     * none of the branches keep the drawable from the layout.
     */
    private fun initLogo() {
        if (ChannelUtils.isIptvChannel()) {
            updateIptvLayout()
            return
        }
        mLogo.adjustViewBounds = true
        if (ChannelUtils.isMwChannel()) {
            mLogo.setImageResource(R.drawable.topview_logo_mw)
        } else if (ChannelUtils.isCustomLogoChannel()) {
            mLogo.setImageDrawable(LogoDrawableProvider.getChannelLogo())
        } else if (ChannelUtils.isWasuChannel()) {
            mLogo.setImageResource(R.drawable.logo_wasu_xsg_tv)
        }
    }

    private fun initFocusNavigation() {
        // Pressing left on the first tab leaves the strip for the visible button nearest to it.
        mTabLayout.setOnBorderListener(object : TvHorizontalGridView.BorderListener {
            override fun onLeftBorder(view: View?) {
                if (mSearchButton.visibility == VISIBLE) {
                    mSearchButton.requestFocus()
                } else mMineButton.requestFocus()
            }

            // Returning null means the strip supplies no view of its own when focus reaches its
            // top edge.
            override fun resolveTopBorderFocus(view: View?): View? {
                return null
            }
        })
        // Both buttons send down focus to the view with this id rather than to the view below them
        // in this layout.
        mMineButton.setNextFocusDownId(R.id.content_viewpager)
        mSearchButton.setNextFocusDownId(R.id.content_viewpager)
    }

    private fun initClickListeners() {
        // ClickFilter gates repeated presses, so a fast double press opens the mine page and logs
        // the event once.
        mMineButton.setOnClickListener {
            if (ClickFilter.isClickAllowed()) {
                val service = ServiceLocator.getService(IMineService::class.java)
                service?.goMineActivity(context)

                val json = JSONObject()
                json.put("enter_from", "homepage_top")
                addVipStatus(json)
                AppLogCompat.onEventV3("enter_mine_page", json)
            }
        }
        mSearchButton.setOnClickListener {
            if (ClickFilter.isClickAllowed()) {
                // With no provider registered the press is ignored: no activity starts and nothing
                // is logged.
                val serviceProvider = ServiceLocator.getService(SearchActivityProvider::class.java)
                if (serviceProvider != null) {
                    val intent = Intent(context, serviceProvider.getTargetClass())
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("enter_search_timestamp", System.currentTimeMillis())
                    intent.putExtra("search_position", "top_bar")
                    intent.putExtra("category_name", mCategory)
                    context.startActivity(intent)
                    EnterSearchLogger.logEnterSearch()
                    AppLogCompat.onEventV3(
                        "search_tab_enter",
                        "search_position", "top_bar",
                        "tab_name", mCategory,
                        "enter_from", "click_search"
                    )
                }
            }
        }
        // Registered on the window's tree observer, so it sees every focus change in the window,
        // not only those inside this bar.
        viewTreeObserver.addOnGlobalFocusChangeListener(object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(lostFocus: View?, getFocus: View?) {
                // mTabFocused is true exactly while a tab or a top button holds focus and is read
                // through hasTabFocus.
                when (getFocus) {
                    is TabTextView, is TopButton -> if (!mTabFocused) mTabFocused = true
                    else -> if (mTabFocused) mTabFocused = false
                }
            }
        })
    }

    /**
     * Hides the clock and standard logo and shows the IPTV logo with up to three text lines below
     * it.
     */
    override fun updateIptvLayout() {
        mIptvLogo.adjustViewBounds = true
        if (ChannelUtils.isCustomLogoChannel()) {
            mIptvLogo.translationX = VUIUtils.dp2px(-2f).toFloat()
            mIptvLogo.setImageDrawable(LogoDrawableProvider.getChannelLogo())
        } else {
            LogoDrawableProvider.getIptvLogo()?.let {
                mIptvLogo.setImageDrawable(it)
            }
        }
        UIUtils.setViewVisibility(mTime, View.GONE)
        UIUtils.setViewVisibility(mLogo, View.GONE)
        UIUtils.setViewVisibility(mIptvLogo, View.VISIBLE)
        // Starts at the three text lines and loses one for each line left empty; the result sets
        // the logo's top margin.
        var textNumber = 3
        val tvPhone = mRootView.findViewById<TextView>(R.id.tv_iptv_phone)
        val tvTime = mRootView.findViewById<TextView>(R.id.tv_iptv_time)
        val tvAddress = mRootView.findViewById<TextView>(R.id.tv_iptv_address)
        // Each line prefers the plugin setting and falls back to the host description. The
        // fallback is checked through ChannelUtils but its text is read from HostApplicationUtils.
        if (PluginSettings.inst().mIptvPhone.get().isNotEmpty()) {
            tvPhone.text = Html.fromHtml(PluginSettings.inst().mIptvPhone.get())
            UIUtils.setViewVisibility(tvPhone, View.VISIBLE)
        } else {
            if (ChannelUtils.getIptvPhoneDesc().isNotEmpty()) {
                tvPhone.text = Html.fromHtml(HostApplicationUtils.getIptvPhoneDesc())
                UIUtils.setViewVisibility(tvPhone, View.VISIBLE)
            } else {
                textNumber -= 1
                UIUtils.setViewVisibility(tvPhone, View.GONE)
            }
        }
        if (PluginSettings.inst().mIptvTime.get().isNotEmpty()) {
            tvTime.text = Html.fromHtml(PluginSettings.inst().mIptvTime.get())
            UIUtils.setViewVisibility(tvTime, View.VISIBLE)
        } else {
            if (ChannelUtils.getIptvTimeDesc().isNotEmpty()) {
                tvTime.text = Html.fromHtml(HostApplicationUtils.getIptvTimeDesc())
                UIUtils.setViewVisibility(tvTime, View.VISIBLE)
            } else {
                textNumber -= 1
                UIUtils.setViewVisibility(tvTime, View.GONE)
            }
        }

        if (PluginSettings.inst().mIptvAddress.get().isNotEmpty()) {
            tvAddress.text = Html.fromHtml(PluginSettings.inst().mIptvAddress.get())
            UIUtils.setViewVisibility(tvAddress, View.VISIBLE)
        } else {
            if (ChannelUtils.getIptvLocDesc().isNotEmpty()) {
                tvAddress.text = Html.fromHtml(HostApplicationUtils.getIptvLocDesc())
                UIUtils.setViewVisibility(tvAddress, View.VISIBLE)
            } else {
                textNumber -= 1
                UIUtils.setViewVisibility(tvAddress, View.GONE)
            }
        }

        // Example: only the phone line has text, so textNumber is 1 and the logo drops 29.5dp;
        // with no lines it drops 38dp. With two or three lines the layout's own margin is kept.
        if (textNumber == 1) {
            val lp = mIptvLogo.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = VUIUtils.dp2px(29.5f)
            mIptvLogo.layoutParams = lp
        } else if (textNumber == 0) {
            val lp = mIptvLogo.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = VUIUtils.dp2px(38f)
            mIptvLogo.layoutParams = lp
        }
    }

    private fun initAccountListener() {
        if (HostBuildUtils.isEnableLogin()) {
            // Created only when login is enabled; otherwise mAccountListener stays null and
            // account events never reach this bar.
            mAccountListener = object : x30_b {
                override fun onReceiveAccountEvent(event: BDAccountEvent) {
                    // Account events of type 0 or 1 hide the top bar; other types are ignored.
                    if (event.type == 0 || event.type == 1) {
                        hide()
                    }
                }
            }
            BDAccountDelegate.instance(context).a(mAccountListener)
        }
    }

    /**
     * Called from init and again on every data change, so each step here must hold up when
     * repeated on views bound before.
     */
    private fun bindMineAd() {
        val adConfig = mAdService?.getSubAd()
        adConfig?.let {
            // With no sub ad, or a sub ad without details, the bubble and badge are left as they
            // were.
            val adDetail = adConfig.adDetail ?: return
            inflateBubbleStub()
            // Replaces any earlier focus listener on the mine button, so repeat binds do not stack
            // handlers.
            mMineButton.setOnFocusChangeListener { _, hasFocus ->
                mAdService?.getSubAd()?.adDetail?.let {
                    if (it.showMyBubble) {
                        // A bubble shown by focus has no timed hide; losing focus is what removes
                        // it.
                        if (hasFocus) showBubble(adDetail, false)
                        else hideBubble(adDetail)
                    }
                }
            }
            // On bind the bubble shows once and hides itself after six seconds, unless the global
            // float feature is active.
            if (hasBubbleAd()) showBubble(adDetail, true)
            else {
                mBubbleLayout?.visibility = GONE
                mBubbleImage?.visibility = GONE
            }
            if (hasMineAdIcon()) {
                // A missing icon image becomes an empty url passed to loadBadgeImage.
                val url = adDetail.myIconImage?.url ?: ""
                mMineButton.loadBadgeImage(url, object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        onImageSet(id, imageInfo, animatable)
                    }

                    protected fun onImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {

                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                    }
                })
            } else {
                mMineButton.setBadgeVisibility(GONE)
            }
        }
    }

    /**
     * Shows the text or image bubble above the mine button; with [needHide] it is hidden again after 6 seconds.
     */
    private fun showBubble(
        data: NonStandardAdBean.AdDetail?,
        needHide: Boolean
    ) {
        inflateBubbleStub()
        // A null detail also takes this branch and shows the text bubble with a null text.
        if (data?.myBubbleImage == null) {
            mBubbleText?.text = data?.myBubbleText
            mBubbleImage?.visibility = GONE
            mBubbleLayout?.visibility = VISIBLE
            mBubbleLayout?.let { bubble ->
                showBubbleView(bubble)
                if (needHide) {
                    // The job is stored so hide can cancel it; if hide runs first, the delayed
                    // hide never fires.
                    mBubbleJob = mScope.launch {
                        delay(6000)
                        mBubbleLayout?.let { hideBubbleView(it) }
                    }
                }
            }
        } else {
            mBubbleLayout?.visibility = GONE
            mBubbleImage?.visibility = VISIBLE
            // Loads the image first and only shows the bubble once the load has settled, so it
            // never animates in empty.
            mScope.launch {
                // Suspends this coroutine until the Fresco listener reports success or failure for
                // the bubble image.
                val success = suspendCoroutine<Boolean> { continuation ->
                    (mBubbleImage?.hierarchy as? GenericDraweeHierarchy)?.actualImageScaleType =
                        ScalingUtils.ScaleType.FIT_XY
                    mBubbleImage?.controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequest.fromUri(data?.myBubbleImage?.url))
                        .setOldController(mBubbleImage?.controller)
                        .setControllerListener(object : BaseControllerListener<ImageInfo>() {

                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                onImageSet(id, imageInfo, animatable)
                            }

                            // Resuming a continuation twice throws IllegalStateException, so this
                            // flag lets only the first callback resume it.
                            private var resumed = false
                            private fun onImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                // Scales the image to 31dp tall and keeps its aspect ratio.
                                // Example: 200x62px at density 2 gives 62/62 = 1 and width 200; at
                                // density 1 gives 31/62 = 0.5 and width 100. A null or zero height
                                // leaves scale at 1.
                                val scale = if (imageInfo == null || imageInfo.height == 0)
                                    1f else UIUtils.dip2Px(context, 31F) / imageInfo.height
                                mBubbleImage?.layoutParams?.width = if (imageInfo == null || imageInfo.width == 0)
                                    0 else (imageInfo.width * scale).toInt()
                                mBubbleImage?.requestLayout()
                                if (!resumed) {
                                    continuation.resume(true)
                                    resumed = true
                                }
                            }

                            override fun onFailure(id: String?, throwable: Throwable?) {
                                if (!resumed) {
                                    continuation.resume(false)
                                    resumed = true
                                }
                            }
                        }).build()
                }
                // Both the load result and the timer are handled on the main scope, so the views
                // are touched from the UI thread.
                if (success) {
                    mBubbleImage?.let { bubble ->
                        showBubbleView(bubble)
                        if (needHide) {
                            mBubbleJob = mScope.launch {
                                delay(6000)
                                mBubbleImage?.let { hideBubbleView(it) }
                            }
                        }
                    }
                } else {
                    // A failed load hides both bubble forms, so no empty frame is left above the
                    // button.
                    mBubbleLayout?.visibility = GONE
                    mBubbleImage?.visibility = GONE
                }
            }

        }
    }

    /**
     * A ViewStub can inflate only once, so the container is inflated only while null and each
     * child is looked up only while still missing; repeat calls are harmless.
     */
    private fun inflateBubbleStub() {
        if (mBubbleContainer == null) {
            // If the stub inflates to something other than a FrameLayout, the container stays null
            // and every child lookup below gives null.
            mBubbleContainer = mBubbleStub.inflate() as? FrameLayout
        }
        if (mBubbleLayout == null) {
            mBubbleLayout = mBubbleContainer?.findViewById(R.id.bubble_layout)
        }
        if (mBubbleImage == null) {
            mBubbleImage = mBubbleContainer?.findViewById(R.id.diy_bubble_image)
        }
        if (mBubbleText == null) {
            mBubbleText = mBubbleContainer?.findViewById(R.id.bubble_text)
        }
    }

    /**
     * Picks the same view showBubble chose for this detail: the text layout when there is no
     * image, otherwise the image.
     */
    fun hideBubble(detail: NonStandardAdBean.AdDetail?) {
        if (detail?.myBubbleImage == null) mBubbleLayout?.let { hideBubbleView(it) }
        else mBubbleImage?.let { hideBubbleView(it) }

    }

    /**
     * The UI update runs in a post 300ms after a successful fetch, on the main thread.
     */
    override fun loadUserInfo(firstTry: Boolean) {
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (accountService.a()) {
            mUserRepository.fetchUserInfo(firstTry, object : UserInfoLoadListener {
                override fun onLoadSuccess(userInfo: UserInfoBean) {
                    postDelayed({
                        val info = mUserService?.getVipInfo()
                        val vipInfo = info?.getUserVipInfo()
                        // The golden border and VIP badge need all three: a VIP user, login
                        // enabled, and server support for lvideo VIP. Any other case falls to the
                        // plain border.
                        if (vipInfo?.isVip == true && HostBuildUtils.isEnableLogin()
                            && ServerSettingsManager.getInstance().getSettings()?.getCommonSettings()?.mSupportLvideoVip == true
                        ) {
                            mMineButton.setShowBorder(true)
                            mMineButton.mIconBorder.background =
                                makeGoldenRoundBorder(VUIUtils.dp2px(12.5f).toFloat(), VUIUtils.dp2px(0.5f))
                            mMineButton.setIgnoreFocus(true)
                            // The second flag follows whether a mine ad icon is shown, so the VIP
                            // badge can be drawn alongside the ad badge.
                            if (hasMineAdIcon()) {
                                mMineButton.showVipBadge(true, true)
                            } else {
                                mMineButton.showVipBadge(true, false)
                            }
                        } else {
                            mMineButton.setShowBorder(false)
                            // A missing border drawable throws an Error rather than leaving the
                            // button without a background.
                            mMineButton.mIconBorder.background = ContextCompat.getDrawable(
                                AbsPluginApplication.getInst(),
                                R.drawable.bg_top_button_icon_border
                            ) ?: throw Error("drawable is null")
                            mMineButton.setIgnoreFocus(false)
                            mMineButton.showVipBadge(false)
                        }
                        ButtonIconHelper.updateIconTint(mMineButton.icon as ImageView, null, false)
                        mMineButton.iconUrl = userInfo.getAvatarUrl()
                        mMineButton.setIconsFiltered(mShowBorder)
                    }, 300)
                }
            })
        } else {
            // Without a fetch the button is reset at once: plain border, no badge, no avatar, and
            // a tint that follows the current focus.
            mMineButton.setShowBorder(false)
            mMineButton.setIgnoreFocus(false)
            mMineButton.showVipBadge(false)
            mMineButton.mIconBorder.background = ContextCompat.getDrawable(
                AbsPluginApplication.getInst(),
                R.drawable.bg_top_button_icon_border
            ) ?: throw Error("drawable is null")
            mMineButton.iconUrl = ""
            mMineButton.setIconsFiltered(mShowBorder)
            ButtonIconHelper.updateIconTint(mMineButton.icon as ImageView, mMineButton.desc.textColors, mMineButton.hasFocus())
        }
    }

    /**
     * Down goes to the view set by setFocusDownView when there is one; up returns the focused view
     * itself, so focus never leaves upward from this bar.
     */
    override fun focusSearch(focused: View, direction: Int): View? {
        var nextView: View? =
            if (direction == View.FOCUS_DOWN && mFocusDownView != null)
                mFocusDownView
            else if (direction == View.FOCUS_UP)
                focused
            else
                super.focusSearch(focused, direction)
        // A right move to a view outside this bar is dropped, so right presses stay within the top
        // bar.
        if (nextView != null && direction == View.FOCUS_RIGHT) {
            if (getDirectChild(nextView) == null)
                nextView = null
        }
        // A null result or the same view means the move was blocked. Example: FOCUS_UP returns
        // focused, so onVerticalFocusBlocked runs and focus stays where it was.
        if (nextView == null || nextView == focused) {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                FocusHelper.onVerticalFocusBlocked(focused)
            } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                FocusHelper.onHorizontalFocusBlocked(focused)
            }
        }
        return nextView
    }

    override fun setFocusDownView(view: View?) {
        mFocusDownView = view
    }

    /**
     * True when this bar holds focus while the tab strip is hidden, meaning focus sits on a button
     * and not on a tab.
     */
    override fun isFocusAboveTabs(): Boolean {
        return mTabLayout.visibility != VISIBLE && hasFocus()
    }

    override fun show() {
        // mVisible is set before the animation, so a second show during the slide returns early.
        if (mVisible) return
        mVisible = true
        // Starts from the current offset, the hidden -91dp when shown after hide, and slides back
        // to 0 in 80ms.
        clearAnimation()
        visibility = View.VISIBLE
        animate().translationY(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@TopLayout.visibility = VISIBLE
            }
        }).setDuration(80).start()
    }

    override fun hide(force: Boolean) {
        if (!mVisible) return
        // Without force the bar hides only when FeedCategoryHelper allows it; if not, it stays
        // shown with mVisible unchanged.
        if (FeedCategoryHelper.canHideTopBar() || force) {
            mBubbleJob?.cancel()
            mBubbleLayout?.visibility = GONE
            mBubbleImage?.visibility = GONE
            clearAnimation()
            // The bubble is removed at once and not animated, since it sits in the bar that is
            // sliding away.
            animate().translationY(mTranslationY.toFloat()).setDuration(80)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        this@TopLayout.visibility = GONE
                    }
                }).start()
            // Cleared at once rather than at animation end, so show can bring the bar back while
            // it is still sliding up.
            mVisible = false
        }
    }

    override fun showTopCover() {
        UIUtils.setViewVisibility(mTopCover, VISIBLE)
    }

    override fun hideTopCover() {
        UIUtils.setViewVisibility(mTopCover, GONE)
    }

    fun hasMineAdIcon(): Boolean {
        return mAdService?.getSubAd()?.adDetail?.showMyIcon == true
    }

    fun hasBubbleAd(): Boolean {
        return mAdService?.getSubAd()?.adDetail?.showMyBubble == true && ServiceLocator.getService(FakeFeatureService::class.java)
            ?.isActive("_fake_global_float") == false
    }

    /**
     * Focus entering the bar by direction is redirected to the tab strip, not to a button.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return mTabLayout.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * Walks up from v's parent until it reaches this view or runs out of View parents; returns v
     * itself when it is anywhere inside this bar, otherwise null.
     */
    private fun getDirectChild(v: View?): View? {
        if (v == null) return null
        var child: ViewParent? = v.parent
        while (child is View && child != this) {
            child = child.parent
        }
        return if (child == this) v else null
    }

    private fun showBubbleView(bubble: View) {
        bubble.clearAnimation()
        mShowAnimator?.cancel()
        mHideAnimator?.cancel()
        // Starts from alpha 0 and grows from zero size over 400ms, pivoting 20% across the width
        // at the top edge, while alpha rises to 1.
        bubble.visibility = VISIBLE
        bubble.alpha = 0f
        val scaleAnimation = ScaleAnimation(
            0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.2f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        scaleAnimation.duration = 400
        mShowAnimator = ObjectAnimator.ofPropertyValuesHolder(
            bubble,
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f)
        ).setDuration(400)
        bubble.startAnimation(scaleAnimation)
        mShowAnimator?.start()
    }

    /**
     * The size change is a view Animation and the fade is an ObjectAnimator; only the fade's end
     * sets the bubble GONE.
     */
    private fun hideBubbleView(bubble: View) {
        bubble.clearAnimation()
        mHideAnimator?.cancel()
        // Forced visible at full alpha first, so the hide animates from a known state even if the
        // show was cut short.
        bubble.visibility = VISIBLE
        bubble.alpha = 1f
        bubble.scaleY = 1f
        bubble.scaleY = 1f
        val scaleAnimation = ScaleAnimation(
            1f, 0f, 1f, 0f,
            Animation.RELATIVE_TO_SELF, 0.2f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        scaleAnimation.duration = 200
        mHideAnimator = ObjectAnimator.ofPropertyValuesHolder(
            bubble,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f)
        ).setDuration(200)
        // Cancelling this animator also calls onAnimationEnd, so a cancelled hide still leaves the
        // bubble GONE.
        mHideAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                bubble.visibility = GONE
            }
        })
        bubble.startAnimation(scaleAnimation)
        mHideAnimator?.start()
    }

    /**
     * Any caller that changes visibility also updates mVisible, including the GONE set when the
     * hide animation ends.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        mVisible = visibility == View.VISIBLE
    }

    override fun hasTabFocus(): Boolean = mTabFocused

    override fun isTopVisible(): Boolean = mVisible
    private fun addVipStatus(o: JSONObject?) {
        o ?: return
        // A null JSON object is ignored; otherwise the service's VIP status is added, or a null
        // value if the service is missing.
        o.put("vip_status", mUserService?.getVipStatus());
    }

    override fun resetMineButton() {
        mMineButton.switchVipToBadge()
    }

    override fun getCategoryGuideStub(): ViewStub {
        return mRootView.findViewById(R.id.view_stub_category_click_guide_bubble)
    }
}
