/*
 * Runs the upstream SMS login dialog: it tells the user which phone to send what text to, then
 * polls a check endpoint every two seconds with the verify ticket. When a check response carries a
 * verify_ticket, it sends one login request with that ticket; success dismisses the dialog, passes
 * the user info to the account delegate and finishes the activity. Each polling window is timed
 * from lastCheckTime and ends after POLLING_MAX_TIME. When the window runs out, polling stops and
 * the check button returns so the user can start a new window.
 */
package com.alvabex.tv.plugin.account.login.view.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.c.x30_e
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.utils.reportAbnormalSmsButtonClick
import com.alvabex.tv.plugin.account.login.utils.reportAbnormalSmsButtonShow
import com.alvabex.tv.plugin.account.login.utils.reportAbnormalSmsQuit
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.CommonToast
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import java.util.concurrent.TimeUnit

class DialogLoginErrorUpSms(
    val activity: Activity,
    private val mobile: String?, private val msgContent: String?,
    private val msgNumber: String?, private val inputVerifyTicket: String?
) : AbsAnimationDialog(activity) {

    lateinit var mTextMobile: TextView
    lateinit var mTextMsgContent: TextView
    lateinit var mTextMsgNumber: TextView
    lateinit var mTextCheckTip: TextView
    lateinit var mBtnCheck: UIButton
    /**
     * Sent with every check request; set to an empty string when no ticket was passed in.
     */
    var verifyTicket: String = ""
    private val pollIntervalMs = 2000L
    /**
     * Read once, when the dialog is built, as milliseconds measured from lastCheckTime.
     */
    val POLLING_MAX_TIME = PluginSettings.inst().mErrorUpSmsPollingTime.get()
    var pollSubscription: Subscription? = null
    /**
     * Start of the current polling window; set again by onStart and by each button click.
     */
    var lastCheckTime : Long = 0
    /**
     * Set when the dialog is built; dismiss reports the time since then as the quit duration.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Blocks a second login request while one is pending; set back to false only when a login
     * fails.
     */
    private var isLoggingIn = false

    override fun init() {
        super.init()
        mTextMobile = findViewById(R.id.error_up_sms_mobile)
        mTextMsgContent = findViewById(R.id.error_up_sms_content)
        mTextMsgNumber = findViewById(R.id.error_up_sms_msg_number)
        mTextCheckTip = findViewById(R.id.error_up_sms_check_tip)
        mBtnCheck = findViewById(R.id.error_up_sms_btn_check)
        // Show the mobile number in 3-4-4 groups
        val m1 = mobile?.substring(0, 3)
        val m2 = mobile?.substring(3, 7)
        val m3 = mobile?.substring(7, 11)
        // substring needs at least 11 characters, and "12345678901" becomes "123 4567 8901". With
        // a null mobile each part is null, so the template prints null three times.
        val newMobile = "$m1 $m2 $m3"
        mTextMobile.text = "请使用 $newMobile 发送短信验证登录"
        mTextMsgContent.text = "编辑短信 $msgContent"
        mTextMsgNumber.text = "发送至 $msgNumber"
        verifyTicket = inputVerifyTicket ?: ""

        // Hides the button, shows the checking tip and opens a fresh polling window.
        mBtnCheck.setOnClickListener {
            UIUtils.setViewVisibility(mTextCheckTip, View.VISIBLE)
            UIUtils.setViewVisibility(mBtnCheck, View.GONE)
            lastCheckTime = System.currentTimeMillis()
            startPolling()
            reportAbnormalSmsButtonClick()
        }
    }

    override fun getAnimationView(): View {
        return findViewById(R.id.error_up_sms_container)
    }

    override fun onStart() {
        super.onStart()
        // The first tick arrives after the initial 2 s delay, not right away.
        startPolling()
        lastCheckTime = System.currentTimeMillis()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_error_up_sms
    }

    override fun dismiss() {
        super.dismiss()
        // Stops polling so that no later tick sends requests after the dialog has closed.
        if (pollSubscription != null && !pollSubscription!!.isUnsubscribed) {
            pollSubscription!!.unsubscribe()
        }
        reportAbnormalSmsQuit(System.currentTimeMillis() - startTime)
        pollSubscription = null
    }

    fun startPolling() {
        // Emits 0, 1, 2 and so on every 2000 ms on the computation scheduler and delivers each
        // tick on the main thread, because onPollTick changes views.
        pollSubscription = Observable.interval(pollIntervalMs, pollIntervalMs, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                onPollTick(it)
            }
    }

    private fun onPollTick(tick: Long) {
        val nowTime = System.currentTimeMillis()
        // With a limit of 30000 ms, for example, the tick at about 32 s is the first to pass the
        // limit, so it stops polling and shows the button again.
        if (nowTime - lastCheckTime > POLLING_MAX_TIME) {
            CommonToast.showToast(AbsPluginApplication.getInst().resources.getString(R.string.check_fail_try_send_sms))
            UIUtils.setViewVisibility(mTextCheckTip, View.GONE)
            UIUtils.setViewVisibility(mBtnCheck, View.VISIBLE)
            mBtnCheck.requestFocus()
            if (pollSubscription != null && !pollSubscription!!.isUnsubscribed) {
                pollSubscription!!.unsubscribe()
            }
            pollSubscription = null
            reportAbnormalSmsButtonShow()
        }

        // Runs even on the tick that ended the window, so that tick still sends one more check.
        val params = mutableMapOf<String, String>()
        params["upstream_verify_type"] = "1"
        params["verify_ticket"] = verifyTicket
        val commonProxy = BDAccountDelegate.getCommonRequestProxy()
        // With no proxy, this tick sends nothing and the next tick tries again.
        if (commonProxy != null) {
            commonProxy.a(TvConstants.TV_CHECK_UP_SMS, params, object : AbsApiCall<x30_e>() {
                override fun onResponse(response: x30_e?) {
                    handleVerifyResponse(response as x30_e?)
                }
            })

        }
    }

    private fun handleVerifyResponse(apiResponse: x30_e?) {
        val jsonObjectNull = apiResponse?.a
        // A missing response, missing JSON or missing key all give an empty string, which counts
        // as not yet verified.
        val upSmsVerifyTicket = jsonObjectNull?.optString("verify_ticket") ?: ""
        if (upSmsVerifyTicket.isNotEmpty() && !isLoggingIn) {
            isLoggingIn = true
            loginWithUpSmsTicket(activity, upSmsVerifyTicket)
        }
    }

    fun loginWithUpSmsTicket(activity: Activity?, upSmsVerifyTicket: String) {
        val params = mutableMapOf<String, String>()
        params["verify_ticket"] = upSmsVerifyTicket
        params["mix_mode"] = "1"

        val commonProxy = BDAccountDelegate.getCommonRequestProxy()
        if (commonProxy != null) {
            commonProxy.a(TvConstants.TV_LOGIN_UP_SMS, params, object : AbsApiCall<x30_e>() {
                override fun onResponse(response: x30_e?) {
                    handleLoginResponse(response as x30_e?, activity)
                }
            })
        }
    }

    private fun handleLoginResponse(apiResponse: x30_e?, activity: Activity?) {
        // A successful login dismisses the dialog first, which also stops polling, and only then
        // hands over the user info and finishes the activity.
        if (apiResponse != null && apiResponse.success) {
            dismiss()
            BDAccountDelegate.instance(activity).a(apiResponse.userInfo, true)
            activity?.finish()
        } else {
            // Clearing the flag lets a later poll that returns a ticket try the login again; the
            // toast shows the server's message, or the generic failure text when there is none.
            isLoggingIn = false
            CommonToast.showToast(apiResponse?.errorMsg ?: AbsPluginApplication.getInst().resources.getString(R.string.login_fail))
        }
    }
}
