/*
 * Shows a full-screen overlay that asks the user to sign in, and then to bind a second account,
 * before a live coupon is offered. show() passes accountEventListener to the account delegate's
 * a(...), sets the title, animates in and calls fetchQrCode(). fetchQrCode() either hands this
 * view to LoginService.showLoginTip as a LoginCallback, or starts DyQrCodeBindController with this
 * view as its QCCodeView. QR results come back through onAccountResult or showQCCodeImage, and
 * failures may fetch again through maybeRetryQrCode. Every close goes through performDismiss, and
 * callers must call setEnterParams before show(), since the title, event data and login params
 * read what it stores.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.sdk.account.api.call.x30_b
import com.bytedance.sdk.account.f.a.x30_d
import com.bytedance.sdk.account.f.a.x30_e
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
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
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.CommonToast
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.JsonUtils2

import org.json.JSONObject

/**
 * Implements QCCodeView for the bind controller and LoginCallback for LoginService, so both flows
 * report back into the same view. It starts GONE, and only show() makes it visible.
 */
class LiveCouponLoginView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), QCCodeView, LoginCallback {
    /**
     * Pixel width and height passed to AsyncQrCodeLoader for the bind-flow QR bitmap. It is 132dp
     * converted once at construction.
     */
    private val qrCodeSize = VUIUtils.dp2px(132f)

    /**
     * Reset on each show(). It is also set here, so params built before the first show measure
     * from construction.
     */
    private var createTime = SystemClock.elapsedRealtime()

    /**
     * Null means no coupon: setTitle falls back to the default string resources, and the event
     * JSON and LoginParams leave out the coupon fields.
     */
    private var coupon: CouponMeta? = null
    private var enterMethod: String = ""
    private var enterFrom: String = ""
    /**
     * Set only when showQCCodeImage gets needTimeout true. logPageExit reports (now - enterTime) /
     * 1000 as whole seconds, so 4,500 ms reports 4.
     */
    private var enterTime = 0L

    /**
     * Created lazily by fetchQrCode on the bind path and reused on later fetches. performDismiss
     * calls release() on it but keeps the reference.
     */
    private var dyBindController: DyQrCodeBindController? = null
    private var loginListener: LoginViewListener? = null

    /**
     * Gets focus back when the overlay closes, so key navigation returns to the caller's view.
     * Null leaves focus where it is.
     */
    private var focusView: View? = null

