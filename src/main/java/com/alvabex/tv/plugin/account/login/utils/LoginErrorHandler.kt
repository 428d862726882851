/*
 * Turns a login failure code and its response into feedback for the user: a centered toast, a
 * confirm dialog with a hotline button, an account-cancellation notice, an SMS upload dialog, or a
 * pushed reused-account scene. handleLoginError is the only public dispatcher. The reused-account
 * path keeps per-scene state in accountScene, clickListener, dialog and retryCount, and
 * pushAccountScene resets that state before each push. Buttons on that scene and on its "not mine"
 * dialog send a request through the account delegate's common request proxy. The callback pops the
 * scene, then either passes the returned userInfo to the delegate instance and finishes the
 * activity, or toasts the error.
 */
package com.alvabex.tv.plugin.account.login.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.view.ReusedAccountScene
import com.alvabex.tv.plugin.account.login.view.dialog.DialogLoginErrorUpSms
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.mine.IMineService
import java.text.SimpleDateFormat

/**
 * One instance carries state from one reused-account push to the next, so the listener, dialog and
 * retry counter below belong to whichever scene was pushed last.
 */
class LoginErrorHandler {

    /**
     * The "not mine" dialog for the current reused-account scene. It is cleared on each push so
     * createNotMineDialog builds a fresh one, and the yes-button callback dismisses it.
     */
    var dialog: Dialog? = null
    /**
     * Holds the last scene pushed by pushAccountScene. The "no" button hides it, and a retry from
     * the "not mine" dialog shows it again.
     */
    var accountScene: ReusedAccountScene? = null
        private set
    /**
     * Read when the "not mine" dialog's confirm button is clicked and sent as the "mobile" query
     * value. Nothing in this class assigns it, so it stays empty unless a caller sets it.
     */
    var mobile = ""


    val maxRetryCount = 3
    /**
     * Starts at 1 for each push. With maxRetryCount 3, cancel in the "not mine" dialog re-shows
     * the scene at counts 1 and 2 (raising the count to 2, then 3). At 3 it pops the scene.
     */
    var retryCount = 1
    /**
     * Built on the first error dialog and reused after that, so it keeps the activity it was first
     * created with.
     */
    private var dialogListener: CommonConfirmDialog.ButtonListener? = null
    private var clickListener: View.OnClickListener? = null

    /**
     * The right button looks up IMineService through the locator and asks it for the hotline
     * dialog. If no service is returned, the ?. call skips it.
     */
    class HotlineDialogListener(val activity: Activity) : CommonConfirmDialog.ButtonListener {
        override fun onRightButtonClick(view: View?) {
            var mineService = PluginServiceLocator.obtainService(IMineService::class.java)
            mineService?.showHotLineDialog(activity)
        }

    }

    /**
     * Has no body, so every button falls back to the interface's default methods. It is used only
     * for the cancellation notice.
     */
    class DefaultDialogListener : CommonConfirmDialog.ButtonListener {

    }

