/*
 * A focusable coupon card that, depending on account state, either asks LoginService to show a
 * login tip inside itself or drives a DyQrCodeBindController that puts a bind QR code on it.
 * bindCouponData stores the coupon, entry data and listener and sets the title. initBorderPaint
 * hands the account listener to the delegate's a(...), runs updateClipChildren and shows the card.
 * dismiss releases the controller, hides the card and hands the listener to b(...). QR results
 * arrive through the QCCodeView and LoginCallback overrides, which ignore calls while the card is
 * GONE, and failures may rerun updateClipChildren through checkRetryLimit.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.login.LoginCallback
import com.alvabex.tv.plugin.common.business.login.LoginParams
import com.alvabex.tv.plugin.common.business.login.QrCodeBizType
import com.alvabex.tv.plugin.common.business.login.QrCodeResult
import com.alvabex.tv.plugin.common.business.login.helper.LoginFlags
import com.alvabex.tv.plugin.common.business.login.image.ImageLoadListener
import com.alvabex.tv.plugin.common.business.login.dybind.ConnectQCCodeBizType
import com.alvabex.tv.plugin.common.business.login.dybind.DyQrCodeBindController
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.dybind.QCCodeView
import com.alvabex.tv.plugin.common.business.login.model.GetQRCodeResponseXSG as GetQRCodeResponse
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.CommonToast
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.JsonUtils2

import org.json.JSONObject

class CouponBigCardView2(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int=0
) : ShadowConstrainLayout(context, attrs, defStyleAttr), QCCodeView,
    LoginCallback {

    private val titleView: FakeBoldTextView
    private val qrCodeView :AsyncImageView
    private val errorView:TextView
    /**
     * Pixel size used for both the width and the height of the QR bitmap drawn by
     * AsyncQrCodeLoader.
     */
    private val qrCodeSize = VUIUtils.dp2px(132f)
    /**
     * Start point for buildLoginInfo, which stores the milliseconds elapsed since this view was
     * built in userId.
     */
    private val createTime = SystemClock.elapsedRealtime()
    private var enterMethod : String =""
    private var coupon:CouponMeta?=null
    private var enterFrom : String =""
    /**
     * Created lazily on the first bind path in updateClipChildren and reused by later calls;
     * dismiss calls release on it but keeps the reference.
     */
    private var dyBindPresenter: DyQrCodeBindController? = null
    private var loginCallback : LoginViewListener?=null
    /**
     * Only events of type 0 are handled, and only while the delegate's a() returns true. If
     * DyTokenManager reports no available account, the title is rebuilt and updateClipChildren
     * runs again; otherwise the success toast shows and loginCallback dismisses the view. Either
     * way a login listener with scene "login_success" is added. The object is handed to the
     * delegate's a(...) in initBorderPaint and to b(...) in dismiss.
     */
    private val accountEventListener = object : com.bytedance.sdk.account.api.x30_b {
        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            event?: return
            if (event.type == 0) {
                val bdAccountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                if (bdAccountService.a()) {
                    if (!DyTokenManager.isAccountAvailable()) {
                        setTitle(coupon)
                        updateClipChildren()
                    } else {
                        showLoginSuccessToast()
                        loginCallback?.onLoginViewDismiss()
                    }
                    PluginServiceLocator.obtainService(LoginService::class.java)
                        ?.addLoginListener(buildLoginInfo().apply {
                            loginGuideFrom = "notice"
                            scene = "login_success"
                        })
                }
            }

        }

    }
    init {
        // Inflating into this must come before the three findViewById calls, because those views
        // live in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_coupon_focus_big_card,this)
        titleView = findViewById(R.id.coupon_big_card_title)
        qrCodeView = findViewById(R.id.coupon_qr_code_aiv)
        errorView = findViewById(R.id.get_qr_code_error)
        setBackgroundResource(R.drawable.bg_corner_white)
        setNextFocusDownId(R.id.rv_ecommerce_coupon_little)
        isFocusable = true
        isFocusableInTouchMode = true
        // The pivot sits at a fixed dp point inside the card rather than at its centre.
        pivotX = (VUIUtils.dp2px(126f).toFloat())
        pivotY = (VUIUtils.dp2px(163f).toFloat())
        setBorderWidth(VUIUtils.dp2px(2f))
        setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border))
        scaleSize = 1f
        showFocusLightAni = false
        isClickable = true
        gapWidth = VUIUtils.dp2px(2f).toFloat()
        // The corner arrow is only set up when the ecommerce RecyclerView setting is enabled.
        if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
            setArrowResId(R.drawable.coupon_big_card_corner)
            setNeedEcommerceArrow(true)
        }
        // The card starts GONE, so every result callback that checks visibility drops its result
        // until initBorderPaint shows it.
        UIUtils.setViewVisibility(this, View.GONE)
    }

    /**
     * Only stores state and sets the title. No login tip or QR request starts until
     * initBorderPaint runs.
     */
    fun bindCouponData(enterMethod:String,coupon:CouponMeta?,enterFrom:String,viewListener:LoginViewListener?) {
        this.enterMethod =enterMethod
        this.coupon = coupon
        this.enterFrom = enterFrom
        this.loginCallback = viewListener
        setTitle(coupon)
    }
    /**
     * Visibility is switched to VISIBLE only after updateClipChildren has issued its requests. The
     * result callbacks check visibility when they arrive.
     */
    fun initBorderPaint(){
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountEventListener)
        updateClipChildren()
        UIUtils.setViewVisibility(this, View.VISIBLE)
    }

    /**
     * With "video_over", the a() check is skipped and no exit event is logged. Otherwise the exit
     * duration is whole seconds since loginStartTime; for example, 125400 ms gives 125. When a()
     * returns false, a login listener with scene "exit" is also added.
     */
    fun dismiss(dismissPosition:String? ="") {
        dyBindPresenter?.release()
        UIUtils.setViewVisibility(this,View.GONE)
        val competence =
            if (dismissPosition == "video_over") false
            else {
                val bdAccountService = BDAccountDelegate.instance(context)
                bdAccountService.a()
            }
        if(competence && !DyTokenManager.isAccountAvailable()) {
            dyBindPresenter?.logPageExit(enterFrom, "exit", (SystemClock.elapsedRealtime() - loginStartTime) / 1000)
        }
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountEventListener)
        // Unlike the other LoginService lookups here, this call has no safe-call operator, so a
        // null service would throw.
        PluginServiceLocator.obtainService(LoginService::class.java).setLoginSource("dismiss_livesdk_loginView")
        val bdAccountService = BDAccountDelegate.instance(context)
        if (!bdAccountService.a()) {
            PluginServiceLocator.obtainService(LoginService::class.java)
                ?.addLoginListener(buildLoginInfo().apply {
                    loginGuideFrom = "notice"
                    this.scene = "exit"
                })
        }
    }

    /**
     * There are three cases. When a() returns false, the login text is used. When it returns true
     * but no Dy account is available, the bind text is used. When both hold, the title is left
     * unchanged.
     */
    private fun setTitle(coupon: CouponMeta?) {
        val bdAccountService = BDAccountDelegate.instance(context)
        if (!bdAccountService.a()) {
            titleView.text = if (coupon == null) {
                AbsPluginApplication.getInst().resources.getString(R.string.ec_login_layout_default_title)
            } else {
                // The configured text gets every "x" replaced with the coupon amount divided by
                // 100 keeping the fraction, e.g. amount 1050 shows as 10.5; a null setting leaves
                // the title null.
                PluginSettings.inst().mLiveCouponLoginLayoutText.get()?.replace("x",java.math.BigDecimal.valueOf(coupon.credit).movePointLeft(2).stripTrailingZeros().toPlainString())
            }
        }else if (!DyTokenManager.isAccountAvailable()) {
            titleView.text = if (coupon == null) {
                AbsPluginApplication.getInst().resources.getString(R.string.ec_bind_dy_layout_default_title)
            } else {
                // stripTrailingZeros can produce an exponent form, and toPlainString undoes it.
                // For example, credit 1000 becomes 10.00, then 1E+1, and is shown as "10".
                PluginSettings.inst().mLiveCouponBindDyLayoutText.get()?.replace("x",java.math.BigDecimal.valueOf(coupon.credit).movePointLeft(2).stripTrailingZeros().toPlainString())
            }
        }
    }

    /**
     * Starts the flow that fits the current state. When a() returns false, LoginFlags is disabled
     * and LoginService shows its login tip inside this card with the log params. When a() returns
     * true and no Dy account is available, the bind QR code and its scan polling start with the
     * same coupon id and type.
     */
    private fun updateClipChildren() {
        val bdAccountService = BDAccountDelegate.instance(context)
        if (!bdAccountService.a()) {
            LoginFlags.enabled = false
            PluginServiceLocator.obtainService(LoginService::class.java)
                ?.showLoginTip(this,buildLogParams())
        }
        else {
            if (!DyTokenManager.isAccountAvailable()) {
                if (dyBindPresenter == null) {
                    dyBindPresenter = DyQrCodeBindController()
                }
                // A missing coupon or a non-numeric couponMetaId becomes 0, and a missing coupon
                // gives an empty type.
                val couponId = coupon?.couponMetaId?.toLongOrNull() ?: 0L
                val couponType =coupon?.run {
                    if (isNewCustomer) "new_customer_coupon" else "platform_coupon"
                } ?: ""
                dyBindPresenter?.startBindQrCode(this, couponId = couponId, couponType =couponType)
                dyBindPresenter?.startScanPolling(context, enterFrom,this, couponId = couponId,couponType =couponType)
            }
        }
    }

    /**
     * The analytics payload for the login tip. The coupon keys are only added when a coupon is
     * bound, with the id parsed to Long and falling back to 0.
     */
    private fun buildLogParams() = JSONObject().apply {
        put("enter_method", enterMethod )
        put("login_guide_shape","notice")
        put("guid_scene","livesdk_coupon")
        put("display_type","window")
        coupon?.run {
            val couponId = coupon?.couponMetaId?.toLongOrNull() ?: 0L
            put("coupom_id", couponId )
            put("coupom_type", if (isNewCustomer) "new_customer_coupon" else "platform_coupon")
        }
        put("enter_from",enterFrom)
    }

    /**
     * Unlike buildLogParams, the coupon id stays a string, and only an empty one becomes "0". For
     * example, a view built at 10000 ms and called at 13500 ms stores 3500 in userId.
     */
    private fun buildLoginInfo() = LoginParams().apply {
        enterFrom = this@CouponBigCardView2.enterFrom
        guideScene = "livesdk_coupon"
        displayType = "window"
        this@CouponBigCardView2.coupon?.let { coupon ->
            couponId = coupon.couponMetaId.ifEmpty { "0" }
            couponType = if (coupon.isNewCustomer) "new_customer_coupon" else "platform_coupon"
        }
        userId = SystemClock.elapsedRealtime() - createTime
    }

    override fun onAccountResult(response: GetQRCodeResponse?) {
        if (visibility==GONE) return
        val qrCodeUrl = response?.qrCode
        // Success needs a non-null response, errorCode 0 and a non-empty qrCode, which is treated
        // as base64 PNG data. In any other case the views are left unchanged.
        if (response != null && response.errorCode == 0 && !response.qrCode.isNullOrEmpty()) {
            UIUtils.setViewVisibility(qrCodeView, VISIBLE)
            UIUtils.setViewVisibility(errorView, GONE)
            loadQrImage(qrCodeView, qrCodeUrl!!)
            val imagePipeline = Fresco.getImagePipeline()
            // The pipeline is resumed when paused, so the new controller actually fetches the
            // image.
            if (imagePipeline.isPaused) {
                Fresco.getImagePipeline().resume()
            }
        }
    }

    /**
     * Wraps the base64 text in a PNG data URI and replaces the drawee's controller, reusing the
     * old one. A "start" event is logged after the controller is attached. Success logs the time
     * cost. Failure first calls checkRetryLimit and then logs the payload and the error. Logging
     * exceptions are swallowed.
     */
    private fun loadQrImage(
        qrCodeView: SimpleDraweeView,
        base64Image: String
    ) {
        val startTime = SystemClock.elapsedRealtime()
        val controllerListener = object : ImageLoadListener() {
            override fun onImageLoaded(id: String?, info: ImageInfo?, animatable: Animatable?) {
                val timeCost = SystemClock.elapsedRealtime() - startTime
                try {
                    val params = JSONObject()
                    JsonUtils2.putPairs(
                        params,
                        "type", "live_coupon_load",
                        "status", "success",
                        "timeCost", timeCost.toString()
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", params)
                } catch (e: Exception) {
                }
            }

            override fun onImageFailed(id: String?, throwable: Throwable?) {
                checkRetryLimit()
                val timeCost = SystemClock.elapsedRealtime() - startTime
                try {
                    val params = JSONObject()
                    JsonUtils2.putPairs(
                        params,
                        "type", "live_coupon_load",
                        "status", "fail",
                        "qr_code", base64Image,
                        "time_cost", timeCost.toString(),
                        "error_code", throwable?.toString() ?: "-1"
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", params)
                } catch (e: java.lang.Exception) {
                }
            }
        }
        val imageRequestBuilder = Fresco.newDraweeControllerBuilder()
            .setUri(Uri.parse("data:image/png;base64,$base64Image"))
            .setOldController(qrCodeView.controller)
            .setControllerListener(controllerListener)
            .build()
        qrCodeView.controller = imageRequestBuilder
        try {
            val params = JSONObject()
            JsonUtils2.putPairs(
                params,
                "type", "live_coupon_load",
                "status", "start"
            )
            AppLogCompat.onEventV3("load_qr_code_image", params)
        } catch (e: java.lang.Exception) {
        }
    }

    // Requests the QR code again while the configured retry limit has not been reached
    private fun checkRetryLimit(){
        // Without a network there is no retry at all.
        if (!NetworkStateChecker.isNetworkAvailable()){
            return
        }
        val maxRetryTimes = PluginSettings.inst().mQRCodeMaxRetryTimes.get()
        // When the setting is null, the limit falls back to 3.
        val finalMaxRetryTimes = maxRetryTimes ?: 3
        val loginService: LoginService =
            PluginServiceLocator.obtainService(LoginService::class.java)
        val loginStatus = loginService.loginStatus
        // The value compared against the limit is LoginService.loginStatus. Below the limit,
        // updateClipChildren runs again and picks the login tip or the bind flow from the current
        // account state.
        if (loginStatus < finalMaxRetryTimes) {
            updateClipChildren()
        }
    }

    /**
     * On the error overload, the QR image is replaced by the error text, a proxy toast may be
     * shown, and a retry may follow.
     */
    override fun onAccountResult(response: GetQRCodeResponse, i: Int) {
        if (visibility==GONE) return
        UIUtils.setViewVisibility(qrCodeView, GONE)
        UIUtils.setViewVisibility(errorView, VISIBLE)
        ProxyDetector.showProxyToastIfNeeded()
        checkRetryLimit()
    }

    /**
     * This overload and the remaining LoginCallback overloads below are left empty.
     */
    override fun onAccountResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_e>) {
    }

    override fun onAccountResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_e>, i: Int) {
    }

    override fun onCaptchaResult(response: QrCodeResult?) {
    }

    override fun onCaptchaResult(response: QrCodeResult?, i: Int) {
    }

    override fun onTokenResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_d>?) {
    }

    override fun onTokenResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_d>?, i: Int) {
    }

    override fun onUserResponse(response: UserApiResponse?) {
    }

    override fun onUserResponse(response: UserApiResponse?, i: Int) {
    }

    /**
     * Returns the same LIVE_COUPON_LOGIN_BIG_CARD constant name that getConnectQCCodeBizType uses.
     */
    override fun getBizType(): QrCodeBizType {
        return QrCodeBizType.LIVE_COUPON_LOGIN_BIG_CARD
    }
    /**
     * Stays 0 until showQCCodeImage is called with resetTime true. The exit and success durations
     * are measured from this value.
     */
    private var loginStartTime = 0L
    /**
     * A null qrCode does nothing. A non-null one is passed through ShortLinkService, and an empty
     * short link or an error falls back to the original text before it is drawn.
     */
    override fun showQCCodeImage(token: String?, qrCode: String?, resetTime: Boolean) {
        if (visibility == GONE) return
        if (resetTime ) loginStartTime = SystemClock.elapsedRealtime()
        var url =qrCode ?: ""
        qrCode?.run {
            ShortLinkService.shortenUrl(url).subscribe({
                url = if (it.isNotEmpty()) it else url
                showQrCode(url)
            }, {
                showQrCode(url)
            })
        }
    }
    /**
     * The URL text is encoded into a square QR bitmap of qrCodeSize. The error view is shown only
     * for a null url.
     */
    private fun showQrCode(url: String?) {
        val isShow = url!=null
        if (isShow) {
            UIUtils.setViewVisibility(qrCodeView, VISIBLE)
            UIUtils.setViewVisibility(errorView, GONE)
            AsyncQrCodeLoader.load(qrCodeView, url, qrCodeSize, qrCodeSize)
            val imagePipeline = Fresco.getImagePipeline()
            if (imagePipeline.isPaused) {
                Fresco.getImagePipeline().resume()
            }
        } else {
            UIUtils.setViewVisibility(qrCodeView, GONE)
            UIUtils.setViewVisibility(errorView, VISIBLE)
        }
    }
    /**
     * Ignored while the card is GONE. Otherwise it shows the toast, logs "login_success" with the
     * elapsed seconds, and lets loginCallback dismiss the view.
     */
    override fun refreshQCCode() {
        if (visibility==GONE) return
        showLoginSuccessToast()
        dyBindPresenter?.logPageExit(enterFrom, "login_success", (SystemClock.elapsedRealtime() - loginStartTime) / 1000)
        loginCallback?.onLoginViewDismiss()
    }


    /**
     * An empty nickname or an empty avatar gives a plain centre toast. Only a nickname together
     * with an avatar uses the image toast.
     */
    private fun showLoginSuccessToast(){
        val nickname = DyTokenManager.getDyNickname()
        if (nickname.isNotEmpty()) {
            val avatar = DyTokenManager.getDyAvatar()
            if (!avatar.isNullOrEmpty()) {
                // The image toast appears only while the app is in the foreground; in the
                // background, with an avatar, no toast is shown.
                if (AppStateUtils.isAppForeground()){
                    CommonToast.showImageToast("登录成功，已绑定",nickname, avatar, backgroundResId = R.drawable.bg_ring_avatar)
                }
            }else{
                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "登录成功")
            }
        }else{
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "登录成功")
        }
    }

    /**
     * Tells the bind flow which connect business type this view belongs to.
     */
    override fun getConnectQCCodeBizType(): ConnectQCCodeBizType {
        return ConnectQCCodeBizType.LIVE_COUPON_LOGIN_BIG_CARD
    }

    /**
     * Left empty, since this card has no dialog to close.
     */
    override fun dismissQCCodeDialog() {
    }
}
