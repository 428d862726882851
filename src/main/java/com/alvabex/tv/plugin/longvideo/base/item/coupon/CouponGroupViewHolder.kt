/*
 * Shows a horizontal, focusable row of coupons inside a TV list and handles claiming them.
 * bindData fills the adapter from listener.tipsLiveData, with hidden placeholders until a list
 * arrives, and couponGroupObserver swaps in each later list. Clicking an unlocked coupon either
 * asks listener.reportProgress to apply it, with the answer arriving through singleCouponObserver,
 * or opens the login view first. The pending coupon is kept in couponClick between request and
 * answer. Login changes seen on login-view dismissal, from the account listener or in onStart all
 * go through updateLoginState, which calls listener.onFollowChanged.
 */
package com.alvabex.tv.plugin.longvideo.base.item.coupon

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.MineCouponDialog
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.business.longvideo.response.SingleCouponResponse
import com.alvabex.tv.plugin.library.common.model.PrizeInfo
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.service.login.LoginService as AccountService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.ContextUtils
import org.json.JSONObject

class CouponGroupViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {
    companion object {
        /**
         * Number of hidden entries shown while the real list is still loading.
         */
        private const val PLACEHOLDER_COUNT = 3
    }

    private val context: Context = context
    private var recyclerView: CommonRecyclerView?
    private var couponPosition = 0
    private val layoutManager: TvLinearLayoutManager =
        TvLinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
    private val adapter: CouponAdapter = CouponAdapter(context)
    private var couponList: List<PrizeInfo>? = null
    private var couponDialog: MineCouponDialog? = null
    /**
     * prizeId of the coupon clicked while logged out; -1 means none. setCouponList resets it after
     * every list, so a match is tried on one list only.
     */
    private var selectedCouponId = -1L
    /**
     * Last login state seen, so updateLoginState notifies only on an actual change.
     */
    private var isLogin = isLoggedIn()
    private var groupId = -1L

    /**
     * Built once per holder; entries with hidden = true are ignored by clicks.
     */
    private val placeholderList: List<PrizeInfo> =
        ArrayList<PrizeInfo>(PLACEHOLDER_COUNT).apply {
            repeat(PLACEHOLDER_COUNT) {
                add(PrizeInfo(hidden = true))
            }
        }


    /**
     * Re-checks login whenever the login view closes, whether or not the user logged in.
     */
    private val loginListener: LoginViewListener = object : LoginViewListener {
        override fun onLoginViewDismiss() {
            updateLoginState()
        }
    }


