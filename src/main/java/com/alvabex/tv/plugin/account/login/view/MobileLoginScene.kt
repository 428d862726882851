/*
 * Runs a full-screen TV login page that offers two routes side by side: a phone number and SMS
 * code typed on a 12-key on-screen keypad, and a QR code shown for scanning. onViewCreated reads
 * the launch intent, binds views, restores the last phone number that logged in, and starts the
 * first QR request. Keypad presses reach onItemClick, which edits either the phone number or the
 * SMS code, depending on which of the two views is visible. The SMS presenter and QR helper report
 * back through the LoginCallback overrides, which switch the UI and set loginSuccess.
 * onDestroyView reports the exit with the params built by createLoginEvent.
 */
package com.alvabex.tv.plugin.account.login.view

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.adapter.KEYBOARDTYPE
import com.alvabex.tv.plugin.account.login.adapter.KeyboardAdapter
import com.alvabex.tv.plugin.account.login.utils.LoginErrorHandler
import com.alvabex.tv.plugin.account.login.utils.PhoneNumberUtils
import com.alvabex.tv.plugin.account.login.utils.QrCodeLoginHelper
import com.alvabex.tv.plugin.account.login.utils.AccountLoginPresenter
import com.alvabex.tv.plugin.account.login.utils.reportLoginExit
import com.alvabex.tv.plugin.account.login.utils.reportLoginNotify
import com.alvabex.tv.plugin.account.login.utils.reportLoginSubmit
import com.alvabex.tv.plugin.account.login.utils.reportPreSendSms
import com.alvabex.tv.plugin.account.login.view.dialog.AccountAgreementDialog
import com.alvabex.tv.plugin.account.login.view.dialog.LoginDialogCallback
import com.alvabex.tv.plugin.account.login.view.widget.CodeInputView
import com.alvabex.tv.plugin.account.login.view.widget.CountingTextView
import com.alvabex.tv.plugin.account.sdk.QrCodeUrlBuilder
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.LoginCallback
import com.alvabex.tv.plugin.common.business.login.LoginParams
import com.alvabex.tv.plugin.common.business.login.QrCodeBizType
import com.alvabex.tv.plugin.common.business.login.QrCodeResult
import com.alvabex.tv.plugin.common.business.login.image.ImageLoadListener
import com.alvabex.tv.plugin.common.business.login.model.GetQRCodeResponseXSG as GetQRCodeResponse
import com.alvabex.tv.plugin.common.business.login.helper.LoginFlags
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.ColorStateUtils
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.utility.ConfigFlags
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.AgreementFocusChecker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.CircleSingleCheckView
import com.alvabex.tv.plugin.library.common.widget.CommonToast
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.web.WebService
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

/**
 * Acts as the keypad click listener, the SMS countdown finish listener and the LoginCallback that
 * both lazily created helpers are given, so all of their results come back into this one object.
 */
