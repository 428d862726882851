/*
 * Polls a repository for live-room shopping info and coupons when the host has login disabled, and
 * publishes the results through LiveData. The shopping-info loop stores the latest
 * ShoppingInfoData, and on each pass the coupon loop reads that value and only requests coupons
 * while hasCoupon is true. Coupons are filtered and kept to one selection, then checked against
 * couponSet: the first batch is published whole, and later batches publish only coupons not seen
 * before. queryCampaign builds tracking parameters and returns a short link through a callback.
 * All work runs in one main-thread scope, which stopPolling resets and onCleared cancels.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.repository.CouponDetailResponse.CouponFullInfo
import com.alvabex.tv.plugin.eclive_specific.repository.LiveCouponRepository as EcommerceMarketingRepository
import com.alvabex.tv.plugin.eclive_specific.repository.ShoppingInfoResponse.ShoppingInfoData
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ECLiveCouponNoAccountViewModel : ViewModel(), LiveViewModelApi {
    /**
     * Context set by reportEvent, bindLive and setLoading, then read by the repository calls and
     * by getEntranceInfo.
     */
    private var anchorId: Long = 0
    private var liveBean: LiveBean? = null
    private var categoryName: String? = null
    private var enterMethod: String? = null
    private var autoMode = false

    /**
     * One job per loop; each start cancels the job before it, so at most one copy of each loop
     * runs.
     */
    private var okButtonJob: Job? = null
    private var shortTouchJob: Job? = null
    private var couponJob: Job? = null
    /**
     * Holds result.qrCode from the last published coupon batch and is exposed as roomId; it is
     * cleared when a response filters to no coupons and by stopPolling.
     */
    private var couponMetaId: String? = null

    /**
     * MainScope runs on the main dispatcher, which is why the loops can assign LiveData.value
     * directly.
     */
    private val mainScope: CoroutineScope by lazy { MainScope() }
    private val mRepository: EcommerceMarketingRepository by lazy { EcommerceMarketingRepository() }

    // 轮询相关
    private var pollingInterval = PluginSettings.inst().mPollingIntervalWithoutAccount.get().toLong()

    private var authorOpenId = ""

    private var decodedAuthorId = ""

    private val mOkButtonLiveData: MutableLiveData<ShoppingInfoData> by lazy { MutableLiveData<ShoppingInfoData>() }
    private val mCouponLiveData: MutableLiveData<List<CouponFullInfo>> by lazy { MutableLiveData<List<CouponFullInfo>>() }
    private val mShouldDismissQRLayoutLiveData: MutableLiveData<CouponMeta> by lazy { MutableLiveData<CouponMeta>() }

    /**
     * A negative value means the coupon loop waits for the server's expireDuration; setPollingTime
     * sets a fixed wait in milliseconds, and stopPolling restores -1.
     */
    private var retryDelay: Long = -1

    /**
     * Every coupon already published since the last stopPolling or empty response, used to emit
     * only newly seen ones.
     */
    private var couponSet = LinkedHashSet<CouponFullInfo>()

    /**
     * Maps couponMetaId to the last version seen for the first coupon of a response; a null
     * version is stored as 0.
     */
    private val couponValueMap = HashMap<String, Int>()

    private var shortUrlJob: Job? = null

    override val liveStatus: LiveData<ShoppingInfoData> get() {
        return mOkButtonLiveData
    }

    override val couponList: LiveData<List<CouponFullInfo>> get() {
        return mCouponLiveData
    }

    override val roomId: String? get() {
        return couponMetaId
    }

    override val campaignState: LiveData<CouponMeta> get() {
        return mShouldDismissQRLayoutLiveData
    }

    override fun reportEvent(
        author_open_id: String,
        decode_author_id: String,
        anchorId: Long
    ) {
        this.authorOpenId = author_open_id
        this.decodedAuthorId = decode_author_id
        this.anchorId = anchorId
    }

    override fun bindLive(
        live: LiveBean,
        categoryName: String?,
        enterMethod: String?
    ) {
        this.liveBean = live
        this.categoryName = categoryName
        this.enterMethod = enterMethod

    }

    override fun setLoading(auto: Boolean) {
        this.autoMode = auto
    }

    /**
     * True from creation until onCleared cancels the scope, whether or not any loop is running.
     */
    override val isPlaying: Boolean get() {
        return mainScope.isActive
    }

    /**
     * On a null response the loop retries after pollingInterval; otherwise it publishes the result
     * and waits expireDuration seconds, so 30 becomes 30000 ms.
     */
    fun fetchOkButtonInfo() {
        if (!isLiveCouponEnabled()) return
        okButtonJob?.cancel()
        okButtonJob = mainScope.launch {
            while (isActive) {
                val result = mRepository.fetchShowOk(anchorId, authorOpenId, decodedAuthorId)
                if (result == null) {
                    delay(pollingInterval)
                } else {
                    mOkButtonLiveData.value = result
                    delay(result.expireDuration * 1000)
                }
            }
        }
    }

    override fun setPollingTime(t: Long) {
        retryDelay = t
    }

    /**
     * The launched coroutine only starts the two loops, which then run in their own jobs.
     */
    override fun startShortTouch(shortTouch: Boolean) {
        if (!isLiveCouponEnabled()) return
        shortTouchJob?.cancel()
        shortTouchJob = mainScope.launch {
           refreshAll()
        }
    }

    override fun startPolling() = refreshAll()

    /** Stops the short-url query loop that queryCampaign started. */
    override fun release() {
        shortUrlJob?.cancel()
    }

    /**
     * The coupon loop waits on mOkButtonLiveData, so it does nothing useful until the
     * shopping-info loop has published.
     */
    private fun refreshAll() {
        fetchOkButtonInfo()
        fetchCouponInfo()
    }

    /**
     * Enabled only when the host has login turned off and the live-coupon setting is on.
     */
    private fun isLiveCouponEnabled(): Boolean {
        return !HostBuildUtils.isEnableLogin() && PluginSettings.inst().mEnableLiveCoupon.enable()
    }

    fun fetchCouponInfo() {
        if (!isLiveCouponEnabled()) return
        couponJob?.cancel()
        couponJob = mainScope.launch {
            while (isActive) {
                // With no shopping info yet, the loop checks again every second.
                val ok = mOkButtonLiveData.value
                if (ok == null) {
                    delay(1000)
                } else if (ok.hasCoupon) {
                    val result = mRepository.fetchShowCoupon(anchorId, authorOpenId)
                    if (result == null) {
                        delay(pollingInterval)
                    } else {
                        // When the first coupon's version has changed since the last response, its
                        // meta goes to campaignState.
                        if (isCouponChanged(result.coupons)) {
                            mShouldDismissQRLayoutLiveData.value = result.coupons?.getOrNull(0)?.couponMeta
                        }
                        val coupons = LinkedHashSet<CouponFullInfo>()
                        result.coupons?.forEach {
                            // Keeps only coupons whose meta is new-customer or available; when the
                            // new-UI setting is off, it also drops coupons whose config is
                            // explicitly disabled, while a null config is kept.
                            if (it.couponMeta != null && (it.couponMeta!!.isNewCustomer || it.couponMeta!!.isAvailable)) {
                                if (!PluginSettings.inst().mEcommerceLiveNewUIEnable
                                        .enable()
                                ) {
                                    if (it.config?.isEnabled == false) {
                                        // Skips only this element and leaves the rest of the
                                        // forEach running.
                                        return@forEach
                                    }
                                }
                                coupons.add(it)
                            }
                        }
                        keepSingleSelection(coupons)
                        // After a reset, the whole filtered batch is published, sorted newest
                        // start time first.
                        if (couponSet.isEmpty()) {
                            mCouponLiveData.value = coupons.toMutableList().apply {
                                if (size > 1) {
                                    sortWith(CouponTimeComparator())
                                }
                            }
                            couponMetaId = result.qrCode
                        } else {
                            // Set difference by CouponFullInfo equality: if couponSet holds {A, B}
                            // and the response gives {B, C}, only [C] is published. A non-empty
                            // response with nothing new publishes nothing and keeps couponMetaId.
                            val diff = coupons.subtract(couponSet)
                            if (diff.isNotEmpty()) {
                                mCouponLiveData.value = diff.toMutableList().apply {
                                    if (size > 1) {
                                        sortWith(CouponTimeDescComparator())
                                    }
                                }
                                couponMetaId = result.qrCode
                            } else if (coupons.isEmpty()) {
                                mCouponLiveData.value = null
                                couponMetaId = null
                                couponSet.clear()
                            }
                        }
                        couponSet.addAll(coupons)

                        // Waits the server's expireDuration in seconds (10 becomes 10000 ms)
                        // unless setPollingTime gave a fixed wait.
                        if (retryDelay < 0) {
                            delay(result.expireDuration * 1000)
                        } else {
                            delay(retryDelay)
                        }

                    }
                } else {
                    // Shopping info reports no coupons, so the loop checks again after
                    // pollingInterval.
                    delay(pollingInterval)
                }
            }
        }
    }

    // Remembers the version of the first coupon and reports whether it differs from the one seen before.
    private fun isCouponChanged(newList: List<CouponFullInfo>?): Boolean {
        val coupon = newList?.getOrNull(0)?.couponMeta
        val id = coupon?.couponMetaId
        val version = coupon?.version
        // The first time an id is seen, this returns false; if the map holds {X: 2} and X arrives
        // with version 3, it returns true and stores 3. A null or empty id is never stored.
        val result = id != null && couponValueMap.containsKey(id) && couponValueMap[id] != version
        if (!id.isNullOrEmpty()) {
            couponValueMap[id] = version ?: 0
        }
        return result
    }

    /**
     * Leaves isSelected true only on the first selected coupon in response order, which the
     * LinkedHashSet preserves, and changes the config objects in place.
     */
    private fun keepSingleSelection(coupons: LinkedHashSet<CouponFullInfo>) {
        var hasSelected = false
        coupons.forEach {
            if (it.config?.isSelected == true) {
                if (hasSelected) {
                    it.config?.isSelected = false
                } else {
                    hasSelected = true
                }
            }
        }
    }

    /**
     * Cancelling first means only the latest request reaches its callback. An empty URL calls
     * func(null) at once; otherwise func gets the repository's result on the main thread, and a
     * cancelled lookup never calls func.
     */
    override fun queryCampaign(
        longUrl: String?,
        couponMeta: CouponMeta?,
        fromCouponDialog: Boolean,
        func: (String?) -> Unit
    ) {
        shortUrlJob?.cancel()
        if (longUrl.isNullOrEmpty()) {
            func(null)
        } else {
            shortUrlJob = mainScope.launch {
                if (longUrl.isEmpty()) return@launch
                val param = getEntranceInfo(
                    categoryName,
                    enterMethod,
                    liveBean,
                    longUrl,
                    autoMode,
                    couponMeta,
                    fromCouponDialog
                )
                val url = mRepository.fetchShortLink(param)
                func(url)
            }
        }
    }

    /**
     * Builds the short-link request: fixed tracking keys, plus values from the bound live room,
     * category, enter method and coupon.
     */
    private fun getEntranceInfo(
        categoryName: String?,
        enter_method: String?,
        liveBean: LiveBean?,
        longUrl: String,
        isAuto: Boolean,
        couponMeta: CouponMeta?,
        fromCouponDialog: Boolean
    ): JsonObjectBuilder {
        return JsonObjectBuilder {
            putString("EVENT_ORIGIN_FEATURE", "TEMAI")
            putString("_param_live_platform", "live")
            putString(
                "enter_from_merge", categoryName
            )
            putString("enter_method", enter_method)
            EcomLiveEventUtils.addCommonLiveBeanParams(this, liveBean)
            putString(
                "commodity_type", "0"
            )
            putString("scan_app", "other")
            putString("group_id", liveBean?.roomId?.toString())
            putString("ecom_group_type", "live")
            putString("channel", HostApplicationUtils.getChannel())
            putString("did", HostApplicationUtils.getDeviceId())
            putString("carrier_source", categoryName)
            putString("source_method", "live_cell")
            putString("scenario", "Ecommerce")
            putString("schema", longUrl)
            putString("ecom_scene_id", "1001,1052")
            putString("ecom_entrance_form", "live_popup_card")
            // Coupons opened from the dialog report "pop"; otherwise the style comes from
            // settings.
            putString(
                "coupon_type",
                if (fromCouponDialog) "pop" else getCouponStyle()
            )

            putString(
                "promo_id", couponMeta?.couponMetaId
            )
            // Anything that is not explicitly a new-customer coupon, including a null meta,
            // reports "platform_coupon".
            putString(
                "promo_type",
                if (couponMeta?.isNewCustomer == true) "new_customer_coupon" else "platform_coupon"
            )
            EcomLiveEventUtils.getEnterRoomType(this, isAuto)
        }
    }

    private fun getCouponStyle(): String {
        // Setting values outside 1 to 4 give an empty string.
        return when (PluginSettings.inst().mLiveCouponStyle.get()) {
            1 -> "sticker"
            2 -> "price_sticker"
            3 -> "card"
            4 -> "product_list_card"
            else -> ""
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope ends every loop and lookup and makes isPlaying false; coroutines
        // launched later in this cancelled scope do not run their bodies.
        mainScope.cancel()
    }

    /**
     * Cancels the jobs but keeps the scope, so polling can start again. It resets coupon and
     * version tracking so the next batch is published whole. mOkButtonLiveData keeps its last
     * value, so a restarted coupon loop may act on it before fresh shopping info arrives.
     */
    override fun stopPolling() {
        shortTouchJob?.cancel()
        shortTouchJob = null

        okButtonJob?.cancel()
        okButtonJob = null

        couponJob?.cancel()
        couponJob = null

        shortUrlJob?.cancel()


        mCouponLiveData.value = null
        couponMetaId = null
        couponSet.clear()
        couponValueMap.clear()
        retryDelay = -1
    }
}