    init {
        layoutManager.setFocusCenter(true)
        // If itemView is not a CommonRecyclerView, recyclerView stays null and every call on it is
        // skipped.
        recyclerView = itemView as? CommonRecyclerView
        recyclerView?.let{
            it.setHasFixedSize(true)
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.setItemViewCacheSize(0)
            it.setFocusOut(false, true, false, true)
        }
        recyclerView?.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemPreSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {
            }
            override fun onItemSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {
            }
            override fun onItemClick(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {
                // couponClick is cleared first, so a click that ends early leaves no earlier
                // coupon pending. Order matters: placeholders do nothing, locked coupons only open
                // the dialog, and only the rest are reported and then applied or sent to login.
                val couponItem = adapter.getItem(position) ?: return
                couponClick = null
                if (couponItem.hidden) return
                if (couponItem.locked) {
                    if (couponDialog == null) {
                        // Created on first use and reused; recycle dismisses it if it is showing.
                        couponDialog = MineCouponDialog(ContextUtils.getActivity(context))
                    }
                    couponDialog?.show()
                    return
                }
                reportCouponClick(couponItem)
                if (isLoggedIn()) {
                    val couponDetail = couponItem.detail
                    val couponInfo = couponDetail?.coupon
                    // Missing coupon data, or any hasApplied other than 0, is treated as already
                    // applied: a hint is shown and no request is sent.
                    if (couponInfo == null || couponInfo.hasApplied != 0) {
                        showAlreadyAppliedHint(couponItem)
                        return
                    }
                    // Kept so singleCouponObserver can pair the response with the clicked coupon.
                    couponClick = couponItem
                    listener.couponLiveData?.let {
                        // Attached only when the LiveData has no observers at all, so repeated
                        // clicks do not add it again.
                        if (!it.hasObservers()) {
                            it.observeForever(singleCouponObserver)
                        }
                    }
                    listener.reportProgress(
                        couponItem.prizeId,
                        couponItem.benefitInfoType,
                        couponItem.prizeActivityId
                    )
                } else {
                    val activity =
                        VUIUtils.getActivity(context)
                    // Saved so couponGroupObserver can find this coupon in the list loaded after
                    // login.
                    selectedCouponId = couponItem.prizeId
                    ServiceManager.getService(AccountService::class.java)
                        .startLoginInView(
                            activity, JSONObject().apply {
                                put("enter_from", "coupon_group")
                                put("enter_method", "coupon_group")
                            },
                            true, itemView, loginListener
                        )
                }
            }
        })
    }


    private fun isLoggedIn(): Boolean {
        val bdAccount = BDAccountDelegate.instance(context)
        // Counts as logged in only when both the account check and DyTokenManager agree.
        return bdAccount.a() && DyTokenManager.isAccountAvailable()
    }

    private fun updateLoginState() {
        val isLoggedIn = isLoggedIn()
        // xor is true only when the states differ; for example stored false and now true notifies
        // with true and then stores true.
        if (this.isLogin.xor(isLoggedIn)) {
            listener.onFollowChanged(isLoggedIn, groupId)
            this.isLogin = isLoggedIn
        }
    }


    /**
     * Only events whose type is 0 or 1 lead to a login re-check.
     */
    private val accountListener = x30_b {
        if (it?.type == 0 || it?.type == 1) {
            updateLoginState()
        }
    }


    fun bindData(recyclerPosition: Int, groupId: Long) {
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener)
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener)
        couponPosition = recyclerPosition
        this.groupId = groupId
        // The current value is read before the observer is attached; a null or empty value shows
        // placeholders and asks for a reload.
        var couponList = listener.tipsLiveData.value
        listener.tipsLiveData?.let {
            if (!it.hasObservers()) {
                it.observeForever(couponGroupObserver)
            }
        }
        if (couponList.isNullOrEmpty()) {
            //加载状态占位数据
            // Asks for the list to be loaded for the current login state.
            listener.onFollowChanged(isLoggedIn(), this.groupId)
            couponList =placeholderList
        }
        setCouponList(couponList)
    }

    private fun setCouponList(list: List<PrizeInfo>?, selectedIndex: Int = -1) {
        // Border shake is on for any non-empty list, placeholders included.
        recyclerView?.setShakeWhenReachBorder((list?.size ?: 0) >= 1)
        adapter.setData(list, listener)
        couponList = list
        // -1 comes either from the default or from indexOfFirst finding no match; in both cases
        // nothing is scrolled or clicked.
        if (selectedIndex != -1) {
            layoutManager.scrollToPosition(selectedIndex)
            // Posted so the item can be laid out after the scroll; if findViewByPosition still
            // returns null, nothing happens.
            recyclerView?.post {
                layoutManager.findViewByPosition(selectedIndex)?.run {
                    requestFocus()
                    // Simulating a click on the coupon chosen before login lets it be handled
                    // again now that the login state has changed.
                    performClick()
                }
            }
        }
        selectedCouponId = -1L
    }

    /**
     * Coupon whose apply request is pending; cleared at the start of each click and after each
     * response.
     */
    private var couponClick: PrizeInfo? = null

    private val couponGroupObserver = Observer<List<PrizeInfo>> {
        // An empty list leaves the adapter as it is and only tells the listener this row's
        // position.
        if (it.isNullOrEmpty()) {
            listener.onPageChanged(couponPosition)
            return@Observer
        }
        // 重新选中登录前点击的优惠券
        val selectedIndex = it.indexOfFirst { couponItem ->
            couponItem.prizeId == selectedCouponId
        }
        setCouponList(it, selectedIndex)
    }

    private val singleCouponObserver: Observer<SingleCouponResponse> =
        Observer {
            // couponClick may already be null here; toasts still show, but reporting skips a null
            // coupon.
            onCouponApplied(couponClick, it)
        }

    /**
     * A null response, code 0 without a prize, or code 1 shows the failure text; code 0 with a
     * prize shows success; 10001 shows the account-risk text; 10002 shows the already-applied
     * hint. Any other code shows nothing, and couponClick is cleared in every case.
     */
    private fun onCouponApplied(couponItem: PrizeInfo?, response: SingleCouponResponse?) {
        if (response == null) {
            ToastUtils.showCenterToast(
                context,
                AbsPluginApplication.getInst().getResources().getString(R.string.single_coupon_apply_failed),
                0
            )
            reportCouponResult(null, 0)
        } else {
            val code = response.code
            val prizeInfo = response.prize
            when(code) {
                0 -> {
                    if (prizeInfo == null) {
                        ToastUtils.showCenterToast(
                            context,
                            AbsPluginApplication.getInst().getResources().getString(
                                R.string.single_coupon_apply_failed
                            ),
                            0
                        )
                        reportCouponResult(couponItem, 0)
                    } else {
                        ToastUtils.showCenterToast(
                            context,
                            AbsPluginApplication.getInst().getResources().getString(
                                R.string.single_coupon_apply_success
                            ),
                            0
                        )
                        // Success is reported and written to the adapter with the prize returned
                        // by the server, not the clicked item.
                        reportCouponResult(prizeInfo, 1)
                        adapter.updateCoupon(prizeInfo)
                    }
                }
                10001 -> {
                    ToastUtils.showCenterToast(
                        context,
                        AbsPluginApplication.getInst().getResources().getString(
                            R.string.account_risk_coupon_apply_failed
                        ),
                        0
                    )
                    reportCouponResult(couponItem, 0)
                }
                1 -> {
                    ToastUtils.showCenterToast(
                        context,
                        AbsPluginApplication.getInst().getResources().getString(
                            R.string.single_coupon_apply_failed
                        ),
                        0
                    )
                    reportCouponResult(couponItem, 0)
                }
                10002 -> {
                    showAlreadyAppliedHint(couponItem)
                }
            }
        }
        couponClick = null
    }

    private fun showAlreadyAppliedHint(couponItem: PrizeInfo?) {
        if (couponItem == null) return
        // Result type 4 is reported before the toast, and only for a non-null coupon.
        reportCouponResult(couponItem, 4)
        val couponInfo = couponItem.detail?.coupon
        // couponBizType 2 gets the newer-coupon text and any other value the platform text, the
        // same split used for coupon_type in the events.
        if (couponInfo?.couponBizType == 2) {
            ToastUtils.showCenterToast(
                context,
                AbsPluginApplication.getInst().getResources().getString(
                    R.string.already_apply_hint_newer_coupon
                ),
                0
            )
        } else {
            ToastUtils.showCenterToast(
                context,
                AbsPluginApplication.getInst().getResources().getString(
                    R.string.already_apply_hint_platform_coupon
                ),
                0
            )
        }
    }

    /**
     * Lets outer code push an updated coupon into the adapter, which decides which entry it
     * replaces.
     */
    fun refreshCoupon(couponItem: PrizeInfo) {
        adapter.updateCoupon(couponItem)
    }

    override fun onStart() {
        super.onStart()
        // Login may have changed while the row was off screen, so it is compared again on start.
        updateLoginState()
    }

    override fun onHide() {
        super.onHide()
        val service = ServiceManager.getService(AccountService::class.java)
        // Hides the shared login view with reason "auto" if it is still showing when the row is
        // hidden.
        service.globalViewManager.let {
            if (it.isViewShowing) {
                it.hideView("auto")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both observers were added with observeForever, so they stay attached until removed here.
        listener.tipsLiveData?.removeObserver(couponGroupObserver)
        listener.couponLiveData?.removeObserver(singleCouponObserver)
    }

    override fun recycle() {
        super.recycle()
        couponDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // A reused holder starts at the first coupon with focus there, not where the last user
        // left it.
        recyclerView?.scrollToPosition(0)
        recyclerView?.currentFocusPosition = 0
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener)
    }

    private fun reportCouponClick(couponItem: PrizeInfo?) {
        // Nothing is logged when the coupon has no detail or coupon data.
        val couponInfo = couponItem?.detail?.coupon ?: return
        val eventParams = JSONObject()
        eventParams.put(
            "coupon_id",
            couponInfo.couponMetaId
        )
        eventParams.put("coupon_show_location", "818_main_shopping")
        eventParams.put("EVENT_ORIGIN_FEATURE","TEMAI")
        eventParams.put("coupon_type",
            if (couponInfo.couponBizType == 2) "new_customer_coupon" else "platform_coupon")
        AppLogCompat.onEventV3("tobsdk_coupon_click", eventParams)
    }

    /**
     * type is the coupon_result value: this class passes 0 for failure, 1 for success and 4 for
     * already applied; nothing is logged without coupon data.
     */
    private fun reportCouponResult(couponItem: PrizeInfo?, type: Int) {
        val couponInfo = couponItem?.detail?.coupon ?: return
        val eventParams = JSONObject()
        eventParams.put("coupon_id", couponInfo.couponMetaId)
        eventParams.put("coupon_show_location", "818_main_shopping")
        eventParams.put("EVENT_ORIGIN_FEATURE","TEMAI")
        eventParams.put("coupon_type",
            if (couponInfo.couponBizType == 2) "new_customer_coupon" else "platform_coupon")
        eventParams.put("coupon_result",type)
        AppLogCompat.onEventV3("tobsdk_coupon_result", eventParams)
    }
}
