/*
 * Implements LoginService by sending each call to one of the plugin's login surfaces or helpers:
 * the half-screen or notice global view, the login sticker layer, the MobileLoginActivity page, QR
 * login through QrCodeLoginHelper, and guide logic in LoginGuideHelper. The start methods store
 * the caller's focus view and listener in fields, try the union-login grant path first, and fall
 * through to launchLoginFlow only when that path returns false. The logout dialogs share
 * accountApi, logoutApiCall and the dialog fields. Each confirm action cancels any pending call
 * before issuing a new one, and handleLogoutResult nulls all of these fields before it reports the
 * outcome. Many of the remaining overrides forward straight to DyTokenManager, LoginGuideHelper,
 * LoginGlobalViewManager or the report helpers.
 */
package com.alvabex.tv.plugin.account.login.flow

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.LifecycleObserver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.x30_a
import com.bytedance.sdk.account.api.x30_f
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sdk.account.induce.InduceResult
import com.bytedance.sdk.account.induce.KeyValue
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.bean.AuthResponse
import com.alvabex.tv.plugin.account.login.interceptor.HuaweiBindInterceptor
import com.alvabex.tv.plugin.account.login.layer.LoginStickerLayer
import com.alvabex.tv.plugin.account.login.union_login.HwLoginHelper
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper
import com.alvabex.tv.plugin.account.login.utils.QrCodeLoginHelper
import com.alvabex.tv.plugin.account.login.utils.reportDataInterflowShow
import com.alvabex.tv.plugin.account.login.utils.reportLoginExit
import com.alvabex.tv.plugin.account.login.utils.reportLoginGuideClick
import com.alvabex.tv.plugin.account.login.utils.reportLoginGuideClose
import com.alvabex.tv.plugin.account.login.utils.reportLoginGuideShow
import com.alvabex.tv.plugin.account.login.utils.reportLoginResult
import com.alvabex.tv.plugin.account.login.utils.reportLogoutClick
import com.alvabex.tv.plugin.account.login.utils.reportLogoutResult
import com.alvabex.tv.plugin.account.login.view.MobileLoginActivity
import com.alvabex.tv.plugin.account.login.view.dialog.AccountShareLoginTipDialog
import com.alvabex.tv.plugin.account.login.view.dialog.SessionExpiredMonitor
import com.alvabex.tv.plugin.account.login.view.globalview.HalfLoginView
import com.alvabex.tv.plugin.account.login.view.globalview.LoginGlobalViewManager
import com.alvabex.tv.plugin.account.login.view.globalview.LoginNoticeView
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.AdController
import com.alvabex.tv.plugin.common.business.login.LoginCallback
import com.alvabex.tv.plugin.common.business.login.LoginParams
import com.alvabex.tv.plugin.common.business.login.QrCodeResult
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.CommonToast
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.playback.AdDialogCallback
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Keeps all of its state in plain mutable fields with no synchronization. The start methods set
 * the focus view and listener fields, and both launchLoginFlow and the union-login grant callback
 * read them.
 */
class LoginServiceImpl : LoginService {
    /**
     * Holds the caller's finalFocusView, not a container. The container given to
     * startLoginWithContainer travels separately as root. launchLoginFlow hands this view to
     * LoginGlobalViewManager on the half and notice paths.
     */
    private var contentView: View? = null
    /**
     * Listener from the start methods. It reaches LoginGlobalViewManager only on the non-guide
     * half-view path, and it is cleared once the flow is launched or the grant callback finishes.
     */
    private var loginCallback: LoginViewListener? = null

