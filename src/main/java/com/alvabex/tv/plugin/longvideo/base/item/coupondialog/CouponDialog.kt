/*
 * Shows a TV dialog for the first coupon of a feed block and, through a CouponGroupViewModel,
 * fetches that coupon, claims it and reacts to the claim response. Coupon data comes in through
 * observeForever observers that are registered lazily, so every path that ends the flow for good
 * calls removeObservers before dismissing. A per-prize show cap, read from the block JSON and
 * counted in shared preferences, decides whether a fetched coupon pops the dialog. Logged-out
 * clicks open a login view, and the login listener resumes the claim afterwards. A delayed handler
 * message closes the dialog, analytics events are sent at each step, and keys are swallowed while
 * the day-dream state is delaying.
 */
package com.alvabex.tv.plugin.longvideo.base.item.coupondialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.business.longvideo.response.SingleCouponResponse
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.PrizeInfo
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.longvideo.feed.view.LVScene
import com.alvabex.tv.plugin.longvideo.feed.viewmodel.CouponGroupViewModel
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.GlobalHandler
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 优惠券弹窗：展示区块中的优惠券，未领取时可领取，已领取时可跳转使用。
 */
class CouponDialog(context: Context, block: Block, private val lvSceneRef: WeakReference<LVScene>) : AbsAnimationDialog(context) {
    /**
     * The lazy wrappers are kept as fields and read through delegates, so findViewById runs only
     * on first access, after the layout is set.
     */
    private val rootViewLazy = lazy { findViewById<FrameLayout>(R.id.coupon_dialog_layout) }
    private val rootView by rootViewLazy
    private val lottieViewLazy = lazy { rootView.findViewById<View>(R.id.coupon_dialog_apply_lottie) as AutoHideLottieView }
    private val lottieView by lottieViewLazy
    /**
     * One shared listener instance, so playSwitchAnimation can remove it and add it again without
     * stacking copies; it hides the Lottie view once playback ends.
     */
    private val lottieEndListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            lottieView.visibility = View.GONE
        }
    }
    /**
     * Owned by this dialog alone; its LiveData fields are observed with observeForever, which is
     * not tied to a lifecycle, so they stay registered until removeObservers runs.
     */
    private val viewModel = CouponGroupViewModel()
    /**
     * Public, and passed by loadCoupons to the fetch so the server can resolve this block's
     * coupon.
     */
    val blockId = block.id
    /**
     * Null when rawData is not valid JSON; isEligibleToShow then returns false, and the bind
     * methods fall back to null texts and a zero index and tab.
     */
    private val blockData = try {
        JSONObject(block.rawData)
    } catch (e: Exception) {
        null
    }
    /**
     * The setting is in seconds and is converted to milliseconds, e.g. a setting of 5 gives 5000
     * ms before MSG_CANCEL fires.
     */
    private val dismissDelayMs = PluginSettings.inst().mCouponDialogDismissDelayTime.get().toInt() * 1000
    override fun init() {
        super.init()
        // A missing mask drawable raises an Error, so setup cannot go on without the background.
        val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_mask_85)
                ?: throw Error("drawable is null")
        setDialogBackground(drawable)
        val couponWrapper = coupon
        // Only an explicit hasApplied of 0 builds the unclaimed view; a null coupon or any other
        // value falls to the opened branch, and only the chosen stub gets inflated here.
        if (couponWrapper?.detail?.coupon?.hasApplied == 0) {
            initUnusedView()
            bindUnusedView()
            unusedCouponView?.visibility = View.VISIBLE
            openedCouponView?.visibility = View.GONE
        } else {
            initOpenedView()
            bindOpenedView()
            openedCouponView?.visibility = View.VISIBLE
            unusedCouponView?.visibility = View.GONE
        }
    }

    override fun getAnimationView(): View {
        return rootView
    }

    override fun show() {
        super.show()
        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
        val globalViewManager = loginService.getGlobalViewManager()
        // The login service's global view is hidden with the "auto" argument when it is showing,
        // before the auto-dismiss timer starts.
        if (globalViewManager.isViewShowing) {
            globalViewManager.hideView("auto")
        }
        // Clearing any pending MSG_CANCEL first leaves one timer, so each call to show restarts
        // the full delay.
        mHandler.removeMessages(MSG_CANCEL)
        mHandler.sendEmptyMessageDelayed(MSG_CANCEL, dismissDelayMs.toLong())
    }

    override fun dismiss() {
        // Cancels the timer and the Lottie animation but leaves the observers in place, so the
        // login paths that only dismiss still get later LiveData results.
        mHandler.removeMessages(MSG_CANCEL)
        lottieView.cancelAnimation()
        super.dismiss()
    }

    override fun handleMsg(msg: Message?) {
        // The timer path tears down the observers too, since nothing is pending once the dialog
        // times out.
        if (msg?.what == MSG_CANCEL) {
            removeObservers()
            dismiss()
        }
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // Every key goes through the companion helper, which may consume it before the normal
        // dialog handling runs.
        return dispatchKeyEventInDream(this, keyEvent)
    }

    override fun getLayout(): Int {
        return R.layout.coupon_dialog
    }

    fun loadCoupons(loginSuccess: Boolean) {
        // A true value marks that the next coupon result should be claimed right away instead of
        // only shown; the login listener passes true after a successful login.
        applyPending = loginSuccess
        // The observer is added only when the LiveData has none at all, so repeated calls do not
        // register it twice.
        if (!viewModel.couponGroups.hasObservers()) {
            viewModel.couponGroups.observeForever(couponsObserver)
        }
        viewModel.fetchCouponGroupData(200901, isLoggedIn(), blockId)
    }

    fun removeObservers() {
        viewModel.couponGroups.removeObserver(couponsObserver)
        viewModel.applyCouponResult.removeObserver(responseObserver)
    }

    private var coupon: PrizeInfo? = null
    private var tabId: Long = 0
    private var index: Int = 0
    /**
     * Drops null entries before handing the list on, so handleCoupons sees only real coupons or
     * null.
     */
    private val couponsObserver = object : Observer<List<PrizeInfo?>?> {
        override fun onChanged(t: List<PrizeInfo?>?) {
            handleCoupons(t?.filterNotNull())
        }
    }

    private fun handleCoupons(coupons: List<PrizeInfo>?) {
        // An empty or null result ends the flow; when a claim was pending, the failure toast is
        // shown and result 0 is reported first.
        if (coupons.isNullOrEmpty()) {
            if (applyPending) {
                val text = AbsPluginApplication.getInst().resources.getString(R.string.account_slow_coupon_apply_failed)
                ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
                reportCouponResult(coupon, 0)
            }
            removeObservers()
            if (isShowing) dismiss()
            return
        }
        // Only the first coupon is used, and it replaces the coupon field that the click handlers,
        // the response observer and the reports all read.
        coupon = CollectionUtils2.getOrNull(coupons, 0)
        // A coupon already claimed (hasApplied 1) closes the dialog; the already-claimed hint
        // appears only when this load came from a claim attempt.
        if (coupon?.detail?.coupon?.hasApplied == 1) {
            if (applyPending) showAlreadyApplied(coupon)
            removeObservers()
            if (isShowing) dismiss()
            return
        }
        // With a claim pending the dialog is not shown here; the claim request goes out, and
        // handleApplyResponse shows the result.
        if (applyPending) {
            observeApplyResult()
        } else if (!isShowing && isEligibleToShow()) {
            val lvScene = lvSceneRef.get()
            // The scene is held weakly, so a collected or hidden scene keeps the dialog from
            // popping up.
            if (lvScene != null && lvScene.isVisible()) {
                show()
                recordShow()
                reportCouponShow(coupon)
            }
        }
    }

    /**
     * Caps the pop-ups per prize id: show_count and show_count_daily come from the block JSON,
     * while the counters live in shared preferences.
     */
    private fun isEligibleToShow(): Boolean {
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            return false
        }
        val currentId = coupon?.prizeId ?: 0L
        if (blockData == null || currentId == 0L) {
            return false
        }
        val sharedPreferences = SharedPrefHelper.getInstance().getSp(SP_NAME)
        val lastShowId = sharedPreferences.getLong(KEY_LAST_SHOW_ID, 0)
        val showCount = blockData.optInt(KEY_SHOW_COUNT, 0)
        val showCountDaily = blockData.optInt(KEY_SHOW_COUNT_DAILY, 0)
        // A prize other than the last one shown starts fresh, so only the two caps need to be
        // positive; the stored counters are not consulted.
        if (currentId != lastShowId) {
            return showCount > 0 && showCountDaily > 0
        }
        val allShowCount = sharedPreferences.getInt(KEY_ALL_SHOW_COUNT, 0)
        var showCountToday = sharedPreferences.getInt(KEY_SHOW_COUNT_TODAY, 0)
        // The daily counter counts as zero once the last show was on an earlier day, e.g. with
        // show_count 3, show_count_daily 1, all 2 and today 1: same day gives 1 < 1, false; next
        // day gives 0 < 1 and 2 < 3, true.
        if (!DateUtils.isSameDayAsNow(sharedPreferences.getLong(KEY_LAST_SHOW_TIME, 0))) {
            showCountToday = 0
        }
        return allShowCount < showCount && showCountToday < showCountDaily
    }

    /**
     * Updates the counters that isEligibleToShow reads; a coupon without a prize id records
     * nothing.
     */
    private fun recordShow() {
        val currentId = coupon?.prizeId ?: return
        val sharedPreferences = SharedPrefHelper.getInstance().getSp(SP_NAME)
        val lastShowId = sharedPreferences.getLong(KEY_LAST_SHOW_ID, 0)
        val allShowCount = sharedPreferences.getInt(KEY_ALL_SHOW_COUNT, 0)
        val showCountToday = sharedPreferences.getInt(KEY_SHOW_COUNT_TODAY, 0)
        val lastShowTime = sharedPreferences.getLong(KEY_LAST_SHOW_TIME, 0)
        val now = System.currentTimeMillis()
        val editor = sharedPreferences.edit()
        // The same prize increments the total, e.g. 2 becomes 3; a new prize id restarts it at 1.
        editor.putInt(KEY_ALL_SHOW_COUNT, if (currentId == lastShowId) allShowCount + 1 else 1)
        // The daily count restarts at 1 on a new day or a new prize; otherwise it goes up by one.
        if (!DateUtils.isSameDayAsNow(lastShowTime) || currentId != lastShowId) {
            editor.putInt(KEY_SHOW_COUNT_TODAY, 1)
        } else {
            editor.putInt(KEY_SHOW_COUNT_TODAY, showCountToday + 1)
        }
        editor.putLong(KEY_LAST_SHOW_TIME, now)
        editor.putLong(KEY_LAST_SHOW_ID, currentId)
        // apply writes in the background, so the new counts are visible to later reads in this
        // process at once.
        editor.apply()
    }

    private var applyPending = false
    private var unusedCouponViewStub: ViewStub? = null
    private var unusedCouponView: CouponDialogView? = null
    /**
     * A ViewStub inflates only once; showResult checks for a null view before calling this a
     * second time.
     */
    private fun initUnusedView() {
        unusedCouponViewStub = rootView.findViewById(R.id.unused_coupon_view_stub)
        val inflate = unusedCouponViewStub?.inflate()
        unusedCouponView = inflate as? CouponDialogView
        unusedCouponView?.setOnClickListener { view ->
            coupon?.let {
                // Logged in: the claim goes out directly and the auto-dismiss timer is cancelled,
                // so the dialog stays up until the response arrives.
                if (isLoggedIn()) {
                    observeApplyResult()
                    mHandler.removeMessages(MSG_CANCEL)
                    reportCouponClick(coupon, "get")
                } else {
                    val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                    // Coupon biz type 1 maps to "platform_coupon", 2 to "new_customer_coupon", and
                    // any other value to an empty string.
                    val bundle = JSONObject()
                            .put("enter_from", "livesdk_coupon")
                            .put("enter_method", "lv_coupon_dialog")
                            .put("coupom_id", coupon?.detail?.coupon?.couponMetaId ?: 0L)
                            .put("coupom_type", when (coupon?.detail?.coupon?.couponBizType) {
                                1 -> "platform_coupon"
                                2 -> "new_customer_coupon"
                                else -> ""
                            })
                    loginService.startLoginInView(context, bundle, true, view, loginListener)
                    reportCouponClick(coupon, "get")
                    // Observers are kept on purpose, since loginListener resumes the flow after
                    // the login view closes.
                    dismiss()
                }
            }
        }
    }

    private fun isLoggedIn(): Boolean {
        val iAccountService = BDAccountDelegate.instance(context)
        // Both the account SDK login and DyTokenManager must agree; the same pair of checks is
        // repeated inline in the listener and the reports.
        return iAccountService.isLogin && DyTokenManager.isAccountAvailable()
    }

    /**
     * Adds the response observer only when the LiveData has none, then sends the claim for the
     * current coupon; with a null coupon no request is sent.
     */
    private fun observeApplyResult() {
        if (!viewModel.applyCouponResult.hasObservers()) {
            viewModel.applyCouponResult.observeForever(responseObserver)
        }
        coupon?.let {
            viewModel.applyCoupon(200901, it.prizeId, it.benefitInfoType, it.prizeActivityId)
        }
    }

    private val responseObserver = object : Observer<SingleCouponResponse?> {
        override fun onChanged(t: SingleCouponResponse?) {
            // Reads the coupon field when the result arrives, not at the moment the request was
            // made.
            handleApplyResponse(coupon, t)
        }
    }

    /**
     * Every outcome except a successful code 0 with a prize reaches the teardown at the end;
     * response codes not listed get no toast and no report, but still close the dialog.
     */
    private fun handleApplyResponse(coupon: PrizeInfo?, response: SingleCouponResponse?) {
        if (response == null) {
            val text = AbsPluginApplication.getInst().resources.getString(R.string.single_coupon_apply_failed)
            ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
            reportCouponResult(coupon, 3)
        } else when (response.code) {
            0 -> {
                // Code 0 with a prize swaps the dialog to the opened view, rebinds the scene's
                // holder with the new prize and restarts the dismiss timer; the early return keeps
                // the dialog open and its observers registered.
                val newCoupon = response.prize
                if (newCoupon != null) {
                    val text = AbsPluginApplication.getInst().resources.getString(R.string.single_coupon_apply_success)
                    ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
                    showResult(newCoupon.detail?.coupon?.hasApplied)
                    lvSceneRef.get()?.bindHolderData(newCoupon)
                    mHandler.removeMessages(MSG_CANCEL)
                    mHandler.sendEmptyMessageDelayed(MSG_CANCEL, dismissDelayMs.toLong())
                    reportCouponResult(coupon, 1)
                    return
                } else {
                    val text = AbsPluginApplication.getInst().resources.getString(R.string.single_coupon_apply_failed)
                    ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
                    reportCouponResult(coupon, 3)
                }
            }
            1 -> {
                val text = AbsPluginApplication.getInst().resources.getString(R.string.single_coupon_apply_failed)
                ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
                reportCouponResult(coupon, 3)
            }
            // Each listed code shows its own string resource and reports its own result value:
            // 10001 reports 6, 10002 reports 4 through showAlreadyApplied, and 10003 reports 0.
            10001 -> {
                val text = AbsPluginApplication.getInst().resources.getString(R.string.account_risk_coupon_apply_failed)
                ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
                reportCouponResult(coupon, 6)
            }
            10002 -> showAlreadyApplied(coupon)
            10003 -> {
                val text = AbsPluginApplication.getInst().resources.getString(R.string.account_slow_coupon_apply_failed)
                ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
                reportCouponResult(coupon, 0)
            }
        }
        removeObservers()
        dismiss()
    }

    private var openedCouponViewStub: ViewStub? = null
    private var openedCouponView: CouponDialogView? = null
    /**
     * Builds the claimed view; the same stub rule applies, so showResult builds it only while
     * openedCouponView is null.
     */
    private fun initOpenedView() {
        openedCouponViewStub = rootView.findViewById(R.id.opened_coupon_view_stub)
        val inflate = openedCouponViewStub?.inflate()
        openedCouponView = inflate as? CouponDialogView
        openedCouponView?.setOnClickListener { view ->
            if (isLoggedIn()) {
                val lvScene = lvSceneRef.get()
                lvScene?.scrollToShelf(tabId, index)
                reportCouponClick(coupon, "use")
                removeObservers()
                dismiss()
            } else {
                // Logged out: the login view opens and the dialog closes with its observers kept;
                // unlike the unclaimed view, no click event is reported on this path.
                val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                val bundle = JSONObject()
                        .put("enter_from", "livesdk_coupon")
                        .put("enter_method", "lv_coupon_dialog")
                        .put("coupom_id", coupon?.detail?.coupon?.couponMetaId ?: 0L)
                        .put("coupom_type", when (coupon?.detail?.coupon?.couponBizType) {
                            1 -> "platform_coupon"
                            2 -> "new_customer_coupon"
                            else -> ""
                        })
                loginService.startLoginInView(context, bundle, true, view, loginListener)
                dismiss()
            }
        }
    }

    /**
     * Fills the unclaimed view and sets index and tabId from apply_site, a JSON object stored as a
     * string inside the block.
     */
    private fun bindUnusedView() {
        unusedCouponView?.onTextChanged(blockData?.optString("top_text"), blockData?.optString("bottom_text"))
        // A missing key gives "" from optString and a null blockData gives null; both make the
        // parser throw, so applySite ends up null and index and tabId fall back to 0.
        val applySite = try {
            JSONObject(blockData?.optString("apply_site"))
        } catch (e: Exception) {
            null
        }
        val needGrey = lvSceneRef.get()?.uiConf?.needGrey ?: false
        index = applySite?.optInt("Index") ?: 0
        // e.g. apply_site {"Index":2,"TabIDv2":"123"} gives index 2 and tabId 123; a non-numeric
        // TabIDv2 gives 0.
        tabId = applySite?.optString("TabIDv2")?.toLongOrNull() ?: 0L
        coupon?.detail?.coupon?.let {
            // The first line joins threshold and type with " | ", and a null valid period becomes
            // an empty string.
            unusedCouponView?.onTextUpdated("${it.tvThresholdString} | ${it.typeString}", it.validPeriodString ?: "")
            unusedCouponView?.onIndexChanged(it.couponBizType, needGrey)
            unusedCouponView?.onTimeChanged(it.credit, needGrey)
        }
    }

    /**
     * Repeats the apply_site parse, so index and tabId match whichever bind ran last, as both read
     * the same JSON.
     */
    private fun bindOpenedView() {
        val applySite = try {
            JSONObject(blockData?.optString("apply_site"))
        } catch (e: Exception) {
            null
        }
        val needGrey = lvSceneRef.get()?.uiConf?.needGrey ?: false
        index = applySite?.optInt("Index") ?: 0
        tabId = applySite?.optString("TabIDv2")?.toLongOrNull() ?: 0L
        coupon?.detail?.coupon?.let {
            openedCouponView?.onTextUpdated("${it.tvThresholdString} | ${it.typeString}", it.validPeriodString ?: "")
            openedCouponView?.onIndexChanged(it.couponBizType, needGrey)
            openedCouponView?.onTimeChanged(it.credit, needGrey)
            // An index of 0 or less picks the no-jump label; any positive index picks the can-jump
            // label, matching whether the click can scroll somewhere useful.
            if (index <= 0) {
                openedCouponView?.onFlagChanged(AbsPluginApplication.getInst().resources.getString(R.string.coupon_dialog_apply_success_not_jump), needGrey)
            } else {
                openedCouponView?.onFlagChanged(AbsPluginApplication.getInst().resources.getString(R.string.coupon_dialog_apply_success_can_jump), needGrey)
            }
        }
    }

    /**
     * Switches the dialog to the claimed state after a successful claim, building whichever views
     * are missing so both states exist.
     */
    private fun showResult(hasApplied: Int?) {
        if (openedCouponView == null) {
            initOpenedView()
            bindOpenedView()
        }
        val isLowerDevice = PlayerLocalDefaultSettings.isLowerDevice()
        // Lower devices swap visibility directly with no animation; other devices keep the
        // unclaimed view visible so playSwitchAnimation can fade it into the opened one.
        if (isLowerDevice) {
            openedCouponView?.visibility = View.VISIBLE
            unusedCouponView?.visibility = View.GONE
            if (!isShowing) {
                show()
                // reportCouponShow runs before hasApplied is written, so its if_obtain value comes
                // from the coupon as it was before this update.
                reportCouponShow(coupon)
            }
            // A null hasApplied is stored as 0.
            coupon?.detail?.coupon?.hasApplied = hasApplied ?: 0
        } else {
            if (unusedCouponView == null) {
                initUnusedView()
                bindUnusedView()
            }
            openedCouponView?.visibility = View.GONE
            unusedCouponView?.visibility = View.VISIBLE
            if (!isShowing) {
                show()
                reportCouponShow(coupon)
            }
            coupon?.detail?.coupon?.hasApplied = hasApplied ?: 0
            playSwitchAnimation()
        }
    }

    /**
     * Biz type 2 gets the newer-coupon hint; every other type gets the platform hint, and both
     * report result 4.
     */
    private fun showAlreadyApplied(coupon: PrizeInfo?) {
        coupon?.let {
            if (it.detail?.coupon?.couponBizType == 2) {
                val text = AbsPluginApplication.getInst().resources.getString(R.string.already_apply_hint_newer_coupon)
                ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
            } else {
                val text = AbsPluginApplication.getInst().resources.getString(R.string.already_apply_hint_platform_coupon)
                ToastUtils.showCenterToast(context, text, Toast.LENGTH_SHORT)
            }
            reportCouponResult(it, 4)
        }
    }

    /**
     * Needs both views; without either one, nothing animates and no Lottie plays.
     */
    private fun playSwitchAnimation() {
        val unused = unusedCouponView ?: return
        val opened = openedCouponView ?: return
        // The unclaimed view grows from 1 to 1.3 and fades out while the opened view shrinks from
        // 1.3 to 1 and fades in; the alpha animators keep the default duration and interpolator.
        val sx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f)
        val sy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f)
        val unusedScaleAnim = ObjectAnimator.ofPropertyValuesHolder(unused, sx, sy).apply {
            duration = 300
            interpolator = LinearInterpolator()
        }
        val unusedAlphaAnim = ObjectAnimator.ofFloat(unused, "alpha", 1f, 0f)
        val sxBack = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1f)
        val syBack = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1f)
        val openedScaleAnim = ObjectAnimator.ofPropertyValuesHolder(opened, sxBack, syBack).apply {
            duration = 300
            interpolator = LinearInterpolator()
        }
        val openedAlphaAnim = ObjectAnimator.ofFloat(opened, "alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        // The opened view appears when the set starts and the unclaimed view is removed only when
        // it ends, so both stay visible during the crossfade.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                openedCouponView?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                unusedCouponView?.visibility = View.GONE
            }
        })
        animatorSet.playTogether(unusedScaleAnim, unusedAlphaAnim, openedScaleAnim, openedAlphaAnim)
        animatorSet.start()
        // The Lottie overlay is behind a settings switch and plays on top of the switch animation
        // when enabled.
        if (!PluginSettings.inst().mEnableCouponDialogLottie.enable()) {
            return
        }
        lottieView.setImageAssetsFolder("images")
        lottieView.repeatCount = 0
        lottieView.setAnimation(R.raw.lottie_apply_window_layer2)
        // The same listener is removed before it is added, so only one stays on the view.
        lottieView.removeAnimatorListener(lottieEndListener)
        lottieView.addAnimatorListener(lottieEndListener)
        lottieView.visibility = View.VISIBLE
        lottieView.playAnimation()
    }

    /**
     * Runs when the login view closes, whether or not login succeeded.
     */
    private val loginListener = object : LoginViewListener {
        override fun onLoginViewDismiss() {
            val couponActivityId = coupon?.detail?.coupon?.couponActivityId ?: 0L
            // Without a coupon activity id, the coupons are fetched again with a claim pending,
            // but only when the user is now logged in; otherwise the claim is sent at once without
            // rechecking login.
            if (couponActivityId == 0L) {
                val iAccountService = BDAccountDelegate.instance(context)
                if (iAccountService.isLogin && DyTokenManager.isAccountAvailable()) {
                    loadCoupons(true)
                }
            } else {
                observeApplyResult()
            }
        }
    }

    /**
     * These report helpers return silently when the coupon has no detail; is_auth and if_obtain
     * use 1 for true and 2 for false.
     */
    private fun reportCouponShow(coupon: PrizeInfo?) {
        val couponInfo = coupon?.detail?.coupon ?: return
        val params = JSONObject()
        params.put("coupon_id", couponInfo.couponMetaId)
        params.put("EVENT_ORIGIN_FEATURE", "TEMAI")
        // Biz type 2 reports as new customer and every other value as platform, unlike the login
        // bundle, which sends an empty string for unknown types.
        params.put("coupon_type", if (couponInfo.couponBizType == 2) "new_customer_coupon" else "platform_coupon")
        val iAccountService = BDAccountDelegate.instance(context)
        val isAuth = iAccountService.isLogin && DyTokenManager.isAccountAvailable()
        params.put("is_auth", if (isAuth) 1 else 2)
        val ifObtain = couponInfo.hasApplied != 0
        params.put("if_obtain", if (ifObtain) 1 else 2)
        AppLogCompat.onEventV3("tobsdk_livesdk_coupon_show", params)
    }

    private fun reportCouponClick(coupon: PrizeInfo?, buttonType: String) {
        val couponInfo = coupon?.detail?.coupon ?: return
        val params = JSONObject()
        params.put("coupon_id", couponInfo.couponMetaId)
        params.put("EVENT_ORIGIN_FEATURE", "TEMAI")
        params.put("coupon_type", if (couponInfo.couponBizType == 2) "new_customer_coupon" else "platform_coupon")
        params.put("button_type", buttonType)
        // An unclaimed coupon sends the click event with is_auth; a claimed one sends the
        // result-click event without is_auth.
        if (couponInfo.hasApplied == 0) {
            val iAccountService = BDAccountDelegate.instance(context)
            val isAuth = iAccountService.isLogin && DyTokenManager.isAccountAvailable()
            params.put("is_auth", if (isAuth) 1 else 2)
            AppLogCompat.onEventV3("tobsdk_livesdk_coupon_click", params)
        } else {
            AppLogCompat.onEventV3("tobsdk_livesdk_coupon_result_click", params)
        }
    }

    /**
     * The caller's result value is passed through unchanged as coupon_result.
     */
    private fun reportCouponResult(coupon: PrizeInfo?, result: Int) {
        val couponInfo = coupon?.detail?.coupon ?: return
        val params = JSONObject()
        params.put("coupon_id", couponInfo.couponMetaId)
        params.put("EVENT_ORIGIN_FEATURE", "TEMAI")
        params.put("coupon_type", if (couponInfo.couponBizType == 2) "new_customer_coupon" else "platform_coupon")
        val iAccountService = BDAccountDelegate.instance(context)
        val isAuth = iAccountService.isLogin && DyTokenManager.isAccountAvailable()
        params.put("is_auth", if (isAuth) 1 else 2)
        params.put("coupon_result", result)
        AppLogCompat.onEventV3("tobsdk_livesdk_coupon_result", params)
    }

    companion object {
        /**
         * The preferences file holds the show counters; KEY_SHOW_COUNT and KEY_SHOW_COUNT_DAILY
         * name fields of the block JSON, not preferences.
         */
        private const val SP_NAME = "coupon_pop_up_config"
        private const val KEY_LAST_SHOW_ID = "last_show_id"
        private const val KEY_SHOW_COUNT_TODAY = "show_count_today"
        private const val KEY_LAST_SHOW_TIME = "last_show_time"
        private const val KEY_SHOW_COUNT = "show_count"
        private const val KEY_SHOW_COUNT_DAILY = "show_count_daily"
        private const val KEY_ALL_SHOW_COUNT = "all_show_count"

        /**
         * The only message handleMsg acts on; show and handleApplyResponse schedule it, and
         * dismiss cancels it.
         */
        private const val MSG_CANCEL = 0x01
        /**
         * Static helper that takes the dialog as a Window.Callback; when the key is not
         * intercepted, it casts the callback back to CouponDialog, so it only works for this
         * class.
         */
        private fun dispatchKeyEventInDream(mWindowCallback: Window.Callback, mKeyEvent: KeyEvent): Boolean {
            // In dream state DREAM_ING_DELAY every key is consumed here; on key up the dream state
            // is reset after the configured delay.
            val canInterceptFinalKey = DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY
            if (canInterceptFinalKey) {
                if (mKeyEvent.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up" +
                            " Callback=$mWindowCallback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$mKeyEvent")
                    GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime.toLong())
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截" +
                            " Callback=$mWindowCallback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$mKeyEvent")
                }
                return true
            }
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 " +
                    "Window.Callback=$mWindowCallback ,dreamState=${DayDreamManager.dreamState},keyEvent=$mKeyEvent")
            // Reaches the private handleKeyEvent through the cast, which passes the key on to the
            // base dialog dispatch.
            return (mWindowCallback as CouponDialog).handleKeyEvent(mKeyEvent)  // 调用Dialog.disPatchKeyEvent
        }
    }

    private fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // 返回键与 ESC 键(111)视为退出
        val list = listOf(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE)
        // Reporting only on ACTION_DOWN sends one exit event per press instead of two; the key
        // still goes to the base dialog, which handles the exit itself.
        if (keyEvent.action == KeyEvent.ACTION_DOWN && list.contains(keyEvent.keyCode)) {
            reportCouponClick(coupon, "exit")
        }
        return super.dispatchKeyEvent(keyEvent)
    }
}