    /**
     * Returns at once without an activity. Codes are matched exactly. Codes with their own string
     * resource show it as a toast or through showLoginErrorDialog, and four groups go to handlers
     * that read the response itself. Any other code toasts the server's errorMsg, or login_fail
     * when the response or its message is null.
     */
    fun handleLoginError(response: BaseApiResponse?, errorCode: Int, activity: Activity?) {
        if (activity == null) return
        when (errorCode) {
            1041 -> {
                ToastUtils.showCenterToast(
                    activity,
                    AbsPluginApplication.getInst().resources.getString(R.string.login_error_1041)
                )
            }
            1049 -> {
                ToastUtils.showCenterToast(
                    activity,
                    AbsPluginApplication.getInst().resources.getString(R.string.login_error_1049)
                )
            }
            7 -> {
                ToastUtils.showCenterToast(
                    activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_7)
                )
            }
            // Both codes share one message, shown in the hotline dialog rather than a toast.
            2027, 2028 -> {
                showLoginErrorDialog(activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_2027))
            }
            2079, 2080, 2083, 2084 -> {
                showLoginErrorDialog(activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_2079))
            }
            13 -> {
                ToastUtils.showCenterToast(activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_13))
            }
            1075 -> {
                // Needs the response, because the cancellation date comes from its JSON data.
                showCancelAccountDialog(activity, response)
            }
            2046 -> {
                showLoginErrorDialog(activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_2046))
            }
            // The listener and the "not mine" dialog are cached per reused-account scene and rebuilt
            // for each new 2052 response, so they use that response's smsCodeKey and verifyTicket.
            2040 -> {
                ToastUtils.showCenterToast(activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_2040))
            }
            1091, 1092, 1093 -> {
                ToastUtils.showCenterToast(activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_1091))
            }
            2007 -> {
                ToastUtils.showCenterToast(activity, AbsPluginApplication.getInst().resources.getString(R.string.login_error_2007))
            }
            2030, 2122 -> {
                // Like 1075 and 2052, this does nothing visible unless the response is an x30_b.
                showUpSmsDialog(response, activity)
            }
            2052 -> {
                // Starts the reused-account flow that the listener, dialog and retry counter below
                // work through.
                pushAccountScene(response, activity)
            }

            else -> {
                ToastUtils.showCenterToast(
                    activity,
                    response?.errorMsg ?: AbsPluginApplication.getInst().resources.getString(R.string.login_fail)
                )
            }
        }
    }

    /**
     * Shows a one-button dialog with a title, the given message and the shared hotline listener.
     * It does nothing when the activity is null.
     */
    fun showLoginErrorDialog(activity: Activity?, errorMsg: String) {
        activity?.let {
            if (dialogListener == null) {
                dialogListener = HotlineDialogListener(it)
            }
            CommonConfirmDialog.create(it).setOneButton(true).setTitle(AbsPluginApplication.getInst().resources.getString(R.string.login_fail)).setContent(errorMsg)
                .setLeftText(AbsPluginApplication.getInst().resources.getString(R.string.i_know))
                .setRightText(AbsPluginApplication.getInst().resources.getString(R.string.contact_customer_service))
                .setForceDisableAnimation(false)
                .setListener(dialogListener).build().show()
        }
    }

    fun showCancelAccountDialog(activity: Activity?, response: BaseApiResponse?) {
        activity?.let {
            // If the response is not an x30_b, or any step down to the data object is null,
            // cancelTime falls back to "0".
            val responseData = (response as? com.bytedance.sdk.account.api.call.x30_b<*>)?.a
            val cancelTime =
                (responseData?.f?.optJSONObject("data")?.optString("cancel_time", "0")
                    ?: "0")
            val dateFormat = SimpleDateFormat.getDateInstance()
            // cancel_time is read as seconds and scaled to milliseconds. A non-numeric value, or
            // one beyond Int range such as "3000000000", becomes 0, so the dialog shows the
            // formatted date of millisecond 0 in the device's default format.
            val format = dateFormat.format(1000L * (cancelTime.toIntOrNull() ?: 0))
            CommonConfirmDialog.create(it).setAutoDismiss(true).setTitle(AbsPluginApplication.getInst().resources.getString(R.string.account_cancel_ing))
                .setContent("你的账号已提交注销申请，将于$format" + "删除，若你想放弃注销，可前往抖音App操作；你当前依然可使用其他账号登录云帆视界").setSingleText(AbsPluginApplication.getInst().resources.getString(R.string.ok))
                .setOneButton(true).setListener(DefaultDialogListener())
                .build().show()
        }
    }

    /**
     * Missing data fields become empty strings. The mobile argument is null whenever the response
     * data is not an x30_e. The local mobile hides the class field, so the field is neither read
     * nor changed here. The report runs only after the dialog is shown.
     */
    private fun showUpSmsDialog(response: BaseApiResponse?, activity: Activity?) {
        if (activity != null && response is com.bytedance.sdk.account.api.call.x30_b<*>) {
            val responseData = response.a
            val data = responseData?.f?.optJSONObject("data")
            val verifyTicket = data?.optString("verify_ticket") ?: ""
            val channelMobile = data?.optString("channel_mobile") ?: ""
            val smsContent = data?.optString("sms_content") ?: ""
            val mobile = (responseData as? com.bytedance.sdk.account.f.a.x30_e)?.m
            val dialog = DialogLoginErrorUpSms(activity, mobile, smsContent, channelMobile, verifyTicket)
            dialog.show()
            reportAbnormalSmsShow()
        }
    }

    private fun createReusedAccountClickListener(
        activity: Activity,
        smsCodeKey: String,
        verifyTicket: String
    ): View.OnClickListener {
        // Only the first call after a scene push builds the listener; its captured activity,
        // smsCodeKey and verifyTicket stay fixed until the next reused-account scene is pushed.
        if (clickListener == null) {
            clickListener = object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The yes button sends this push's sms_code_key and verify_ticket under
                    // TV_ORIGIN_ONE_LOGIN. If the proxy is null, nothing is sent and the scene
                    // stays.
                    if (view.id == R.id.error_reused_btn_yes) {
                        val queryMap: MutableMap<String, String> = LinkedHashMap()
                        queryMap["sms_code_key"] = smsCodeKey
                        queryMap["verify_ticket"] = verifyTicket
                        val commonRequestProxy = BDAccountDelegate.getCommonRequestProxy()
                        commonRequestProxy?.a(
                            TvConstants.TV_ORIGIN_ONE_LOGIN, queryMap,
                            object : AbsApiCall<com.bytedance.sdk.account.api.c.x30_e>() {
                                override fun onResponse(response: com.bytedance.sdk.account.api.c.x30_e?) {
                                    // The scene is popped before the result is checked, so it
                                    // leaves in both outcomes.
                                    popAccountScene(activity)
                                    if (response != null && response.success) {
                                        dialog?.dismiss()
                                        // On success the returned userInfo goes to the delegate
                                        // instance, and then the activity finishes.
                                        BDAccountDelegate.instance(activity).a(response.userInfo, true)
                                        activity.finish()
                                    } else {
                                        dialog?.dismiss()
                                        ToastUtils.showCenterToast(
                                            activity, response?.errorMsg
                                                ?: AbsPluginApplication.getInst().resources.getString(R.string.login_fail)
                                        )
                                    }
                                }
                            })
                    } else if (view.id == R.id.error_reused_btn_no) {
                        // The scene is hidden rather than popped so that a retry can show it
                        // again. The dialog built for this push is reused on later "no" clicks.
                        accountScene?.setSceneVisible(View.GONE)
                        dialog = createNotMineDialog(activity, smsCodeKey)
                        dialog?.show()
                    }
                }
            }
        }
        // Not null here, because the branch above assigns the listener whenever it is missing.
        return clickListener!!
    }

    /**
     * Resets retryCount, clickListener and dialog before the scene is built, so the listener
     * captures this response's key and ticket. The scene is pushed only if the activity is a
     * TvSceneActivity whose current scene has a navigation scene. The report and accountScene are
     * updated either way.
     */
    private fun pushAccountScene(response: BaseApiResponse?, activity: Activity?) {
        if (activity != null && response is com.bytedance.sdk.account.api.call.x30_b<*>) {
            retryCount = 1
            clickListener = null
            dialog = null
            val responseData = response.a
            val data = responseData?.f?.optJSONObject("data")
            // These become empty strings when a field is missing, but null when the data object
            // itself is absent.
            val avatarUrl = data?.optString("avatar_url", "")
            val userName = data?.optString("name", "")
            val userId = data?.optString("app_user_id", "")

            val smsCodeKey = data?.optString("sms_code_key") ?: ""
            val verifyTicket = data?.optString("verify_ticket") ?: ""
            val scene = ReusedAccountScene(
                userName, userId,
                avatarUrl, createReusedAccountClickListener(activity, smsCodeKey, verifyTicket)
            )
            (activity as? TvSceneActivity)?.currentScene?.navigationScene?.push(scene)
            reportSecondAccountShow()
            accountScene = scene
        }
    }

    /**
     * Returns the cached dialog when one exists, so its listener keeps the smsCodeKey of its first
     * build. A null activity yields null.
     */
    private fun createNotMineDialog(activity: Activity?, smsCodeKey: String): Dialog? {
        if (activity != null) {
            if (dialog == null) {
                val accountDialogListener = object : CommonConfirmDialog.ButtonListener {
                    // The confirm button sends the mobile field and smsCodeKey under
                    // TV_Account_secondary. The callback pops the scene and handles success or
                    // failure like the yes button, but does not dismiss the dialog itself.
                    override fun onLeftButtonClick(view: View?) {
                        val queryMap: MutableMap<String, String> = LinkedHashMap()
                        queryMap["mobile"] = mobile
                        queryMap["sms_code_key"] = smsCodeKey
                        val commonRequestProxy = BDAccountDelegate.getCommonRequestProxy()
                        commonRequestProxy?.a(
                            TvConstants.TV_Account_secondary, queryMap,
                            object : AbsApiCall<com.bytedance.sdk.account.api.c.x30_e>() {
                                override fun onResponse(response: com.bytedance.sdk.account.api.c.x30_e?) {
                                    popAccountScene(activity)
                                    if (response != null && response.success) {
                                        BDAccountDelegate.instance(activity)
                                            .a(response.userInfo, true)
                                        activity.finish()
                                    } else {
                                        ToastUtils.showCenterToast(
                                            activity,
                                            response?.errorMsg ?: AbsPluginApplication.getInst().resources
                                                .getString(R.string.login_fail)
                                        )
                                    }
                                }
                            })
                    }

                    override fun onRightButtonClick(view: View?) {
                        // show the account scene again until the retry limit is reached
                        if (retryCount < maxRetryCount) {
                            retryCount++
                            accountScene?.setSceneVisible(View.VISIBLE)
                        } else {
                            // After the last allowed retry the scene is removed, and the counter
                            // is reset for the next push.
                            popAccountScene(activity)
                            retryCount = 1
                        }
                    }
                    // Back removes the scene first, then runs the dialog's default back handling.
                    override fun onBackPressed() {
                        popAccountScene(activity)
                        super.onBackPressed()
                    }
                }

                dialog = CommonConfirmDialog.create(activity).setOneButton(true)
                    .setTitle(AbsPluginApplication.getInst().resources.getString(R.string.not_mine_account_title))
                    .setContent(AbsPluginApplication.getInst().resources.getString(R.string.not_mine_account_text))
                    .setLeftText(AbsPluginApplication.getInst().resources.getString(com.alvabex.tv.plugin.R.string.ok))
                    .setRightText(AbsPluginApplication.getInst().resources.getString(com.alvabex.tv.plugin.R.string.cancel))
                    .setListener(accountDialogListener).build()
            }
            return dialog
        }
        return null
    }

    /**
     * Pops only when the current scene is a ReusedAccountScene, so a later call after the scene is
     * gone leaves any other scene in place.
     */
    private fun popAccountScene(activity: Activity?) {
        val scene = (activity as? TvSceneActivity)?.currentScene
        if (scene is ReusedAccountScene) {
            scene?.navigationScene?.pop()
        }
    }
}