    /**
     * Returns true when a response body, identified by its url, shows a completed step: a code
     * sent with message success, a confirmed scan whose QR type is qrlogin, or an auth login whose
     * data.errorCode is 0. A null or empty body or url yields false. The url checks do not exclude
     * each other, so a url containing several constants is tested against each in turn.
     */
    override fun isInduceMatch(jsonText: String?, url: String?): Boolean {
        if (!jsonText.isNullOrEmpty() && !url.isNullOrEmpty()) {
            if (url.contains(TvConstants.TV_PHONE_SEND_CODE_RESULT)) {
                // The org.json constructor throws JSONException if the body is not a JSON object,
                // and nothing here catches it, so it reaches the caller.
                val messageObj = JSONObject(jsonText)
                if ("success" == messageObj.optString("message")) {
                    // 验证码发送成功
                    return true
                }
            }
            if (url.contains(TvConstants.TV_CHECK_QR_CODE_STATUS)) {
                //扫码结果
                val scanResult = QrCodeResult.parse(JSONObject(jsonText), false)
                // Both the status and the type must match. A null parse result fails the check,
                // because the safe calls yield null and null never equals either string.
                if (scanResult?.d == "confirmed" && scanResult?.qrType == "qrlogin") {
                    return true
                }
            }
            if (url.contains(TvConstants.TV_AUTH_LOGIN)) {
                //电视端获取登录结果
                val authResponse = GsonParseUtil.gson.fromJson(jsonText, AuthResponse::class.java)
                // Each link of the chain is null-checked. An errorCode other than 0 falls through
                // to the next check and finally to false.
                if (authResponse != null && authResponse.data != null && authResponse.data.errorCode == 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the bind-conflict dialog on the top activity and caches it together with its
     * listener. Passing the same listener again returns the cached dialog without rebuilding it,
     * while a different listener replaces both. Returns null when there is no top activity or the
     * top activity is finishing or destroyed. The dialog is returned unshown.
     */
    override fun createConfirmDialog(listener: CommonConfirmDialog.ButtonListener?): Dialog? {
        val context = ActivityStack.getTopActivity()
        if (context != null && !context.isFinishing && !context.isDestroyed) {
            if (listener != bindConflictListener) {
                bindConflictListener = listener
                val title = AbsPluginApplication.getInst().resources.getString(R.string.bind_hw_conflict_title)
                val content = AbsPluginApplication.getInst().resources.getString(R.string.bind_hw_conflict_text)
                val leftButton = "确认"
                val rightButton = "取消"
                // The width is fixed at 430 dp, converted by VUIUtils, and the height wraps its
                // content. The left button is labelled confirm and the right one cancel.
                bindConflictDialog = CommonConfirmDialog.create(context)
                        .setTitle(title)
                        .setDialogLayoutParams(LinearLayout.LayoutParams(VUIUtils.dp2px(430F), ViewGroup.LayoutParams.WRAP_CONTENT))
                        .setContent(content)
                        .setLeftText(leftButton)
                        .setRightText(rightButton)
                        .setListener(bindConflictListener)
                        .setResumeVideo(true)
                        .build()
            }
            return bindConflictDialog
        }
        return null
    }

    /**
     * Only resets LoginGuideHelper state. No view is hidden here.
     */
    override fun dismissLogin() {
        LoginGuideHelper.getInstance().clearState()
    }

    /**
     * Stores the focus view and listener, then tries the union-login path. If tryUnionLogin
     * returns false, the normal flow starts with empty logout text and no container. When
     * tryUnionLogin returns true, the fields stay set, and the grant callback clears them if it
     * runs.
     */
    override fun startLoginInView(context: Context?, etExtra: JSONObject?, withVideoAtLeft: Boolean, finalFocusView: View?, listener: LoginViewListener?) {
        contentView = finalFocusView
        loginCallback = listener
        if (!tryUnionLogin(context, etExtra, withVideoAtLeft)) {
            // Clearing must come after this call, because launchLoginFlow reads both fields
            // synchronously to hand them to LoginGlobalViewManager.
            startLoginWithSource(context, etExtra, "", withVideoAtLeft)
            contentView = null
            loginCallback = null
        }
    }

    /**
     * Same as startLoginInView, but the contentView parameter becomes the root container for the
     * global view. That parameter shadows the field, so the fields are written through this.
     */
    override fun startLoginWithContainer(context: Context?, etExtra: JSONObject?, withVideoAtLeft: Boolean, finalFocusView: View?, contentView: ViewGroup?, loginCallback: LoginViewListener?) {
        this.contentView = finalFocusView
        this.loginCallback = loginCallback
        if (!tryUnionLogin(context, etExtra, withVideoAtLeft)) {
            launchLoginFlow(context, etExtra, "", withVideoAtLeft, contentView)
            this.contentView = null
            this.loginCallback = null
        }
    }

    /**
     * Entry point without a container. The union-login fallback and the relogin after a logout
     * also start here.
     */
    override fun startLoginWithSource(context: Context?, etExtra: JSONObject?, logoutText: String?, withVideoAtLeft: Boolean) {
        launchLoginFlow(context, etExtra, logoutText, withVideoAtLeft, null)
    }


    /**
     * Reads the entry and guide fields from etExtra and picks one login surface. Without
     * is_from_login_guide, withVideoAtLeft selects the half global view and otherwise
     * MobileLoginActivity. With the flag, login_guide_shape selects the half or notice global
     * view, the sticker event, or the full page, and any other shape does nothing. Returns early
     * on a null context or null extras, or while the teenager dialog is showing.
     */
    private fun launchLoginFlow(context: Context?, etExtra: JSONObject?, logoutText: String?, withVideoAtLeft: Boolean, root: ViewGroup?) {
        if (context == null || etExtra == null) {
            return
        }
        if (PluginServiceLocator.obtainService(TeenagerService::class.java).getDialogController().isShowing) {
            return
        }

        val from = etExtra.optString("enter_from")
        val position = etExtra.optString("enter_method")
        // The keys coupom_id and coupom_type are read and written under this exact spelling. A
        // missing id defaults to 0 and a missing type to an empty string.
        val couponId = etExtra.optLong("coupom_id", 0)
        val couponType = etExtra.optString("coupom_type", "")
        val loginGuideFrom = etExtra.optBoolean("is_from_login_guide")
        // The shape is read only for guide entries, so non-guide flows see null here.
        val loginGuideShape = if (loginGuideFrom) etExtra.optString("login_guide_shape") else null
        val bodyIntensity = etExtra.optString("guid_intensity", "")
        val loginGuideTitle = etExtra.optString("login_guid_title", "")
        val loginGuideSubTitle = etExtra.optString("login_guide_sub_title", "")
        val guideScene = etExtra.optString("guid_scene", "")
        // 是否是继续登录
        val isJump2Login = etExtra.optBoolean("is_jump_2_login", false)
        // 登录引导来源
        val jump2LoginFrom = etExtra.optString("jump_2_login_from", "")

        VideoContext.findVideoContext(context)
        // These base params hold the guide fields for the non-guide half view. In org.json, put
        // with a null value removes the key, so login_guide_shape is absent until the half branch
        // writes it.
        val params = JSONObject()
        params.put("interaction_type", position)
        params.put("login_guide_shape", loginGuideShape)
        params.put("guid_intensity", bodyIntensity)
        params.put("login_guid_title", loginGuideTitle)
        params.put("login_guide_sub_title", loginGuideSubTitle)
        params.put("guid_scene", guideScene)
        if (!loginGuideFrom) {
            if (withVideoAtLeft) {
                //use global
                LoginGlobalViewManager.getInstance().setAccountListener(loginCallback)
                LoginGlobalViewManager.getInstance().setFinalFocusView(contentView)
                // Overwrites the shape with half and adds the entry fields. An empty enter_from
                // becomes other; for example, etExtra without enter_from yields enter_from other.
                params.put("interaction_type", position)
                params.put("is_from_login_guide", false)
                params.put("login_guide_shape", "half")
                params.put("enter_from", if (TextUtils.isEmpty(from)) "other" else from)
                params.put("coupom_id", couponId)
                params.put("coupom_type", couponType)
                showGlobalLoginView("half", params, context, root)
            } else {
                // Full-page path. Each of from, enter_from and enter_method falls back to other
                // when empty. The title is read only when the top activity is a
                // FullscreenContainerProvider, so any other activity gives from other.
                val intent = Intent(context, MobileLoginActivity::class.java)
                val title = ((ActivityStack.getTopActivity() as? FullscreenContainerProvider)?.title ?: "")
                intent.putExtra("from", if (TextUtils.isEmpty(title)) "other" else title)
                intent.putExtra("enter_from", if (TextUtils.isEmpty(from)) "other" else from)
                intent.putExtra("enter_method", if (TextUtils.isEmpty(position)) "other" else position)
                intent.putExtra("is_from_login_guide", false)
                intent.putExtra("login_guide_shape", "full")
                intent.putExtra("guid_scene", guideScene)
                intent.putExtra("guid_intensity", bodyIntensity)
                // Carries the logout text. The start methods pass an empty string here, while
                // handleLogoutResult passes the logout tip.
                intent.putExtra("show_logout_tips", logoutText)
                context.startActivity(intent)
            }
        } else {
            // The guide path builds its own params, adding the continue-login flag and its source
            // to the guide fields.
            val guideParams = JSONObject()
            guideParams.put("interaction_type", position)
            guideParams.put("is_from_login_guide", true)
            guideParams.put("login_guide_shape", loginGuideShape)
            guideParams.put("guid_intensity", bodyIntensity)
            guideParams.put("guid_scene", guideScene)
            guideParams.put("login_guid_title", loginGuideTitle)
            guideParams.put("login_guide_sub_title", loginGuideSubTitle)
            guideParams.put("is_jump_2_login", isJump2Login)
            guideParams.put("jump_2_login_from", jump2LoginFrom)
            // Only the notice shape reports its guide show here; the half shape goes to the global
            // view without a report.
            if ("half" == loginGuideShape || "notice" == loginGuideShape) {
                if ("notice" == loginGuideShape) {
                    reportLoginGuideShow(guideParams)
                }
                LoginGlobalViewManager.getInstance().setFinalFocusView(contentView)
                // The non-null assertion holds because this branch runs only when the shape equals
                // half or notice.
                showGlobalLoginView(loginGuideShape!!, guideParams, context, root)
            } else if ("sticker" == loginGuideShape) {
                reportLoginGuideShow(guideParams)
                // Sends event 10086 with guideParams through the video context found for context.
                // With no video context, the safe call sends nothing, although the show has
                // already been reported.
                VideoContext.findVideoContext(context)?.notifyEvent(CommonLayerEvent(10086, guideParams))
            } else if ("full" == loginGuideShape) {
                val intent = Intent(context, MobileLoginActivity::class.java)
                val title = ((ActivityStack.getTopActivity() as? FullscreenContainerProvider)?.title ?: "")
                intent.putExtra("from", if (TextUtils.isEmpty(title)) "other" else title)
                intent.putExtra("enter_from", if (TextUtils.isEmpty(from)) "other" else from)
                intent.putExtra("enter_method", if (TextUtils.isEmpty(position)) "other" else position)
                intent.putExtra("show_logout_tips", logoutText)
                intent.putExtra("is_from_login_guide", true)
                intent.putExtra("login_guide_shape", loginGuideShape)
                intent.putExtra("guid_intensity", bodyIntensity)
                intent.putExtra("guid_scene", guideScene)
                intent.putExtra("is_jump_2_login", isJump2Login)
                intent.putExtra("jump_2_login_from", jump2LoginFrom)
                context.startActivity(intent)
                // Guide dismissal is signalled only for a fresh entry. A continue-login jump,
                // where is_jump_2_login is true, leaves the guide state untouched.
                if (!isJump2Login) {
                    LoginGuideHelper.getInstance().onGuideDismissed()
                }
            }
        }
    }

    /**
     * Maps half and notice to a new view object of the matching class. Any other viewType shows
     * nothing. A null root is passed on to showView as it is.
     */
    private fun showGlobalLoginView(viewType: String, params: JSONObject, context: Context, root: ViewGroup?) {
        when (viewType) {
            "half" -> {
                LoginGlobalViewManager.getInstance().showView(viewType, params, HalfLoginView(context), root)
            }
            "notice" -> {
                LoginGlobalViewManager.getInstance().showView(viewType, params, LoginNoticeView(context), root)
            }
        }
    }

    /**
     * Builds the logout confirm dialog on the activity behind the weak context and returns it
     * unshown. Returns null if the reference is null or cleared, no activity is found, or the
     * activity is finishing or destroyed. Each build replaces accountApi, logoutDialogListener and
     * logoutDialog, so only the latest dialog's state is kept.
     */
    override fun createLoginDialog(context: WeakReference<Context>?, from: String, enterFrom: String): Dialog? {
        val contextReal = context?.get()
        if (contextReal != null) {
            val activity = ContextUtils.getActivity(contextReal);
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                accountApi = BDAccountDelegate.createBDAccountApi(contextReal)
                logoutDialogListener = object : CommonConfirmDialog.ButtonListener {
                    override fun onBackPressed() {
                        super.onBackPressed()
                    }

                    override fun onSingleButtonClick(view: View?) {
                        super.onSingleButtonClick(view)
                    }

                    override fun onDialogDismissed() {
                        super.onDialogDismissed()
                    }

                    // The left button is the exit action. It cancels a pending call, reports the
                    // click, and sends user_logout through accountApi. The response clears openId,
                    // unionId and accessToken, then calls showInduceDialog with source unlogin.
                    // showInduceDialog sends user_logout again with its own call object, and only
                    // that second response reaches handleLogoutResult.
                    override fun onLeftButtonClick(view: View?) {
                        if (logoutApiCall != null)
                            logoutApiCall?.cancel()

                        reportLogoutClick("unlogin")

                        logoutApiCall = object : AbsApiCall<x30_a>() {
                            override fun onResponse(response: x30_a?) {
                                DyTokenManager.openId = ""
                                DyTokenManager.unionId = ""
                                DyTokenManager.accessToken = null
                                showInduceDialog(context, from, enterFrom, "unlogin")
                            }
                        }
                        accountApi?.a("user_logout", null, logoutApiCall)
                    }

                    override fun onDialogShown() {
                        super.onDialogShown()
                    }

                    override fun onRightButtonClick(view: View?) {
                        super.onLeftButtonClick(view)
                        logoutDialog?.dismiss()
                    }
                }
                // A two-button dialog whose left and right labels come from resources; the
                // listener above handles both buttons.
                logoutDialog = CommonConfirmDialog.create(activity)
                        .setOneButton(false)
                        .setTitle(AbsPluginApplication.getInst().resources.getString(R.string.dialog_title_logout))
                        .setLeftText(AbsPluginApplication.getInst().resources.getString(R.string.dialog_botton_exit))
                        .setRightText(AbsPluginApplication.getInst().resources.getString(R.string.dialog_botton_cancel))
                        .setListener(logoutDialogListener).build()
                return logoutDialog as CommonConfirmDialog
            }
        }
        return null
    }

    /**
     * Variant of the logout dialog built by AdService through buildRadicalDialog. Its logout
     * callback follows the same chain as the confirm dialog's left button. It has the same null
     * rules as createLoginDialog and is returned unshown.
     */
    override fun createAdDialog(context: WeakReference<Context>?, from: String, enterFrom: String): AdController? {
        val contextReal = context?.get()
        if (contextReal != null) {
            val activity = ContextUtils.getActivity(contextReal);
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                accountApi = BDAccountDelegate.createBDAccountApi(contextReal)
                logoutAdDialog = PluginServiceLocator.obtainService(AdService::class.java).buildRadicalDialog(activity, 6, null, object : AdDialogCallback.Adapter() {
                    override fun onCloseClick() {
                        super.onCloseClick()
                        // Close only dismisses the dialog. No request is sent, and the shared
                        // fields stay set until a later handleLogoutResult.
                        logoutAdDialog?.dismiss()
                    }

                    override fun onLogoutClick() {
                        super.onLogoutClick()
                        if (logoutApiCall != null)
                            logoutApiCall?.cancel()

                        reportLogoutClick("unlogin")

                        logoutApiCall = object : AbsApiCall<x30_a>() {
                            override fun onResponse(response: x30_a?) {
                                DyTokenManager.openId = ""
                                DyTokenManager.unionId = ""
                                DyTokenManager.accessToken = null
                                showInduceDialog(context, from, enterFrom, "unlogin")
                            }
                        }
                        accountApi?.a("user_logout", null, logoutApiCall)
                    }
                })
                return logoutAdDialog
            }
        }
        return null
    }

    /**
     * Cancels any pending call, then sends user_logout with a call object whose response clears
     * the DyTokenManager ids and token, resets hasChanged, and passes the response to
     * handleLogoutResult with showLogin false. From this path the login page is therefore never
     * reopened. A new accountApi is created only if none exists yet.
     */
    override fun showInduceDialog(context: WeakReference<Context>?, from: String, enterFrom: String, source: String) {
        val contextReal = context?.get()
        if (logoutApiCall != null)
            logoutApiCall?.cancel()

        logoutApiCall = object : AbsApiCall<x30_a>() {
            override fun onResponse(response: x30_a?) {
                DyTokenManager.openId = ""
                DyTokenManager.unionId = ""
                DyTokenManager.accessToken = null
                DyTokenManager.hasChanged = false
                handleLogoutResult(context, response, false, from, enterFrom, source)
            }
        }
        if (accountApi == null) {
            accountApi = BDAccountDelegate.createBDAccountApi(contextReal)
        }
        accountApi?.a("user_logout", null, logoutApiCall)
    }

    /**
     * First tears down all logout state so the next dialog starts fresh, and finishes the
     * context's activity while the app is in the background. A null response stops after that
     * teardown. On error 0 it clears the token, reports success, and reopens login or shows the
     * logout tip as a toast. On any other error it shows the error message and reports failure.
     * The status events below are posted for both outcomes.
     */
    fun handleLogoutResult(context: WeakReference<Context>?, response: x30_a?, showLogin: Boolean, mPageType: String, mEnterFrom: String, source: String) {
        logoutDialog?.dismissWithoutAnimation()
        accountApi = null
        logoutDialog = null
        logoutAdDialog?.dismissWithoutAnimation()
        logoutAdDialog = null
        logoutApiCall = null
        logoutDialogListener = null;

        if (context != null) {
            val contextReal = context.get()
            if (contextReal != null) {
                // Only an Activity context is finished. Any other context casts to null and is
                // left alone.
                if (!AppStateUtils.isAppForeground()) {
                    val activity = contextReal as? Activity
                    activity?.finish()
                }
            }
        }

        if (response == null) {
            return
        }
        // reportLogoutResult receives 1 for success and 0 for failure, followed by the server
        // error code and message.
        if (response.error == 0) {
            com.ss.android.token.TokenManager.clearToken()
            reportLogoutResult(1, response.error, response.errorMsg, source)

            val isSeeking = playbackController.isSeeking()
            val useGlobalLoginView = PluginServiceLocator.obtainService(AdService::class.java).useGlobalLoginLayer()
            val hasGlobalLoginDialog = useGlobalLoginView && playbackController.isStopped() && playbackController.isBuffering() && isSeeking
            if (showLogin) {
                // Relogin goes to the full MobileLoginActivity page with the logout tip. These
                // extras carry no is_from_login_guide flag, and withVideoAtLeft is false.
                startLoginWithSource(AbsPluginApplication.getInst(), JSONObject().apply {
                    put("enter_from", mEnterFrom)
                    put("from", mPageType)
                }, AbsPluginApplication.getInst().resources.getString(R.string.account_logout_tips), false)
            } else {
                if (!hasGlobalLoginDialog) {
                    CommonToast.showToast(AbsPluginApplication.getInst().resources.getString(R.string.account_logout_tips))
                }
            }
        } else {
            if (!response.errorMsg.isNullOrEmpty() && context != null && context.get() != null) {
                ToastUtils.showCenterToast(context.get(), response.errorMsg)
            }
            reportLogoutResult(0, response.error, response.errorMsg, source)
        }
        com.ss.android.messagebus.MessageBus.post(ActionStatusEvent(ActionStatusEvent.TYPE_ACTION_COLLECTION, "", false, true))
        com.ss.android.messagebus.MessageBus.post(ActionStatusEvent(ActionStatusEvent.TYPE_ACTION_LIKE, "", false, true))
        // TYPE_ACTION_FOLLOW is posted only when the stream checker is ready;
        // TYPE_ACTION_COLLECTION and TYPE_ACTION_LIKE are always posted.
        if (PluginServiceLocator.obtainService(StreamChecker::class.java).isReady()) {
            com.ss.android.messagebus.MessageBus.post(ActionStatusEvent(ActionStatusEvent.TYPE_ACTION_FOLLOW, "", false, true))
        }
    }

    /**
     * Only registers the session-expiry monitor again.
     */
    override fun reset() {
        SessionExpiredMonitor.register()
    }

    /**
     * Returns whatever BDAccountDelegate.createPlatformAPI gives for the context, without storing
     * it in a field.
     */
    override fun getAccountApi(context: Context?): IBDAccountPlatformAPI {
        return BDAccountDelegate.createPlatformAPI(context)
    }

    /**
     * 判断 activity 是否为手机登录页
     */
    override fun canShowLogin(activity: Activity?): Boolean {
        return (activity is MobileLoginActivity)
    }

    /**
     * Returns true while any login surface is up: the global view, a showing login sticker layer
     * in the top activity's video context, or MobileLoginActivity on top. It does not look at
     * account or token state.
     */
    override fun isLoggedIn(): Boolean {
        var layer: BaseVideoLayer? = null
        if (ActivityStack.getTopActivity() != null) {
            val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
            // The layer is looked up by the ordinal of the sticker layer type.
            layer = videoContext?.getLayer(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal)
        }
        return LoginGlobalViewManager.getInstance().isViewShowing || (layer?.isShowing ?: false) || ActivityStack.getTopActivity() is MobileLoginActivity
    }

    /**
     * Returns true when the caller must not start the normal flow. One case is the
     * isHuaweiHarmonyDevice check passing while mHwUnionLoginEnable is off, which only shows an
     * error toast. The other is union login being enabled while no global view is showing. In that
     * second case, the grant dialog appears only for entry methods other than video_over,
     * video_skip, hd_guide and cold_start; for those four it still returns true and shows nothing.
     */
    private fun tryUnionLogin(context: Context?, etExtra: JSONObject?, isNewPlayer: Boolean): Boolean {

        val isHuaweiHarmony = ChannelUtils.isHuaweiHarmonyDevice()
        if (isHuaweiHarmony && PluginSettings.inst().mHwUnionLoginEnable.enable() == false) {
            ToastUtils.showCenterToast(context, "登陆异常，请稍后重试");
            return true
        }

        val result = HwLoginHelper.isHwUnionLoginEnabled() && !LoginGlobalViewManager.getInstance().isViewShowing
        if (result) {
            val position = etExtra?.optString("enter_method")
            // Example: enter_method cold_start skips the grant dialog. With a null etExtra,
            // position is null, so the dialog is shown and receives an empty enter_from through
            // orEmpty.
            if (position != "video_over" && position != "video_skip"
                    && position != "hd_guide" && position != "cold_start") {
                val from = etExtra?.optString("enter_from")
                HwLoginHelper.showGrantDialog(context, from.orEmpty(), Runnable {
                    val ba = BDAccountDelegate.instance(context)
                    // The result of ba.a() picks the branch. When it is true, a login result is
                    // reported with the fixed extra value and the entry fields from etExtra.
                    // Otherwise the normal flow may start.
                    if (ba.a()) {
                        val loginParams = LoginParams().apply {
                            this.enterFrom = etExtra?.optString("enter_from")
                            this.extra = "huawei_auto"
                            this.enterMethod = etExtra?.optString("enter_method")
                            // The guide shape is kept only for guide entries, as in
                            // launchLoginFlow.
                            this.loginGuideFrom = if (etExtra?.optBoolean("is_from_login_guide") == true) etExtra.optString("login_guide_shape") else null
                            guideIntensity = etExtra?.optString("guid_intensity", "")
                            guideScene = etExtra?.optString("guid_scene", "")
                        }
                        reportLoginResult(loginParams)
                    } else {
                        // The grant dialog sits between this check and the one made when it
                        // opened. Checking again here avoids opening a second login surface over a
                        // global view or phone page that appeared in the meantime.
                        if (!LoginGlobalViewManager.getInstance().isViewShowing && ActivityStack.getTopActivity() !is MobileLoginActivity) {
                            startLoginWithSource(context, etExtra, "", isNewPlayer)
                        }
                    }
                    // Cleared after either branch. startLoginWithSource has already read both
                    // fields synchronously by this point.
                    contentView = null
                    loginCallback = null
                })
            }
        }
        return result
    }

    override fun getGlobalViewManager(): BaseLoginGlobalViewManager {
        return LoginGlobalViewManager.getInstance()
    }

    /**
     * Cache for createConfirmDialog. The dialog is rebuilt only when a different listener arrives.
     */
    private var bindConflictListener: CommonConfirmDialog.ButtonListener? = null
    private var bindConflictDialog: CommonConfirmDialog? = null

    /**
     * Account API shared by both logout dialogs and showInduceDialog. handleLogoutResult resets it
     * to null.
     */
    private var accountApi: x30_f? = null
    private var logoutDialogListener: CommonConfirmDialog.ButtonListener? = null
    /**
     * At most one logout call is tracked. Every new call cancels the previous one before replacing
     * it.
     */
    private var logoutApiCall: AbsApiCall<x30_a>? = null
    private var logoutDialog: CommonConfirmDialog? = null
    private var logoutAdDialog: AdController? = null
    /**
     * Resolved once, when this object is constructed. handleLogoutResult reads its seeking,
     * stopped and buffering state.
     */
    private val playbackController = PluginServiceLocator.obtainService(AdService::class.java).getPlaybackController()

    override fun getInduceResult(): InduceResult {
        return LoginGuideHelper.getInstance().getCurrentResult()
    }

    override fun queryInduce(scene: String?, source: String?): InduceResult {
        return LoginGuideHelper.getInstance().queryLoginGuide(scene, source)
    }

    /**
     * Passes the varargs on as an array to LoginGuideHelper.queryLoginGuide, and any returned
     * value is dropped.
     */
    override fun bindInduceOptions(scene: String?, vararg infos: KeyValue) {
        LoginGuideHelper.getInstance().queryLoginGuide(scene, infos)
    }

    /**
     * Only asks LoginGuideHelper to try showing its guide.
     */
    override fun startLoginFlow() {
        LoginGuideHelper.getInstance().tryShowGuide()
    }

    override fun runWithLoginAction(action: Runnable?, dialogTitle: String?, data: JSONObject?) {
        LoginGuideHelper.getInstance().showLoginForAction(action, dialogTitle, data)
    }

    /**
     * Only calls DyTokenManager.refreshTokenInBackground; no view is touched.
     */
    override fun stopLoginFlow() {
        DyTokenManager.refreshTokenInBackground()
    }

    /**
     * Returns the stored unionId. The logout responses reset it to an empty string, not null.
     */
    override fun getLoginSource(): String? {
        return DyTokenManager.unionId
    }

    /**
     * Reflects DyTokenManager.isAccountAvailable rather than the state of any view.
     */
    override fun isLoginShowing(): Boolean {
        return DyTokenManager.isAccountAvailable()
    }

    /**
     * Does nothing until showLoginTip has created a QR helper.
     */
    override fun setLoginSource(from: String) {
        loginDialogController?.resetQrLogin(from)
    }

    /**
     * Does nothing until showLoginTip has created a QR helper.
     */
    override fun showTipText(from: String) {
        loginDialogController?.cancelQrLogin(from)
    }

    /**
     * Retry count of the current QR helper, or 0 when none exists.
     */
    override fun getLoginStatus() = loginDialogController?.retryCount ?: 0

    /**
     * Only reports the exit event; no login state changes.
     */
    override fun addLoginListener(eventBean: LoginParams) {
        reportLoginExit(eventBean)
    }

    /**
     * Only reports the guide click with the given payload.
     */
    override fun updateUserInfo(payload: JSONObject?) {
        reportLoginGuideClick(payload)
    }

    /**
     * Only reports the guide close with the given parameters.
     */
    override fun sendLoginEvent(eventParams: JSONObject?) {
        reportLoginGuideClose(eventParams)
    }

    /**
     * Created by showLoginTip and kept across calls. Its callback identifies the view that owns
     * it.
     */
    private var loginDialogController: QrCodeLoginHelper? = null

    /**
     * Shows the account-share tip at most once per user id. It does nothing while the app is in
     * the background. If MobileLoginActivity is on top, it uses the activity below it. It records
     * the string of accountService.b() in the stored user_id_list set before showing the dialog. A
     * null top activity logs an event and shows nothing without recording the id, so a later call
     * can still show the tip.
     */
    override fun setLoginEnabled(enabled: Boolean) {
        if (!AppStateUtils.isAppForeground()) {
            return
        }
        var topActivity = ActivityStack.getTopActivity()
        if (topActivity is MobileLoginActivity) {
            topActivity = ActivityStack.getPreviousActivity(topActivity)
        }
        val accountService = BDAccountDelegate.instance(HostApplicationUtils.getContext())
        val userId = accountService.b().toString()
        // Example: with a stored set of {1} and user id 2, the dialog shows and {1, 2} is written
        // back. A second call with user id 2 shows nothing.
        val userIdList = SharedPrefHelper.getInstance().getStringSet("user_id_list", "user_id_list_key", LinkedHashSet<String>())
        val newUserIdList = mutableSetOf<String>()
        newUserIdList.addAll(userIdList)
        if (topActivity == null) {
            AppLogCompat.onEventV3("login_share_account_context_null")
        }
        if (!newUserIdList.contains(userId) && topActivity != null) {
            val shareDialog = AccountShareLoginTipDialog(topActivity, enabled)
            shareLoginTipDialog = shareDialog
            newUserIdList.add(userId)
            SharedPrefHelper.getInstance().putStringSet("user_id_list", "user_id_list_key", newUserIdList)
            shareDialog.show()
            reportDataInterflowShow()
        }
    }

    /**
     * Set by setLoginEnabled and cleared only by resetInduceCache. isInduceEnabled reports whether
     * this dialog is showing, and false when none is held.
     */
    private var shareLoginTipDialog: AccountShareLoginTipDialog? = null

    override fun isInduceEnabled() = shareLoginTipDialog?.isShowing ?: false

    override fun resetInduceCache() {
        shareLoginTipDialog = null
    }

    /**
     * The global view manager singleton also serves as the lifecycle observer.
     */
    override fun getLifecycleObserver(): LifecycleObserver {
        return LoginGlobalViewManager.getInstance()
    }

    /**
     * Reads DyTokenManager.accessToken, which the logout responses set to null.
     */
    override fun getLoginTag(): String? {
        return DyTokenManager.accessToken
    }

    /**
     * Writes the given string into DyTokenManager.accessToken, replacing any token held.
     */
    override fun hideLoginTip(from: String?) {
        DyTokenManager.accessToken = from
    }

    /**
     * Clears the static sUserApiResponse held by the bind interceptor.
     */
    override fun onLoginCancel() {
        HuaweiBindInterceptor.sUserApiResponse = null
    }

    /**
     * Hides the global view for the given scene; nothing is reported here.
     */
    override fun reportLoginEvent(scene: String?) {
        LoginGlobalViewManager.getInstance().hideView(scene)
    }

    /**
     * Exposes LoginGuideHelper.cacheRes as is.
     */
    override fun getInduceCache(): HashMap<String, InduceResult> {
        return LoginGuideHelper.getInstance().cacheRes
    }

    override fun handleInduceResult(result: InduceResult?) {
        LoginGuideHelper.getInstance().onInduceResult(result)
    }

    /**
     * The helper only stores the action here; it is not run by this call.
     */
    override fun runAfterLogin(action: Runnable?) {
        LoginGuideHelper.getInstance().setPendingAction(action)
    }

    /**
     * Same reset as dismissLogin.
     */
    override fun onLoginSuccess() {
        LoginGuideHelper.getInstance().clearState()
    }

    override fun showLoginTip(view: LoginCallback, etExtra: JSONObject) {
        // A call from another view, or from one whose helper a dismissal detached, replaces the
        // helper, so the QR calls above act on the most recent one; a retry from the same view keeps
        // it, so its retry count reaches the limit.
        if (loginDialogController?.callback !== view) {
            // The check is by reference, so a distinct view object gets a new helper even if it is
            // equal to the old callback.
            loginDialogController = QrCodeLoginHelper(view)
        }
        loginDialogController?.startQrLogin(true, etExtra)
    }

    /**
     * Returns a new LoginStickerLayer on each call.
     */
    override fun getVideoLayer(): BaseVideoLayer {
        return LoginStickerLayer()
    }

}