class MobileLoginScene : TvBaseScene(), KeyboardAdapter.OnKeyboardClickListener,
    CountingTextView.FinishListener,
    LoginCallback {
    private var phoneLoginTitle: TextView? = null

    /**
     * 手机号登录相关
     */
    private var smsCodeLayout: View? = null
    private var phoneLoginHint: TextView? = null
    private var phoneNumberView: TextView? = null
    private var firstText: TextView? = null
    private var secondText: TextView? = null
    private var agreementView: TextView? = null
    private var privacyView: TextView? = null
    private var keyboardRecycler: CommonRecyclerView? = null
    private var smsCodeCounter: CountingTextView? = null
    /**
     * Set true by onPause and false only in onViewCreated, so onResume restarts QR login only
     * after a real pause and not on the first resume, when onViewCreated has already started it.
     */
    private var paused: Boolean? = false
    private var codeInput: CodeInputView? = null
    private var agreementCheckbox: CircleSingleCheckView? = null
    private var keyboardAdapter: KeyboardAdapter? = null
    /**
     * Grid positions map to these labels in a 3-column layout: positions 0–8 are digits 1–9,
     * position 9 is the clear key, 10 is "0" and 11 is the delete key, which is why onItemClick
     * treats 9 and 11 apart and focus is parked on position 10.
     */
    private val keyLabels = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除")
    private var agreementDialog: AccountAgreementDialog? = null

    /**
     * 登录相关
     */
    private var phoneNumber: String? = ""
    /**
     * Its mobile field is written on every click of the code button, so handleLoginError in
     * onTokenResult sees the number that the failed attempt used.
     */
    private val mAccountLoginErrorHelper by lazy { LoginErrorHandler() }
    /**
     * Lazy, so the presenter is built on first use with this scene as its callback, and
     * onDestroyView clears its listener.
     */
    private val mSmsLoginHelper by lazy { AccountLoginPresenter(this) }
    /**
     * Also lazy; refreshQrCode compares its retryCount against the configured limit, and the
     * lifecycle methods start, cancel and reset it.
     */
    private val mQrCodeLoginHelper by lazy { QrCodeLoginHelper(this) }
    private var fromPage: String? = null
    private var enterFrom: String? = null
    /**
     * Reset in onViewCreated, so the duration reported by onDestroyView counts from when the view
     * was built, not from when the object was created.
     */
    private var startTime: Long = SystemClock.elapsedRealtime()
    /**
     * Set by a successful token result, a confirmed non-authorize QR result or any user response.
     * onDestroyView uses it to choose the exit scene and then sets it back to false.
     */
    private var loginSuccess: Boolean = false

    /**
     * Filled from the intent, replaced by jumpFromPage when the scene was reached by a jump, and
     * defaulted to "full" when still empty; every event sends it as loginGuideFrom.
     */
    private var loginGuideShape: String? = ""
    private var guideIntensity: String? = ""
    private var guideScene: String? = ""
    private var enterMethod = ""

    private var isJumpToLogin: Boolean? = false
    private var jumpFromPage: String? = ""

    /**
     * These five lookups skip lazy synchronisation and are only touched by updateQrHint, which
     * hides a subset of them according to the hint type.
     */
    private val mTvQrLoginPic1 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.pic_1)
    }
    private val mTvQrLoginPic2 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.pic_2)
    }
    private val mTvQrLoginPic3 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.pic_3)
    }
    private val mTvQrLoginPic4 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.pic_4)
    }
    private val mTvQrLoginPic5 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.pic_5)
    }
    /**
     * Read once when the scene is built, so updateQrHint and getHintType always judge the same
     * value even if the setting changes later.
     */
    private val qrCodeLoginHintType = PluginSettings.inst().mAccountQrCodeLoginHintType.get()

    /** 二维码登录页面相关控件 */
    private var qrCodeLayout: View? = null
    private var qrLoginTitle: TextView? = null
    private var qrPicHintView: View? = null
    private var qrLoginHint: TextView? = null
    private var qrCodeErrorHint: TextView? = null
    private var qrCodeImage: AsyncImageView? = null
    /**
     * Created only when QR login is enabled; otherwise it stays null, and the startAnimation and
     * cancelAnimation calls on it do nothing.
     */
    private var qrCodePopup: SlideFadeAnimator? = null

    /**
     * The same object is passed to the delegate in onCreateView and again in onDestroyView, so it
     * must stay a single instance for the scene's life.
     */
    private val accountEventListener = object : com.bytedance.sdk.account.api.x30_b {
        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            if (event == null) {
                return
            }
            // For an event of type 0, login is enabled in LoginService only when this scene was
            // entered from "payment"; every other enterFrom value, null included, passes false.
            if (event.type == 0) {
                PluginServiceLocator.obtainService(LoginService::class.java)
                    .setLoginEnabled(enterFrom == "payment")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // Whenever the delegate's a() returns false, ConfigFlags.enabled is forced off. That flag
        // decides whether a code request goes straight out or first shows the agreement dialog,
        // and onDestroyView repeats the same check.
        if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            ConfigFlags.enabled = false
        }
        BDAccountDelegate.instance(AbsPluginApplication.getInst())
            .a(accountEventListener)
        return inflater.inflate(R.layout.layout_scene_login, container, false)
    }

    /**
     * Reads every intent extra before any view work so that the createLoginEvent calls made later
     * in this method, and the reportLoginNotify at its end, carry the final values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paused = false
        startTime = SystemClock.elapsedRealtime()
        fromPage = activity?.intent?.getStringExtra("from")
        enterFrom = activity?.intent?.getStringExtra("enter_from")
        loginGuideShape = activity?.intent?.getStringExtra("login_guide_shape")
        guideIntensity = activity?.intent?.getStringExtra("guid_intensity")
        guideScene = activity?.intent?.getStringExtra("guid_scene")
        // guideScene stands in for enterFrom only when enterFrom is missing; for example,
        // guid_scene "follow" with no enter_from makes getLoginSourceType return "login_popup".
        if (!TextUtils.isEmpty(guideScene) && TextUtils.isEmpty(enterFrom)) {
            enterFrom = guideScene
        }

        isJumpToLogin = activity?.intent?.getBooleanExtra("is_jump_2_login", false)
        jumpFromPage = activity?.intent?.getStringExtra("jump_2_login_from")

        // A jump takes priority over the login_guide_shape extra. The empty check below then turns
        // both a missing extra and an empty jump page into "full".
        if (isJumpToLogin == true) {
            loginGuideShape = jumpFromPage
        }
        if (TextUtils.isEmpty(loginGuideShape)) {
            loginGuideShape = "full"
        }

        phoneLoginTitle = view.findViewById(R.id.tv_phone_login_title)
        qrLoginTitle = view.findViewById(R.id.tv_qr_login_title)
        qrLoginTitle?.paint?.isFakeBoldText = true
        phoneLoginTitle?.paint?.isFakeBoldText = true

        qrCodeLayout = view.findViewById(R.id.layout_qr_code)
        smsCodeLayout = view.findViewById(R.id.layout_sms_code)
        keyboardRecycler = view.findViewById(R.id.rv_account_login_keys)
        phoneLoginHint = view.findViewById(R.id.tv_phone_login_hint)
        codeInput = view.findViewById(R.id.view_input_sms_code)
        smsCodeCounter = view.findViewById(R.id.view_get_sms_code)
        phoneNumberView = view.findViewById(R.id.tv_phone_number)
        qrLoginHint = view.findViewById(R.id.tv_qr_login_hint)
        qrPicHintView = view.findViewById(R.id.tv_qr_login_pic_hint)
        qrCodeErrorHint = view.findViewById(R.id.tv_qr_code_error_hint)
        qrCodeImage = view.findViewById(R.id.aiv_qr_code)
        privacyView?.nextFocusUpId = R.id.view_get_sms_code
        smsCodeCounter?.nextFocusDownId = R.id.agreement_checkbox
        // Looked up through the scene's own findViewById, and up-focus is pointed at the code
        // button so the remote can move from the checkbox back to it.
        agreementCheckbox = findViewById<CircleSingleCheckView>(R.id.agreement_checkbox)?.apply {
            nextFocusUpId = R.id.view_get_sms_code
        }
        phoneLoginHint?.text = activity?.getString(R.string.account_login_hint)
        bindAgreementViews()

        // Stores the number for the error handler first, then ignores the click while the counter
        // reports needsLegacyInvalidate. Only an 11-digit number that PhoneNumberUtils accepts is
        // reported and sent; anything else shows a centred toast.
        smsCodeCounter?.setOnClickListener {
            mAccountLoginErrorHelper.mobile = phoneNumber ?: ""
            if (smsCodeCounter?.needsLegacyInvalidate() == true) {
                return@setOnClickListener
            }
            if (PhoneNumberUtils.isValidPhoneNumber(phoneNumber)) {
                reportPreSendSms()
                if (ConfigFlags.enabled) {
                    mSmsLoginHelper.sendSmsCode(phoneNumber ?: "", createLoginEvent())
                } else {
                    // Any dialog that is still open is dismissed before a new one is made, so
                    // repeated presses never stack dialogs, and the last one is the one
                    // onDestroyView dismisses.
                    agreementDialog?.dismiss()
                    agreementDialog = AccountAgreementDialog(
                        activity,
                        object : LoginDialogCallback {
                            // Accepting the dialog ticks the checkbox and sends the code with
                            // freshly built params, using the phone number as it stands at that
                            // moment.
                            override fun onOpen() {
                                agreementCheckbox?.setIsChecked(true)
                                mSmsLoginHelper.sendSmsCode(
                                    phoneNumber ?: "",
                                    createLoginEvent()
                                )
                            }

                            override fun onCancel() {
                                agreementDialog?.dismiss()
                            }
                        }
                    )
                    agreementDialog?.show()
                }
            } else {
                ToastUtils.showCenterToast(
                    activity,
                    R.string.account_check_phone_number
                )
            }
        }
        smsCodeCounter?.setFinishListener(this)
        // Starts with the dim colour because no number has been entered yet; updateCounterColor
        // brightens it once 11 digits are present.
        smsCodeCounter?.setTextColor(
            ColorStateUtils.createTwoStateColorList(
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
            )
        )
        applyButtonStyles()

        keyboardAdapter = KeyboardAdapter(keyLabels, this)
        keyboardRecycler?.setDrawingOrderEnabled(true)
        keyboardRecycler?.setChangeHorizontalFocusRule(true)
        // Three columns turn the 12 labels into four rows, so positions 9, 10 and 11 form the
        // bottom row: clear, 0 and delete.
        keyboardRecycler?.layoutManager = GridLayoutManager(applicationContext, 3)
        keyboardRecycler?.adapter = keyboardAdapter
        keyboardRecycler?.setFocusOut(false, false, false, true)

        // Restores the number from the last successful SMS login, which onTokenResult writes under
        // the same preference file and key.
        if (HostBuildUtils.isEnableSmsLogin()) {
            val lastPhoneNumber = SharedPrefHelper.getInstance().getSp(
                "default_settings"
            ).getString(
                "last_login_success_phone",
                null
            )
            // Only a saved value of exactly 11 characters is trusted; anything else leaves the
            // number empty and puts focus on the keypad instead.
            if (lastPhoneNumber != null && lastPhoneNumber.length == 11) {
                phoneNumber = lastPhoneNumber
                phoneNumberView?.text = maskPhoneNumber(lastPhoneNumber)
                // Posted so focus moves after layout. The keypad's current position is parked on
                // the "0" key first, so moving back into the keypad lands there.
                smsCodeCounter?.post(object : Runnable {
                    override fun run() {
                        keyboardRecycler?.currentFocusPosition = 10
                        smsCodeCounter?.requestFocus()
                    }
                })
                // Recolours the code button at once, because the restored number already has 11
                // digits.
                updateCounterColor()
            } else {
                // Without a saved number the focus starts on the keypad's first key, once the keys
                // are laid out.
                keyboardRecycler?.post { keyboardRecycler?.requestFocus() }
            }
        } else {
            // Without SMS login the whole phone area is hidden and made unfocusable, and only the
            // QR route stays reachable.
            smsCodeLayout?.visibility = View.GONE
            smsCodeLayout?.isFocusable = false
        }

        enterMethod = activity?.intent?.getStringExtra("enter_method").orEmpty()

        // The hint is set before the first request so that getHintType, called inside
        // createLoginEvent, already sees the final state. QrCodeUrlBuilder.defaultScene is
        // assigned before startQrLogin so that first request can use it.
        if (HostBuildUtils.isEnableQrLogin()) {
            updateQrHint()
            LoginFlags.enabled = false
            QrCodeUrlBuilder.defaultScene = getLoginSourceType()
            mQrCodeLoginHelper.startQrLogin(doubleRefresh = true, loginParams = createLoginEvent())
            qrCodePopup = SlideFadeAnimator(view.findViewById(R.id.cover_popup_qrcode))
        } else {
            qrCodeLayout?.visibility = View.GONE
            qrCodeLayout?.isFocusable = false
        }
        // A non-empty show_logout_tips extra is shown as-is in a centred toast when the page
        // opens.
        val showLogoutTips = activity?.intent?.getStringExtra("show_logout_tips")
        if (!TextUtils.isEmpty(showLogoutTips)) {
            ToastUtils.showCenterToast(activity, showLogoutTips)
        }

        // Sent last so that the notify event includes every intent field and the QR hint type
        // decided above.
        reportLoginNotify(createLoginEvent())
    }

    /**
     * Binds the agreement and privacy links. Which links appear and where they lead depend on
     * AppStateUtils.isDyAgreementMode: that mode hides the privacy link and opens a web agreement
     * URL with channel parameters added.
     */
    private fun bindAgreementViews() {
        firstText = view.findViewById(R.id.tv_first)
        secondText = view.findViewById(R.id.tv_second)
        agreementView = view.findViewById(R.id.tv_account_agreement)
        privacyView = view.findViewById(R.id.tv_account_privacy)

        agreementView?.nextFocusUpId = R.id.view_get_sms_code
        agreementView?.nextFocusLeftId = R.id.agreement_checkbox
        if (AppStateUtils.isDyAgreementMode()) {
            UIUtils.setViewVisibility(secondText, View.GONE)
            UIUtils.setViewVisibility(privacyView, View.GONE)
            agreementView?.setOnClickListener {
                PluginServiceLocator.obtainService(WebService::class.java).openUrl(
                    sceneContext,
                    PlayerUrlParams.appendChannelParams(TvConstants.TV_OTT_H5_DY_AGREEMENT_URL)
                )
            }
        } else {
            UIUtils.setViewVisibility(secondText, View.VISIBLE)
            UIUtils.setViewVisibility(privacyView, View.VISIBLE)
            agreementView?.setOnClickListener {
                PluginServiceLocator.obtainService(IMineService::class.java)
                    .goUserPrivacyActivity(activity, true)
            }

            // The link text is bolded while focused, and while ConfigFlags.enabled is set the
            // checkbox repaints its own focus state, since its look depends on whether either link
            // holds focus.
            agreementView?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                agreementView?.paint?.isFakeBoldText = hasFocus
                if (ConfigFlags.enabled) {
                    agreementCheckbox?.let { it.updateFocusState(it.hasFocus()) }
                }
            }

            privacyView?.setOnClickListener {
                PluginServiceLocator.obtainService(IMineService::class.java)
                    .goUserPrivacyActivity(activity, false)
            }
            privacyView?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                privacyView?.paint?.isFakeBoldText = hasFocus
                if (ConfigFlags.enabled) {
                    agreementCheckbox?.let { it.updateFocusState(it.hasFocus()) }
                }
            }
        }
        // The checkbox asks this checker whether either text link is focused; that is true only
        // while the agreement or the privacy link has focus.
        agreementCheckbox?.setIsAgreementFocusListener(object : AgreementFocusChecker {

            override fun isDismissed(): Boolean {
                return privacyView?.isFocused == true || agreementView?.isFocused == true
            }
        })
        agreementCheckbox?.setOnClickListener {
            if (ConfigFlags.enabled) {
                agreementCheckbox?.setIsChecked(false)
            } else {
                agreementCheckbox?.setIsChecked(true)
            }
        }
    }

    /**
     * Shows a QR code received as base64 PNG text through a data URI, and logs a start event, then
     * either a success with the load time or a failure with the time, the code and the error. A
     * failure also triggers refreshQrCode.
     */
    private fun loadQrCodeImage(qrCode: String) {
        // A local that shadows the field and is measured in wall-clock milliseconds; both listener
        // callbacks capture it, so timeCost is the time from this call to the load result.
        val startTime = System.currentTimeMillis()
        val listener = object : ImageLoadListener() {
            override fun onImageLoaded(url: String?, info: ImageInfo?, animatable: Animatable?) {
                val currentTime = System.currentTimeMillis()
                val timeCost = currentTime - startTime

                // Logging errors are swallowed so a problem building the JSON can never disturb
                // the image display.
                try {
                    val json = JSONObject()
                    JsonUtils2.appendParams(
                        json,
                        "type",
                        "mobile_load",
                        "status",
                        "success",
                        "timeCost",
                        timeCost.toString()
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", json)
                } catch (e: Exception) {
                }

            }

            override fun onImageFailed(url: String?, throwable: Throwable?) {
                // The retry is requested before the failure is logged, so the log records the code
                // that failed while a new one is already being fetched.
                refreshQrCode()

                val currentTime = System.currentTimeMillis()
                val timeCost = currentTime - startTime

                try {
                    val json = JSONObject()
                    // When no throwable is given, error_code is logged as "-1".
                    JsonUtils2.appendParams(
                        json,
                        "status",
                        "fail",
                        "type",
                        "mobile_load",
                        "qr_code",
                        qrCode,
                        "timeCost",
                        timeCost.toString(),
                        "error_code",
                        throwable?.toString() ?: "-1"
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", json)
                } catch (e: Exception) {
                }
            }
        }

        // Passing the old controller lets the image view reuse it while it swaps to the new data
        // URI, and the listener reports the outcome of this load.
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(Uri.parse("data:image/png;base64,$qrCode"))
            .setOldController(qrCodeImage?.controller)
            .setControllerListener(listener)
            .build()
        qrCodeImage?.controller = controller

        try {
            val json = JSONObject()
            JsonUtils2.appendParams(json, "status", "start")
            AppLogCompat.onEventV3("load_qr_code_image", json)
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing while offline, not even a toast. Otherwise it restarts QR login until
     * retryCount reaches the limit, which defaults to 3 when unset: with retryCount 0, 1 or 2 it
     * restarts, and at 3 it shows the failure toast and the proxy check.
     */
    private fun refreshQrCode() {
        if (!NetworkStateChecker.isNetworkAvailable()) {
            return
        }
        val maxRetryTimes = PluginSettings.inst().mQRCodeMaxRetryTimes.get() ?: 3
        if (mQrCodeLoginHelper.retryCount < maxRetryTimes) {
            mQrCodeLoginHelper.startQrLogin(doubleRefresh = true, loginParams = createLoginEvent())
        } else {
            ToastUtils.showCenterToast(
                AbsPluginApplication.getInst(),
                "二维码加载失败，请重试。"
            )
            ProxyDetector.showProxyToastIfNeeded()
        }

    }

    /**
     * Cancels the pending QR request while hidden and marks the pause, so onResume knows to start
     * a fresh one.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        mQrCodeLoginHelper.cancelQrLogin("activity_pause")
    }

    /**
     * Stops the countdown, animation and dialog before releasing the helpers, then removes the
     * account listener, and reports last, using params built from the final state.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        smsCodeCounter?.stop()
        qrCodePopup?.cancelAnimation()
        agreementDialog?.dismiss()

        if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            ConfigFlags.enabled = false
        }

        // Unlike the cancel in onPause, this reset is the final teardown of the QR helper for this
        // view.
        mQrCodeLoginHelper.resetQrLogin("activity_destroy")
        mSmsLoginHelper.clearLoginListener()

        BDAccountDelegate.instance(AbsPluginApplication.getInst())
            .b(accountEventListener)

        // The scene is "login_success" or "exit", and the time spent in milliseconds is stored in
        // userId; for example, a view built at 1000 and destroyed at 6000 reports 5000.
        if (loginSuccess) {
            reportLoginExit(createLoginEvent().apply {
                displayType = "fullscreen"
                scene = "login_success"
                userId = SystemClock.elapsedRealtime() - startTime
            })
        } else {
            reportLoginExit(createLoginEvent().apply {
                displayType = "fullscreen"
                scene = "exit"
                userId = SystemClock.elapsedRealtime() - startTime
            })
        }
        // Cleared so a later view of the same scene starts from a failed state until a new success
        // arrives.
        loginSuccess = false
    }

    /**
     * Restarts QR login only if the scene was paused and QR login is enabled, because onPause
     * cancelled the previous request.
     */
    override fun onResume() {
        super.onResume()
        if (HostBuildUtils.isEnableQrLogin() && paused == true) {
            mQrCodeLoginHelper.startQrLogin(doubleRefresh = true, loginParams = createLoginEvent())
        }
    }

    /**
     * The keypad has two modes chosen by visibility: while phoneNumberView is visible the keys
     * edit the phone digits, and once onAccountResult has hidden it and shown codeInput they edit
     * the SMS code.
     */
    override fun onItemClick(position: Int) {
        if (phoneNumberView?.visibility == View.VISIBLE) {
            when (position) {
                // The clear key empties the number and the display; the colour update runs either
                // way, so the button always matches the current length.
                9 -> {
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = ""
                        phoneNumberView?.text = phoneNumber
                        updateCounterColor()
                    } else {
                        updateCounterColor()
                    }
                }
                // The delete key drops the last digit and reformats, for example "1234" becomes
                // "123"; on an empty number only the colour is refreshed.
                11 -> {
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = phoneNumber!!.substring(0, phoneNumber!!.length - 1)
                        phoneNumberView?.text =
                            PhoneNumberUtils.formatPhoneNumber(phoneNumber)
                        updateCounterColor()
                    } else {
                        updateCounterColor()
                    }

                }
                else -> {
                    // Digits are appended only below 11 characters; the digit that makes 11 parks
                    // keypad focus on "0" and moves focus to the code button, ready to send.
                    if (phoneNumber!!.length < 11) {
                        phoneNumber = phoneNumber + keyLabels[position]
                        phoneNumberView?.text =
                            PhoneNumberUtils.formatPhoneNumber(phoneNumber)

                        if (phoneNumber?.length == 11) {
                            keyboardRecycler?.currentFocusPosition = 10
                            smsCodeCounter?.requestFocus()
                        }
                        updateCounterColor()
                    } else {
                        updateCounterColor()
                    }
                }
            }
            return
        }
        // In code mode the current code comes from the input view, and each key rebuilds it from
        // that value rather than from separate state.
        if (codeInput?.visibility == View.VISIBLE) {
            val code: String? = codeInput?.code
            when (position) {
                9 -> {
                    if (!TextUtils.isEmpty(code)) {
                        codeInput?.clear()
                    }
                }
                11 -> {
                    if (!code.isNullOrEmpty()) {
                        // Delete trims one character; for example, "123" becomes "12", and an
                        // empty or null code is left as is.
                        codeInput?.code = code.substring(0, code.length - 1)
                    }
                }
                else -> {
                    // Guards the label lookup so only positions within the 12 labels append a
                    // digit.
                    if (position in 0..11) {
                        val tempCode = code + keyLabels[position]
                        codeInput?.code = tempCode
                        // The fourth digit submits at once with no confirm key; for example, "123"
                        // plus key "4" gives "1234", which starts loginWithSmsCode and reports a
                        // "phone_sms" submit.
                        if (tempCode.length == 4) {
                            mSmsLoginHelper.loginWithSmsCode(phoneNumber ?: "", tempCode)
                            val params = createLoginEvent().apply {
                                extra = "phone_sms"
                            }
                            reportLoginSubmit(params)
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the code button's first colour: in phone mode it is bright ui_white_90 at 11 digits
     * and dim white_50 otherwise, and in code mode it is dim while needsLegacyInvalidate is true
     * and bright after. The second colour is always common_font_black.
     */
    private fun updateCounterColor() {
        if (phoneNumberView?.visibility == View.VISIBLE) {
            if (phoneNumber?.length == 11) {
                smsCodeCounter?.setTextColor(
                    ColorStateUtils.createTwoStateColorList(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.ui_white_90
                        ),
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                )
            } else {
                smsCodeCounter?.setTextColor(
                    ColorStateUtils.createTwoStateColorList(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_50
                        ),
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                )
            }
        } else if (codeInput?.visibility == View.VISIBLE) {
            if (smsCodeCounter?.needsLegacyInvalidate() == true) {
                smsCodeCounter?.setTextColor(
                    ColorStateUtils.createTwoStateColorList(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_50
                        ),
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                )
            } else {
                smsCodeCounter?.setTextColor(
                    ColorStateUtils.createTwoStateColorList(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.ui_white_90
                        ),
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                )
            }
        }
    }

    //FinishListener 获取验证码倒计时结束
    override fun onFinish() {
        // When the countdown ends the button is recoloured and made clickable and focusable again,
        // so a new code can be requested.
        updateCounterColor()
        smsCodeCounter?.isEnabled = true
        smsCodeCounter?.isFocusableInTouchMode = true
    }

    /**
     * Builds the backgrounds in code: the code button uses the normal radius, the phone field
     * rounds only its left corners, and both links get transparent fill and stroke with a 2 dp
     * gap.
     */
    private fun applyButtonStyles() {
        val radius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat()
        smsCodeCounter?.let {
            it.setTvBackground(makeCustomButtonSelector(radius))
        }
        phoneNumberView?.let {
            it.setTvBackground(
                makeCustomButtonSelector(
                    radius,
                    CornerStyle.Left,
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_6
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.transparent
                    )
                )
            )
        }

        agreementView?.let {
            it.setTvBackground(
                makeCustomButtonSelector(
                    radius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_label_small).toFloat(),
                    cornerStyle = CornerStyle.ALL,
                    color = ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.transparent
                    ),
                    strokeColor = ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.transparent
                    ),
                    bgGapWidth = VUIUtils.dp2px(2f)
                )
            )
        }

        privacyView?.let {
            it.setTvBackground(
                makeCustomButtonSelector(
                    radius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_label_small).toFloat(),
                    cornerStyle = CornerStyle.ALL,
                    color = ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.transparent
                    ),
                    strokeColor = ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.transparent
                    ),
                    bgGapWidth = VUIUtils.dp2px(2f)
                )
            )
        }
        // One drawable instance serves both as the QR error hint background and as the QR image
        // placeholder, so the two look the same.
        val hintDrawable = DrawableUtils.makeShape(
            0,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
            radius.toInt()
        )
        qrCodeErrorHint?.background = hintDrawable
        qrCodeImage?.setPlaceHolderImage(hintDrawable)
    }

    /**
     * A non-empty text from settings always wins and ends the method. Otherwise the hint type
     * selects text or pictures: "multi-pic" shows all five pictures, "default-pic" hides pictures
     * 1 and 2, "aweme-pic" hides 3 to 5, and any other value keeps the layout's default hint.
     */
    private fun updateQrHint() {
        val mAccountQrCodeLoginHint =
            PluginSettings.inst().mAccountQrCodeLoginHint.get()
        if (!mAccountQrCodeLoginHint.isNullOrEmpty()) {
            qrLoginHint?.text = mAccountQrCodeLoginHint
            return
        }
        when (qrCodeLoginHintType) {
            "aweme-text" -> {
                qrLoginHint?.text = activity?.getString(
                    R.string.account_xg_login_aweme_text
                )
            }
            "multi-pic" -> {
                UIUtils.setViewVisibility(qrLoginHint, View.GONE)
                UIUtils.setViewVisibility(qrPicHintView, View.VISIBLE)
            }
            "default-pic" -> {
                UIUtils.setViewVisibility(qrLoginHint, View.GONE)
                UIUtils.setViewVisibility(qrPicHintView, View.VISIBLE)
                UIUtils.setViewVisibility(mTvQrLoginPic1, View.GONE)
                UIUtils.setViewVisibility(mTvQrLoginPic2, View.GONE)
            }
            "aweme-pic" -> {
                UIUtils.setViewVisibility(qrLoginHint, View.GONE)
                UIUtils.setViewVisibility(qrPicHintView, View.VISIBLE)
                UIUtils.setViewVisibility(mTvQrLoginPic3, View.GONE)
                UIUtils.setViewVisibility(mTvQrLoginPic4, View.GONE)
                UIUtils.setViewVisibility(mTvQrLoginPic5, View.GONE)
            }
        }
    }

    /**
     * Feeds redirectUrl in every event. It is empty when the QR area is hidden, "text_control"
     * when a settings text overrides the hint, otherwise the hint type, or "default-text" when
     * that is null or empty.
     */
    private fun getHintType(): String? {
        return if (qrCodeLayout != null && qrCodeLayout?.visibility == View.VISIBLE) {
            val mAccountQrCodeLoginHint =
                PluginSettings.inst().mAccountQrCodeLoginHint.get()
            if (!mAccountQrCodeLoginHint.isNullOrEmpty()) {
                "text_control"
            } else {
                qrCodeLoginHintType?.takeIf {
                    it.isNotEmpty()
                } ?: "default-text"
            }
        } else {
            ""
        }
    }

    /**
     * A new LoginParams is built on every call, so each report and request gets the current field
     * values; a missing or empty from extra is sent as pageType "mine".
     */
    private fun createLoginEvent(): LoginParams {
        return LoginParams().apply {
            enterFrom = getLoginSourceType()
            enterMethod = this@MobileLoginScene.enterMethod
            displayType = "fullscreen"
            redirectUrl = getHintType()
            loginGuideFrom = loginGuideShape
            guideIntensity = this@MobileLoginScene.guideIntensity
            guideScene = this@MobileLoginScene.guideScene
            pageType = if (fromPage.isNullOrEmpty()) "mine" else fromPage
        }
    }


    /**
     * 获取用户登录的来源类型。
     *
     * @description 如果 enterFrom 为 "play_over_st"、"play_over_vv"、"play_skip"、"video_skip"、"hd_guide"、"video_over"、
     * "follow"、"like"、"cold_start"、"favorite"、"dislike" 之一，将返回 "login_popup"。
     * 否则，返回 enterFrom 的当前值。如果 enterFrom 为空，则返回空字符串。
     * @return 用户登录的来源类型，可能是 "login_popup" 或 enterFrom 的当前值，如果 enterFrom 为空则返回空字符串。
     */
    fun getLoginSourceType(): String {
        // The same mapping also sets QrCodeUrlBuilder.defaultScene and is sent as enterFrom in
        // every event.
        return when (enterFrom) {
            "play_over_st",
            "play_over_vv",
            "play_skip",
            "video_skip",
            "hd_guide",
            "video_over",
            "follow", "like",
            "cold_start", "favorite",
            "dislike" -> "login_popup"
            else -> enterFrom ?: ""

        }
    }

    /**
     * Shows the first three and last four digits; for example, "12345678901" becomes "123 ****
     * 8901", and any length other than 11 gives an empty string.
     */
    private fun maskPhoneNumber(phoneNumber: String?): String {
        return if (phoneNumber?.length == 11) {
            "${phoneNumber.substring(0, 3)} **** ${phoneNumber.substring(7, 11)}"
        } else {
            ""
        }
    }

    /**
     * The success overload that switches the keypad into code mode: keypad type SMS, focus on
     * position 4 (the "5" key), countdown started, number hidden and code input shown. The hint
     * then names the number the code went to.
     */
    override fun onAccountResult(result: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_e>) {
        agreementCheckbox?.disableFocus()
        keyboardAdapter?.setKeyboardType(KEYBOARDTYPE.SMS)
        keyboardRecycler?.currentFocusPosition = 4
        smsCodeCounter?.start()
        UIUtils.setViewVisibility(phoneNumberView, View.INVISIBLE)
        UIUtils.setViewVisibility(codeInput, View.VISIBLE)
        updateCounterColor()
        phoneLoginHint?.text = activity?.getString(
            R.string.account_login_send_code_tips,
            phoneNumber
        )
    }

    override fun onAccountResult(
        result: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_e>,
        error: Int
    ) {
    }

    /**
     * Saves the number so the next visit can restore it, then finishes the activity. finish only
     * schedules teardown, so loginSuccess is already true by the time onDestroyView reads it.
     */
    override fun onTokenResult(result: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_d>?) {
        (phoneNumber?.let {
            SharedPrefHelper.getInstance()
                .putString("default_settings", "last_login_success_phone", it)
        })

        activity?.finish()
        loginSuccess = true
    }

    /**
     * On a failed code login, the countdown is reset, the entered code cleared and focus sent back
     * to the code button, ready for a new request before the error is handled.
     */
    override fun onTokenResult(
        result: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_d>?,
        error: Int
    ) {
        smsCodeCounter?.reset()
        codeInput?.clear()
        keyboardRecycler?.currentFocusPosition = 10
        smsCodeCounter?.requestFocus()

        mAccountLoginErrorHelper.handleLoginError(result, error, activity)
    }

    /**
     * Only a non-empty code is drawn, and the cover popup animation plays with each new code.
     */
    override fun onAccountResult(response: GetQRCodeResponse?) {
        if (!TextUtils.isEmpty(response?.qrCode)) {
            val qrCode = response?.qrCode ?: ""
            loadQrCodeImage(qrCode)
            qrCodePopup?.startAnimation()
        }
    }

    /**
     * On a failed QR request the image is hidden behind the error hint, and the retry limit in
     * refreshQrCode decides whether to ask again.
     */
    override fun onAccountResult(result: GetQRCodeResponse, error: Int) {
        qrCodeImage?.visibility = View.INVISIBLE
        qrCodeErrorHint?.visibility = View.VISIBLE
        refreshQrCode()
    }

    /**
     * When the result's d field is "expired" or "refused", the image is reloaded from its a field.
     * A "confirmed" value counts as a login only if qrType is not "authorize".
     */
    override fun onCaptchaResult(response: QrCodeResult?) {
        if (response != null) {
            if (response.d == "expired" ||
                response.d == "refused"
            ) {
                loadQrCodeImage(response.a)
            }
        }
        if (response != null) {
            if (response.d == "confirmed" && response.qrType != "authorize") {
                loginSuccess = true
            }
        }
    }

    override fun onCaptchaResult(response: QrCodeResult?, error: Int) {
    }

    /**
     * A data.is_bind_mobile_failed flag only adds a toast; the login is still counted as a success
     * either way.
     */
    override fun onUserResponse(response: UserApiResponse?) {
        val isBindMobileFailed = response?.result
            ?.optJSONObject("data")
            ?.optBoolean("is_bind_mobile_failed") == true
        if (isBindMobileFailed) {
            CommonToast.showToast(activity?.getString(R.string.account_dy_async_failed))
        }
        loginSuccess = true
    }

    override fun onUserResponse(response: UserApiResponse?, error: Int) {
    }

    /**
     * Tells the login helpers that this callback belongs to the mobile login scene.
     */
    override fun getBizType(): QrCodeBizType {
        return QrCodeBizType.MOBILE_LOGIN_SCENE
    }

    companion object {
    }
}