    /**
     * Only events whose type is 0 are handled; a null event also returns early, since null is not
     * 0. When a() is true, it either retitles and fetches the bind QR code, or, if DyTokenManager
     * reports an available account, toasts, dismisses and notifies loginListener. Either way it
     * then adds LoginParams with scene "login_success". When a() is false, nothing happens.
     */
    private val accountEventListener = object : com.bytedance.sdk.account.api.x30_b {
        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            if (event?.type != 0) return
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (accountService.a()) {
                if (!DyTokenManager.instance.isAccountAvailable()) {
                    setTitle(coupon)
                    fetchQrCode()
                } else {
                    showLoginSuccessToast()
                    performDismiss("", false)
                    loginListener?.onLoginViewDismiss()
                }
                val loginService =
                    PluginServiceLocator.obtainService(LoginService::class.java)
                loginService?.addLoginListener(buildLoginParams().apply {
                    loginGuideFrom = "full"
                    scene = "login_success"
                })
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this inflate must
     * come before the findViewById properties below, or they would find nothing. Being focusable
     * lets the overlay take focus and receive key events.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_live_login, this)
        setBackgroundColor(
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.ui_black_70)
        )
        this.isFocusable = true
        UIUtils.setViewVisibility(this, GONE)
    }

    private val qrContainer = findViewById<RelativeLayout>(R.id.layout_qr_container)
    private val titleView = findViewById<FakeBoldTextView>(R.id.layout_top_title)
    /**
     * The top hint is read from settings once, at construction; later changes to the setting do
     * not reach it.
     */
    private val topHintView = findViewById<TextView>(R.id.layout_top_hint).apply {
        text = PluginSettings.inst().mLiveApplyCouponLayoutTopHint.get()
    }

    private val bottomHintView = findViewById<TextView>(R.id.layout_bottom_hint)
    private val qrCodeView = findViewById<AsyncImageView>(R.id.qr_code_aiv)
    private val qrCodeErrorView = findViewById<TextView>(R.id.get_qr_code_error)

    /**
     * 设置登陆浮层进入参数
     */
    fun setEnterParams(
        enterMethod: String, coupon: CouponMeta?,
        enterFrom: String, listener: LoginViewListener?, focusView: View?
    ) {
        // Only stores the values; nothing on screen changes until show() reads them.
        this.enterMethod = enterMethod
        this.coupon = coupon
        this.enterFrom = enterFrom
        loginListener = listener
        this.focusView = focusView
    }

    /**
     * Hiding the error view and showing the QR view before fetching keeps an earlier failure from
     * lingering. With animation off, visibility and focus apply at once; otherwise they apply when
     * the animation starts.
     */
    fun show() {
        createTime = SystemClock.elapsedRealtime()
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        accountService.a(accountEventListener)
        setTitle(coupon)
        if (isAnimationEnabled()) {
            playShowAnimation()
        } else {
            UIUtils.setViewVisibility(this, VISIBLE)
            requestFocus()
        }
        UIUtils.setViewVisibility(qrCodeErrorView, GONE)
        UIUtils.setViewVisibility(qrCodeView, VISIBLE)
        fetchQrCode()
    }

    /**
     * The ACTION_UP of any key closes with source "exit". Down events and null are ignored, so one
     * press closes the overlay once.
     */
    fun handleKeyEvent(event: KeyEvent?) {
        if (event?.action == KeyEvent.ACTION_UP) {
            dismissView("exit")
        }
    }

    /**
     * After the close, LoginParams with scene "exit" are added only when a() is false.
     */
    fun dismissView(loginSource: String = "", isPayProcess: Boolean = false) {
        performDismiss(loginSource, isPayProcess)
        val accountService = BDAccountDelegate.instance(context)
        if (!accountService.a()) {
            val loginService =
                PluginServiceLocator.obtainService(LoginService::class.java)
            loginService?.addLoginListener(buildLoginParams().apply {
                loginGuideFrom = "full"
                scene = "exit"
            })
        }
    }

    /**
     * Release and focus restore run at once. The rest runs inline here when animation is off, or
     * waits for the end of the dismiss animation.
     */
    private fun performDismiss(loginSource: String, isPayProcess: Boolean) {
        dyBindController?.release()
        focusView?.requestFocus()
        if (isAnimationEnabled()) {
            playDismissAnimation(isPayProcess)
        } else {
            UIUtils.setViewVisibility(this, GONE)
            // With animation off and any source but "video_over", a() being true while
            // DyTokenManager has no available account toasts ec_bind_dy and logs the page exit in
            // whole seconds.
            if (loginSource != "video_over") {
                val accountService = BDAccountDelegate.instance(context)
                if (accountService.a() && !DyTokenManager.instance.isAccountAvailable()) {
                    CommonToast.showToast(resources.getString(R.string.ec_bind_dy))
                    dyBindController?.logPageExit(
                        enterFrom,
                        "exit",
                        (SystemClock.elapsedRealtime() - enterTime) / 1000
                    )
                }
            }
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            // onNotBindDyAndLoginViewDismiss fires unless both a() is true and the bound account
            // is available. The animated path makes the same check in onAnimationEnd.
            if (!accountService.a() || !DyTokenManager.instance.isAccountAvailable()) {
                loginListener?.onNotBindDyAndLoginViewDismiss(isPayProcess)
            }
            val accountService2 = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            // Passes the same listener object that show() gave to a(...).
            accountService2.b(accountEventListener)
            val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
            loginService.setLoginSource("dismiss_livesdk_loginView")
        }
    }

    /**
     * Read on every call, so a settings change between show and dismiss can animate one but not
     * the other.
     */
    private fun isAnimationEnabled() = PluginSettings.inst().mEnableLiveLoginViewAnim.enable()

    /**
     * Grows from 70% to full size while fading in over 260 ms. VISIBLE and focus are set in
     * onAnimationStart, because a GONE view would not be drawn while it animates.
     */
    private fun playShowAnimation() {
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat("scaleX", 0.7F, 1F),
            PropertyValuesHolder.ofFloat("scaleY", 0.7F, 1.0F),
            PropertyValuesHolder.ofFloat("alpha", 0F, 1F)
        ).run {
            duration = 260
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    UIUtils.setViewVisibility(this@LiveCouponLoginView, VISIBLE)
                    requestFocus()
                    super.onAnimationStart(animation)
                }
            })
            start()
        }
    }

    /**
     * Reverse of the show animation. Hiding, the b(...) call, the login-source update and the
     * not-bound callback all wait for onAnimationEnd, so they run 260 ms after performDismiss
     * returns.
     */
    private fun playDismissAnimation(isPayProcess: Boolean) {
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat("scaleX", 1F, 0.7F),
            PropertyValuesHolder.ofFloat("scaleY", 1F, 0.7F),
            PropertyValuesHolder.ofFloat("alpha", 1F, 0F)
        ).run {
            duration = 260
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    UIUtils.setViewVisibility(this@LiveCouponLoginView, GONE)
                    val accountService =
                        BDAccountDelegate.instance(AbsPluginApplication.getInst())
                    accountService.b(accountEventListener)
                    val loginService =
                        PluginServiceLocator.obtainService(LoginService::class.java)
                    loginService.setLoginSource("dismiss_half_loginView")
                    val accountService2 =
                        BDAccountDelegate.instance(AbsPluginApplication.getInst())
                    if (!accountService2.a() || !DyTokenManager.instance.isAccountAvailable()) {
                        loginListener?.onNotBindDyAndLoginViewDismiss(isPayProcess)
                    }
                    super.onAnimationEnd(animation)
                }
            })
            start()
        }
    }

    /**
     * Credit is shown with two implied decimals: movePointLeft(2) plus stripTrailingZeros turns
     * 1050 into "10.5" and 500 into "5". Every lowercase "x" in the settings template is replaced
     * by that value, and a null template leaves a null title. When a() is true and the bound
     * account is available, neither branch runs, so the texts stay unchanged.
     */
    private fun setTitle(coupon: CouponMeta?) {
        val accountService = BDAccountDelegate.instance(context)
        val isLogin = accountService.a()
        if (!isLogin) {
            titleView.text = if (coupon == null) {
                AbsPluginApplication.getInst().resources.getString(R.string.ec_login_layout_default_title)
            } else {
                PluginSettings.inst().mLiveCouponLoginLayoutText.get()
                    ?.replace("x", java.math.BigDecimal.valueOf(coupon.credit).movePointLeft(2).stripTrailingZeros().toPlainString())
            }
            bottomHintView.text = PluginSettings.inst().mLiveCouponLoginLayoutBottomHint.get()
        } else if (!DyTokenManager.instance.isAccountAvailable()) {
            titleView.text = if (coupon == null) {
                AbsPluginApplication.getInst().resources.getString(R.string.ec_bind_dy_layout_default_title)
            } else {
                PluginSettings.inst().mLiveCouponBindDyLayoutText.get()
                    ?.replace("x", java.math.BigDecimal.valueOf(coupon.credit).movePointLeft(2).stripTrailingZeros().toPlainString())
            }
            bottomHintView.text = PluginSettings.inst().mLiveCouponBindDyLayoutBottomHint.get()
        }
    }

    /**
     * With a() false, it clears LoginFlags.enabled and asks LoginService for the login tip, with
     * this view as the callback. With a() true and no available bound account, it starts the bind
     * QR code and then scan polling. Otherwise nothing is fetched.
     */
    private fun fetchQrCode() {
        val accountService = BDAccountDelegate.instance(context)
        if (!accountService.a()) {
            LoginFlags.enabled = false
            val loginService =
                PluginServiceLocator.obtainService(LoginService::class.java)
            loginService?.showLoginTip(this, buildEventJson())
        } else if (!DyTokenManager.instance.isAccountAvailable()) {
            if (dyBindController == null) {
                dyBindController = DyQrCodeBindController()
            }
            // A missing or non-numeric couponMetaId becomes 0, and no coupon gives an empty
            // couponType.
            val couponId: Long = coupon?.couponMetaId?.toLongOrNull() ?: 0L
            val couponType = coupon?.let {
                if (it.isNewCustomer) "new_customer_coupon" else "platform_coupon"
            } ?: ""
            dyBindController?.startBindQrCode(
                this, couponId = couponId, couponType = couponType
            )
            dyBindController?.startScanPolling(
                context, enterFrom, this,
                couponId = couponId, couponType = couponType
            )
        }
    }

    /**
     * Payload for showLoginTip. A couponMetaId of "abc" becomes coupom_id 0 here, while
     * buildLoginParams keeps it as the string "abc".
     */
    private fun buildEventJson(): JSONObject {
        return JSONObject().apply {
            put("enter_method", enterMethod)
            put("login_guide_shape", "full")
            put("guid_scene", "livesdk_coupon")
            put("display_type", "window")
            coupon?.let {
                val couponId: Long =
                    it.couponMetaId.toLongOrNull() ?: 0L
                put("coupom_id", couponId)
                put(
                    "coupom_type", if (it.isNewCustomer) {
                        "new_customer_coupon"
                    } else {
                        "platform_coupon"
                    }
                )
            }
            put("enter_from", enterFrom)
        }
    }

    /**
     * Only an empty couponMetaId is replaced by "0"; other values pass through unparsed.
     */
    private fun buildLoginParams(): LoginParams {
        return LoginParams().apply {
            enterFrom = this@LiveCouponLoginView.enterFrom
            guideScene = "livesdk_coupon"
            displayType = "window"
            coupon?.let {
                couponId = it.couponMetaId.ifEmpty { "0" }
                couponType = if (it.isNewCustomer) "new_customer_coupon" else "platform_coupon"
            }
            // userId carries the milliseconds elapsed since this view was last shown, not an
            // account id.
            userId = SystemClock.elapsedRealtime() - createTime
        }
    }

    /**
     * Results that arrive after the view is GONE are dropped. Only errorCode 0 with a non-empty
     * qrCode is drawn, as base64 PNG data; anything else leaves the views unchanged. A paused
     * Fresco pipeline is resumed so the request is not held.
     */
    override fun onAccountResult(result: GetQRCodeResponse?) {
        if (visibility == View.GONE) return
        if (result != null) {
            if (result.errorCode == 0 && result.qrCode.isNotEmpty()) {
                UIUtils.setViewVisibility(qrCodeView, VISIBLE)
                UIUtils.setViewVisibility(qrCodeErrorView, GONE)
                loadQrImage(qrCodeView as SimpleDraweeView, result.qrCode)
                if (Fresco.getImagePipeline().isPaused) {
                    Fresco.getImagePipeline().resume()
                }
            }
        }
    }

    /**
     * Swaps the QR image for the error text, may show a proxy toast, then tries maybeRetryQrCode.
     */
    override fun onAccountResult(result: GetQRCodeResponse, error: Int) {
        if (visibility == View.GONE) return
        UIUtils.setViewVisibility(qrCodeView, GONE)
        UIUtils.setViewVisibility(qrCodeErrorView, VISIBLE)
        ProxyDetector.showProxyToastIfNeeded()
        maybeRetryQrCode()
    }

    override fun getBizType(): QrCodeBizType {
        return QrCodeBizType.LIVE_COUPON_LOGIN
    }

    override fun dismissQCCodeDialog() {
    }

    /**
     * Ignored while GONE, and a null link does nothing. Otherwise the link is shortened first: a
     * non-empty short link replaces it, while an empty result or an error keeps the original.
     * Either way, setQrCodeUrl renders the result.
     */
    override fun showQCCodeImage(qrcodeImageStr: String?, qrcodeLink: String?, needTimeout: Boolean) {
        if (visibility == View.GONE) return
        if (needTimeout) {
            enterTime = SystemClock.elapsedRealtime()
        }
        var link = qrcodeLink ?: ""
        qrcodeLink?.let {
            ShortLinkService.shortenUrl(link).subscribe(
                { t -> if (t.isNotEmpty()) link = t; setQrCodeUrl(link) }
            ) { setQrCodeUrl(link) }
        }
    }

    /**
     * Encodes the link itself as a square QR bitmap of qrCodeSize pixels; the cast relies on
     * AsyncImageView being an ImageView.
     */
    private fun setQrCodeUrl(qrcodeLink: String?) {
        if (qrcodeLink == null) {
            UIUtils.setViewVisibility(qrCodeView, GONE)
            UIUtils.setViewVisibility(qrCodeErrorView, VISIBLE)
            return
        }
        UIUtils.setViewVisibility(qrCodeView, VISIBLE)
        UIUtils.setViewVisibility(qrCodeErrorView, GONE)
        val qrcodeImgView = qrCodeView as ImageView
        AsyncQrCodeLoader.load(qrcodeImgView, qrcodeLink, qrCodeSize, qrCodeSize)
        val imagePipeline = Fresco.getImagePipeline()
        if (imagePipeline.isPaused) {
            Fresco.getImagePipeline().resume()
        }
    }

    /**
     * Times the load up to the Fresco callbacks and logs start, success or failure events.
     * Exceptions from the logging are swallowed, so they cannot break the load.
     */
    private fun loadQrImage(qrCodeImage: SimpleDraweeView, imageData: String) {
        val startTime = SystemClock.elapsedRealtime()
        val listener = object : ImageLoadListener() {
            override fun onImageLoaded(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                val timeCost = SystemClock.elapsedRealtime() - startTime
                try {
                    val logExtra = JSONObject()
                    JsonUtils2.putPairs(
                        logExtra, "type", "live_coupon_load",
                        "status", "success", "timeCost", "$timeCost"
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", logExtra)
                } catch (e: Exception) {
                }
            }

            // The retry comes before the logging, so it runs even if building the log fails.
            override fun onImageFailed(id: String?, throwable: Throwable?) {
                maybeRetryQrCode()
                val timeCost = SystemClock.elapsedRealtime() - startTime
                try {
                    val logExtra = JSONObject()
                    JsonUtils2.putPairs(
                        logExtra, "type", "live_coupon_load",
                        "status", "fail", "qr_code", imageData, "time_cost", "$timeCost",
                        "error_code", throwable?.toString() ?: "-1"
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", logExtra)
                } catch (e: Exception) {
                }
            }
        }
        // Wrapping the base64 payload in a data URI lets Fresco decode it without a network
        // request, and passing the old controller lets Fresco reuse it.
        val uri = Uri.parse("data:image/png;base64,$imageData")
        qrCodeImage.controller = (Fresco.newDraweeControllerBuilder().setUri(uri)
            .setOldController(qrCodeImage.controller) as PipelineDraweeControllerBuilder).setControllerListener(
            listener
        ).build()
        try {
            val logExtra = JSONObject()
            JsonUtils2.putPairs(
                logExtra, "type", "live_coupon_load",
                "status", "start"
            )
            AppLogCompat.onEventV3("load_qr_code_image", logExtra)
        } catch (e: Exception) {
        }
    }

    /**
     * Nothing is retried without network. The limit comes from settings and is 3 when unset;
     * fetchQrCode runs only if loginService.getLoginStatus() is below it, so with the default it
     * refetches for values 0, 1 and 2.
     */
    private fun maybeRetryQrCode() {
        if (!NetworkStateChecker.isNetworkAvailable()) {
            return
        }
        val maxRetryTime = PluginSettings.inst().mQRCodeMaxRetryTimes.get() ?: 3
        val loginService =
            PluginServiceLocator.obtainService(LoginService::class.java)
        if (loginService.getLoginStatus() < maxRetryTime) {
            fetchQrCode()
        }
    }

    /**
     * Ignored while GONE. Otherwise it closes, toasts, logs the exit as "login_success" in whole
     * seconds since enterTime, and notifies loginListener.
     */
    override fun refreshQCCode() {
        if (visibility == View.GONE) return
        performDismiss("", false)
        showLoginSuccessToast()
        dyBindController?.logPageExit(
            enterFrom, "login_success",
            (SystemClock.elapsedRealtime() - enterTime) / 1000
        )
        loginListener?.onLoginViewDismiss()
    }

    /**
     * The image toast needs both a non-empty nickname and a non-empty avatar; if either is
     * missing, a plain centered toast is shown.
     */
    private fun showLoginSuccessToast() {
        if (DyTokenManager.instance.getDyNickname().isEmpty() || DyTokenManager.instance.getDyAvatar().isNullOrEmpty()) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "登录成功")
        } else {
            CommonToast.showImageToast(
                "登录成功，已绑定",
                DyTokenManager.instance.getDyNickname(),
                DyTokenManager.instance.getDyAvatar(),
                avatarBackgroundRes = R.drawable.bg_ring_avatar
            )
        }
    }

    override fun getConnectQCCodeBizType(): ConnectQCCodeBizType {
        return ConnectQCCodeBizType.LIVE_COUPON_LOGIN
    }

    /**
     * This and the callbacks below are left empty, so those responses do not change the overlay.
     */
    override fun onUserResponse(response: UserApiResponse?) {

    }

    override fun onUserResponse(response: UserApiResponse?, error: Int) {

    }

    override fun onAccountResult(result: x30_b<x30_e>) {
    }

    override fun onAccountResult(result: x30_b<x30_e>, error: Int) {
    }

    override fun onCaptchaResult(result: QrCodeResult?) {
    }

    override fun onCaptchaResult(result: QrCodeResult?, error: Int) {
    }

    override fun onTokenResult(result: x30_b<x30_d>?) {
    }

    override fun onTokenResult(result: x30_b<x30_d>?, arg1: Int) {
    }
}
