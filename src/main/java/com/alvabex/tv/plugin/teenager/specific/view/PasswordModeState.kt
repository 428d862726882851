/*
 * Drives a multi-step password screen as a sealed family of states that share one
 * TeenagerModeBaseView. Each state fills in the title, description and buttons, reacts to an
 * entered code, and may run a suspend verification through a TeenagerPasswordViewModel. Every
 * transition goes through switchState, which hands a new or the same state object to the base
 * view. The entered code lives in the base view's phoneNumber, so it survives the switch from an
 * entry state to its confirm state. Setting a password runs FirstEnter then ConfirmPassword;
 * resetting runs ResetPassword then ResetPasswordConfirm and may continue with the state named by
 * initMode; the three parent-check states verify once against the server. startVerification wraps
 * verifyPassword with the loading animation, and the tracking helpers derive their event fields
 * from the concrete state type.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.utility.logEventV3
import com.alvabex.tv.plugin.library.common.utility.JsStorageManager
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants
import com.alvabex.tv.plugin.teenager.specific.manager.AntiAddictionManager
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager
import com.alvabex.tv.plugin.teenager.specific.viewmodel.TeenagerPasswordViewModel
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.ContextUtils
import com.alvabex.utility.GlobalHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The base state is sealed with a private constructor, so its subclasses are the seven nested
 * here. That is what lets the when expressions in trackPageShow and trackPageResult list every
 * type without an else branch.
 */
sealed class PasswordModeState private constructor(protected val baseView: TeenagerModeBaseView) {

    /**
     * Prepares the shared views for this state. Implementations clear the previous code and set
     * texts, focus and button visibility.
     */
    abstract fun setUpView()

    /**
     * Receives an entered code. Implementations either store it and move on, compare it with the
     * stored code, or store it and start verification.
     */
    abstract fun onCodeEntered(code: String)
    /**
     * Runs inside startVerification's coroutine on mainScope, between showLoading and hideLoading.
     * FirstEnterState and ResetPasswordState leave it empty and never call startVerification.
     */
    abstract suspend fun verifyPassword()
    /**
     * Cached per state object by obtainViewModel. It stays null until an activity can be resolved.
     */
    private var viewModel: TeenagerPasswordViewModel? = null

    protected val titleView: TextView
        get() = baseView.tittle

    protected val descriptionView: TextView
        get() = baseView.description

    // Factories that create the state for each password input mode
    val modeStateMap: MutableMap<TeenagerConstants.PassWordInputMode, () -> PasswordModeState> =
        mutableMapOf(
            TeenagerConstants.PassWordInputMode.CloseTeenager to { CloseTeenagerState(baseView) },
            TeenagerConstants.PassWordInputMode.FirstEnter to { FirstEnterState(baseView) },
            TeenagerConstants.PassWordInputMode.ConfirmPassword to { ConfirmPasswordState(baseView) },
            TeenagerConstants.PassWordInputMode.ResetPassword to { ResetPasswordState(baseView) },
            TeenagerConstants.PassWordInputMode.ResetPasswordConfirm to {
                ResetPasswordConfirmState(
                    baseView
                )
            },
            TeenagerConstants.PassWordInputMode.EnterAdultCenter to {
                EnterAdultCenterState(
                    baseView
                )
            },
            TeenagerConstants.PassWordInputMode.TempUnlock to { TempUnlockState(baseView) }
        )

    protected val passwordRecyclerView: CommonRecyclerView
        get() = baseView.passwordRecyclerView

    /**
     * Resolved through obtainViewModel on every access. It is null when the base view's context is
     * not a FragmentActivity, so callers use safe calls and treat null as failure.
     */
    protected val passwordViewModel: TeenagerPasswordViewModel?
        get() = obtainViewModel()

    protected val forgetPasswordButton
        get() = baseView.forgetPassword

    protected val loadingView
        get() = baseView.loadingView

    protected val mainScope: CoroutineScope
        get() = baseView.mainScope

    protected val passwordInputView
        get() = baseView.inputPasswordText

    /**
     * Backed by the base view rather than this object, so a code stored by an entry state is still
     * there after switching to a new confirm-state instance. Example: FirstEnterState stores
     * "1234", and ConfirmPasswordState later compares the second entry against that same "1234".
     */
    protected var phoneNumber: String
        get() = baseView.phoneNumber
        set(value) {
            baseView.phoneNumber = value
        }

    /**
     * The mode the screen was opened with. ResetPasswordConfirmState uses it to decide where to go
     * after a successful reset.
     */
    protected val initMode
        get() = baseView.initMode

    /**
     * First step of setting a new password. It only records the code and moves on to
     * ConfirmPasswordState.
     */
    class FirstEnterState(teenagerModeBaseView: TeenagerModeBaseView) : PasswordModeState(
        teenagerModeBaseView
    ) {
        /**
         * Read while the subclass is constructed. modeStateMap is initialized earlier in the base
         * class, so the lookup finds the factory. The factory builds a fresh state object each
         * time it is invoked.
         */
        private var nextStateFactory: (() -> PasswordModeState)? =
            modeStateMap[TeenagerConstants.PassWordInputMode.ConfirmPassword]


        override fun setUpView() {
            passwordInputView.clearCode()
            titleView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_tittle_first_enter)
            descriptionView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_description_first_enter)
            trackPageShow("first_set")
        }

        /**
         * The code is stored on the base view before switching, so the new ConfirmPasswordState
         * can read it.
         */
        override fun onCodeEntered(code: String) {
            phoneNumber = code
            // Moves focus to the child at index 4 of the password list before the next state is
            // built.
            passwordRecyclerView.getChildAt(4)?.requestFocus()
            nextStateFactory?.let { switchState(it.invoke()) }
        }

        override suspend fun verifyPassword() {

        }
    }

    /**
     * Second step of setting a password. It compares this entry with the code stored by
     * FirstEnterState and, on a match, saves it through the view model.
     */
    class ConfirmPasswordState(teenagerModeBaseView: TeenagerModeBaseView) :
        PasswordModeState(
            teenagerModeBaseView
        ) {
        /**
         * Both a mismatch and a failed save send the user back to the first entry step instead of
         * retrying the confirmation.
         */
        private var nextStateFactory: (() -> PasswordModeState)? =
            modeStateMap[TeenagerConstants.PassWordInputMode.FirstEnter]

        override fun setUpView() {
            passwordInputView.clearCode()
            passwordRecyclerView.getChildAt(4)?.requestFocus()
            titleView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_tittle_first_enter_confirm)
            descriptionView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_description_first_enter_confirm)
            trackPageShow("first_set")
        }

        override fun onCodeEntered(code: String) {
            if (isSameCode(phoneNumber, code)) {
                startVerification()
            } else {
                // Tracked as a second-confirm failure, so trackPageResult reports
                // "second_confirm_error" unless the network is down.
                trackPageResult(true, false, "first_set")
                showToast(AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_is_not_same))
                ViewShakeHelper.shakeHorizontal(passwordInputView)
                nextStateFactory?.let { switchState(it.invoke()) }
            }
        }

        override suspend fun verifyPassword() {
            // A null view model counts as failure, because comparing null with true gives false.
            var isSuccess = passwordViewModel?.sendTeenagerPassword(phoneNumber) == true
            trackPageResult(false, isSuccess, "first_set")
            // On success the password is written to JS storage under "teenager_password". Then
            // teenager mode is applied, any dialog held by TeenagerModeManager is dismissed, and
            // the activity is closed.
            if (isSuccess) {
                showToast(
                    AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_first_enter_set_success)
                )
                JsStorageManager.getInstance()
                    .setStorage("teenager_password", phoneNumber, true, JSONObject())
                TeenagerModeManager.applyMode(fragmentActivity)
                TeenagerModeManager.getDialogRef()?.get()?.dismiss()
                fragmentActivity?.finish()
            } else {
                showToast(AbsPluginApplication.getInst().resources.getString(R.string.teenager_set_password_failure))
                ViewShakeHelper.shakeHorizontal(passwordInputView)
                nextStateFactory?.let { switchState(it.invoke()) }
            }

        }

        /**
         * Plain string equality, so an empty stored code only matches another empty code.
         */
        private fun isSameCode(code1: String, code2: String): Boolean {
            return code1 == code2
        }
    }

    /**
     * First step of a password reset. It hides the forget-password button and records the new code
     * for ResetPasswordConfirmState.
     */
    class ResetPasswordState(teenagerModeBaseView: TeenagerModeBaseView) : PasswordModeState(
        teenagerModeBaseView
    ) {
        private val nextStateFactory: (() -> PasswordModeState)? =
            modeStateMap[TeenagerConstants.PassWordInputMode.ResetPasswordConfirm]

        override fun setUpView() {
            titleView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_reset_password_tittle)
            descriptionView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_save_password_description)
            setVisible(forgetPasswordButton, false)
            passwordInputView.clearCode()
            passwordRecyclerView.getChildAt(4)?.requestFocus()
            // password_set_type comes from the base view here, unlike the fixed "first_set" of the
            // first-time flow.
            trackPageShow(baseView.passwordSetType)
        }

        override fun onCodeEntered(code: String) {
            phoneNumber = code
            nextStateFactory?.let { switchState(it.invoke()) }
        }

        override suspend fun verifyPassword() {

        }
    }

    /**
     * Second step of a reset. On a match it saves the new password, then either finishes or
     * continues with the state matching initMode.
     */
    class ResetPasswordConfirmState(teenagerModeBaseView: TeenagerModeBaseView) :
        PasswordModeState(
            teenagerModeBaseView
        ) {
        private val nextStateFactory: (() -> PasswordModeState)? =
            modeStateMap[TeenagerConstants.PassWordInputMode.ResetPassword]

        override fun setUpView() {
            passwordInputView.clearCode()
            passwordRecyclerView.getChildAt(4)?.requestFocus()
            titleView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_tittle_confirm_enter)
            descriptionView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_save_password_description)
            trackPageShow(baseView.passwordSetType)
        }

        override fun onCodeEntered(code: String) {
            if (isSameCode(phoneNumber, code)) {
                startVerification()
            } else {
                trackPageResult(true, false, baseView.passwordSetType)
                showToast(AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_is_not_same))
                ViewShakeHelper.shakeHorizontal(passwordInputView)
                // Returns to ResetPasswordState on a mismatch; it() and it.invoke() are the same
                // call.
                nextStateFactory?.let { switchState(it()) }
            }
        }

        override suspend fun verifyPassword() {
            // isSuccess is a nullable Boolean here. A null from a missing view model is tracked as
            // false and takes the failure branch.
            val isSuccess = passwordViewModel?.sendTeenagerPassword(phoneNumber)
            trackPageResult(false, isSuccess ?: false, baseView.passwordSetType)
            if (isSuccess == true) {
                showToast(
                    AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_reset_success)
                )
                JsStorageManager.getInstance()
                    .setStorage("teenager_password", phoneNumber, true, JSONObject())
                // Example: opened in ResetPassword mode, the activity closes one second later.
                // Opened in TempUnlock, EnterAdultCenter or CloseTeenager mode, the matching
                // parent-check state is shown next, so the new password can be entered there. Any
                // other initMode causes no switch.
                if (initMode == TeenagerConstants.PassWordInputMode.ResetPassword) {
                    // Posted to the main handler with a 1000 ms delay rather than finishing at
                    // once.
                    GlobalHandler.getMainHandler().postDelayed(ResetPasswordFinishTask(), 1000L)
                } else if (initMode == TeenagerConstants.PassWordInputMode.TempUnlock) {
                    modeStateMap[TeenagerConstants.PassWordInputMode.TempUnlock]?.let {
                        switchState(
                            it.invoke()
                        )
                    }
                } else if (initMode == TeenagerConstants.PassWordInputMode.EnterAdultCenter) {
                    modeStateMap[TeenagerConstants.PassWordInputMode.EnterAdultCenter]?.let {
                        switchState(
                            it.invoke()
                        )
                    }
                } else if (initMode == TeenagerConstants.PassWordInputMode.CloseTeenager) {
                    modeStateMap[TeenagerConstants.PassWordInputMode.CloseTeenager]?.let {
                        switchState(
                            it.invoke()
                        )
                    }
                }
            } else {
                showToast(
                    AbsPluginApplication.getInst().resources.getString(R.string.teenager_set_password_failure)
                )
                ViewShakeHelper.shakeHorizontal(passwordInputView)
                nextStateFactory?.let { switchState(it.invoke()) }
            }
        }

        private fun isSameCode(code1: String, code2: String): Boolean {
            return code1 == code2
        }

        /**
         * Runs on the main thread after the delay. It finishes only if the activity still resolves
         * and is not already finishing.
         */
        private inner class ResetPasswordFinishTask : Runnable {
            override fun run() {
                val activity = fragmentActivity
                if (activity != null && !activity.isFinishing) {
                    fragmentActivity?.finish()
                }
            }
        }
    }

    /**
     * Parent check before opening the parent center. It verifies the code with sendAldultPassword
     * and treats statusCode 0 as success.
     */
    class EnterAdultCenterState(teenagerModeBaseView: TeenagerModeBaseView) :
        PasswordModeState(
            teenagerModeBaseView
        ) {
        override fun setUpView() {
            passwordInputView.clearCode()
            setVisible(forgetPasswordButton, true)
            setVisible(descriptionView, false)
            titleView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_tittle_close_teenager)
            trackParentPasswordConfirm()
        }

        override fun onCodeEntered(code: String) {
            // The code is stored before verifying, because verifyPassword reads it from
            // phoneNumber rather than from this argument.
            phoneNumber = code
            startVerification()
        }

        override suspend fun verifyPassword() {
            val result = passwordViewModel?.sendAldultPassword(phoneNumber)
            // statusCode 0 is the only success; a null result and any other code go to the error
            // branch.
            if (result?.statusCode == 0) {
                showToast(
                    AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_confirm_parent_success)
                )
                // The verified password is also saved under "teenager_password" in JS storage, as
                // the set and reset flows do.
                JsStorageManager.getInstance()
                    .setStorage("teenager_password", phoneNumber, true, JSONObject())
                openParentCenter()
                trackParentPasswordConfirmResult(result.statusCode)
            } else {
                // A null result maps to -1, which getErrorMessage turns into the network failure
                // text.
                val errorCode = result?.statusCode ?: -1
                showToast(getErrorMessage(errorCode))
                ViewShakeHelper.shakeHorizontal(passwordInputView)
                // After a failure this same instance is passed back to the base view instead of a
                // new one.
                switchState(this)
                trackParentPasswordConfirmResult(errorCode)
            }
        }

        /**
         * Reads the target from mParentCenterLynxSchema in PluginSettings, asks the UrlOpener
         * service to open it with the current activity, then finishes that activity.
         */
        private fun openParentCenter() {
            val schema = PluginSettings.inst().mParentCenterLynxSchema.get()
            PluginServiceLocator.obtainService(UrlOpener::class.java)
                .tryOpenUrl(fragmentActivity, schema)
            fragmentActivity?.finish()
        }
    }

    /**
     * Parent check for a temporary unlock. It verifies with sendUnLock and, on success, sets
     * AntiAddictionManager.resetSignal to true before closing the activity.
     */
    class TempUnlockState(teenagerModeBaseView: TeenagerModeBaseView) : PasswordModeState(
        teenagerModeBaseView
    ) {
        override fun setUpView() {
            passwordInputView.clearCode()
            titleView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_tittle_close_teenager)
            setVisible(forgetPasswordButton, true)
            setVisible(descriptionView, false)
            trackParentPasswordConfirm()
        }

        override fun onCodeEntered(code: String) {
            phoneNumber = code
            startVerification()
        }

        override suspend fun verifyPassword() {
            val result = passwordViewModel?.sendUnLock(phoneNumber)
            if (result?.statusCode == 0) {
                showToast(
                    AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_confirm_parent_success)
                )
                AntiAddictionManager.resetSignal.value = true
                trackParentPasswordConfirmResult(result.statusCode)
                fragmentActivity?.finish()
            } else {
                val errorCode = result?.statusCode ?: -1
                showToast(getErrorMessage(errorCode))
                ViewShakeHelper.shakeHorizontal(passwordInputView)
                switchState(this)
                trackParentPasswordConfirmResult(errorCode)
            }
        }
    }

    /**
     * Parent check for leaving teenager mode. It verifies with sendCloseTeenagerMode; on success
     * it dismisses the manager's dialog, exits teenager mode and closes the activity.
     */
    class CloseTeenagerState(teenagerModeBaseView: TeenagerModeBaseView) : PasswordModeState(
        teenagerModeBaseView
    ) {
        override fun setUpView() {
            titleView.text =
                AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_tittle_close_teenager)
            setVisible(descriptionView, false)
            setVisible(forgetPasswordButton, true)
            passwordInputView.clearCode()
            trackParentPasswordConfirm()
        }

        override fun onCodeEntered(code: String) {
            phoneNumber = code
            startVerification()
        }

        override suspend fun verifyPassword() {
            val result = passwordViewModel?.sendCloseTeenagerMode(phoneNumber)
            if (result?.statusCode == 0) {
                showToast(
                    AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_confirm_parent_success)
                )
                TeenagerModeManager.getDialogRef()?.get()?.dismiss()
                TeenagerModeManager.exitTeenagerMode(fragmentActivity)
                trackParentPasswordConfirmResult(result.statusCode)
                fragmentActivity?.finish()
            } else {
                val errorCode = result?.statusCode ?: -1
                showToast(getErrorMessage(errorCode))
                ViewShakeHelper.shakeHorizontal(passwordInputView)
                trackParentPasswordConfirmResult(errorCode)
                // Unlike the other two parent checks, this one tracks the failure before handing
                // the state back to the base view.
                switchState(this)
            }
        }
    }

    /**
     * Caches the view model on first success. While no activity can be found it returns null and
     * tries again on the next access. ViewModelProviders scopes the instance to the activity, so
     * every state on the same activity gets the same view model. That is why trackPageResult can
     * read latestResult from a call made in verifyPassword.
     */
    private fun obtainViewModel(): TeenagerPasswordViewModel? {
        if (viewModel != null) {
            return viewModel
        }

        val activity = fragmentActivity
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity)[TeenagerPasswordViewModel::class.java]
        }

        return viewModel
    }

    /**
     * Recomputed from the base view's context on every access. It is null if that context does not
     * resolve to a FragmentActivity.
     */
    protected val fragmentActivity: FragmentActivity?
        get() = ContextUtils.getActivity(baseView.context) as? FragmentActivity

    /**
     * Null or empty text is logged and no toast is shown, which covers getErrorMessage's nullable
     * return type.
     */
    protected fun showToast(toastStr: String?) {
        if (toastStr.isNullOrEmpty()) {
            Logger.i("弹出Toast的字符串为Empty")
            return
        }
        ToastUtils.showCenterToast(baseView.context, toastStr)
    }

    /**
     * Every transition in this file goes through here. States pass either a new instance from a
     * factory or themselves.
     */
    fun switchState(state: PasswordModeState) {
        baseView.switchState(state)
    }

    /**
     * loadingView is cast to View for setVisible, and its animation is started; hideLoading
     * mirrors this.
     */
    protected fun showLoading() {
        setVisible(loadingView as View, true)
        loadingView.playAnimationX()
    }

    protected fun hideLoading() {
        setVisible(loadingView as View, false)
        loadingView.pauseAnimationX()
    }

    /**
     * Launches on the base view's main scope, so verifyPassword's UI updates run there.
     * hideLoading runs after verifyPassword returns, even if verifyPassword has already switched
     * states, because the loading view belongs to the shared base view.
     */
    fun startVerification() {
        mainScope.launch {
            showLoading()
            verifyPassword()
            hideLoading()
        }
    }

    /**
     * Logs "teen_mode_password_page". status_mode reflects TeenagerModeManager.isLocked() at the
     * moment of logging.
     */
    protected fun trackPageShow(passwordSetType: String) {
        logEventV3(
            "teen_mode_password_page"
        ) {
            val teenModeStatus =
                if (TeenagerModeManager.isLocked()) "teen_mode" else "normal_mode"
            put("status_mode", teenModeStatus)
            // Entry and parent-check states report "first_confirm", and the two confirm states
            // report "second_confirm". The when is exhaustive over the sealed class, so a new
            // subclass needs a branch here and in trackPageResult.
            val passwordStatus = when (this@PasswordModeState) {
                is FirstEnterState -> "first_confirm"
                is ResetPasswordState -> "first_confirm"
                is TempUnlockState -> "first_confirm"
                is EnterAdultCenterState -> "first_confirm"
                is CloseTeenagerState -> "first_confirm"
                is ConfirmPasswordState -> "second_confirm"
                is ResetPasswordConfirmState -> "second_confirm"
            }
            put("password_status", passwordStatus)
            put("password_set_type", passwordSetType)
        }
    }

    /**
     * isSecondConfirm marks a mismatch between the two entries, as opposed to a failed server
     * call.
     */
    protected fun trackPageResult(
        isSecondConfirm: Boolean,
        isSuccess: Boolean,
        passwordSetType: String
    ) {
        logEventV3(
            "teen_mode_password_page_result"
        ) {
            val teenModeStatus =
                if (TeenagerModeManager.isLocked()) {
                    "teen_mode"
                } else {
                    "normal_mode"
                }
            put("status_mode", teenModeStatus)
            val passwordStatus = when (this@PasswordModeState) {
                is FirstEnterState -> "first_confirm"
                is ResetPasswordState -> "first_confirm"
                is TempUnlockState -> "first_confirm"
                is EnterAdultCenterState -> "first_confirm"
                is CloseTeenagerState -> "first_confirm"
                is ConfirmPasswordState -> "second_confirm"
                is ResetPasswordConfirmState -> "second_confirm"
            }
            put("password_status", passwordStatus)
            put("password_set_type", passwordSetType)
            put("result", if (isSuccess) "success" else "fail")
            // Checks run in this order. Success gives an empty string. No network gives
            // "net_error", even for a mismatch. A mismatch gives "second_confirm_error". Otherwise
            // the latest status code from the shared view model is logged as text. Example: a
            // failed save with statusCode 3 logs "3"; with no result yet the value is null.
            val errorName = if (isSuccess) {
                ""
            } else {
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    "net_error"
                } else if (isSecondConfirm) {
                    "second_confirm_error"
                } else {
                    val status = passwordViewModel?.latestResult?.statusCode
                    status?.toString()
                }

            }
            put("error_name", errorName)
        }
    }

    /**
     * page_source depends on the state: parent center login, temporary unlock, or, for
     * CloseTeenagerState, whether the base view reports switch mode. The set and reset states send
     * an empty string.
     */
    protected fun trackParentPasswordConfirm() {
        logEventV3(
            "parent_password_confirm"
        ) {
            val pageSource = when (this@PasswordModeState) {
                is PasswordModeState.EnterAdultCenterState -> {
                    "login_parent_center"
                }

                is PasswordModeState.TempUnlockState -> {
                    "intercept_unlock"
                }

                is PasswordModeState.CloseTeenagerState -> {
                    if (baseView.isSwitchMode()) {
                        "intercept_switch_mode"
                    } else {
                        "stay_back"
                    }
                }

                else -> {
                    ""
                }
            }
            put("page_source", pageSource)
        }
    }

    /**
     * Uses the same page_source rules as trackParentPasswordConfirm. It adds result "success" only
     * for errorCode 0 and sends the raw code as error_msg. Example: a null result logs -1 with
     * "fail".
     */
    protected fun trackParentPasswordConfirmResult(errorCode: Int) {
        logEventV3(
            "parent_password_confirm_result"
        ) {
            val pageSource = when (this@PasswordModeState) {
                is PasswordModeState.EnterAdultCenterState -> {
                    "login_parent_center"
                }

                is PasswordModeState.TempUnlockState -> {
                    "intercept_unlock"
                }

                is PasswordModeState.CloseTeenagerState -> {
                    if (baseView.isSwitchMode()) {
                        "intercept_switch_mode"
                    } else {
                        "stay_back"
                    }
                }

                else -> {
                    ""
                }
            }
            put("page_source", pageSource)
            put("result", if (errorCode == 0) "success" else "fail")
            put("error_msg", errorCode)
        }
    }

    /**
     * Only code 1 gets the wrong-password text. Every other value, including -1 for a missing
     * result, gets the network failure text.
     */
    fun getErrorMessage(errorCode: Int): String? {

        return when (errorCode) {
            1 -> AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_confirm_failure)
            else -> AbsPluginApplication.getInst().resources.getString(R.string.teenager_password_network_failure)
        }
    }

    /**
     * Public, unlike most trackers here. It derives page_source the same way as
     * trackParentPasswordConfirm.
     */
    fun trackParentForgetPassword() {
        logEventV3(
            "parent_forget_password"
        ) {
            val pageSource = when (this@PasswordModeState) {
                is PasswordModeState.EnterAdultCenterState -> {
                    "login_parent_center"
                }

                is PasswordModeState.TempUnlockState -> {
                    "intercept_unlock"
                }

                is PasswordModeState.CloseTeenagerState -> {
                    if (baseView.isSwitchMode()) {
                        "intercept_switch_mode"
                    } else {
                        "stay_back"
                    }
                }

                else -> {
                    ""
                }
            }
            put("page_source", pageSource)
        }
    }

    /**
     * Uses the same page_source rules, logged under "parent_confirm_qrcode_page".
     */
    fun trackParentConfirmQrcodePage() {
        logEventV3(
            "parent_confirm_qrcode_page"
        ) {
            val pageSource = when (this@PasswordModeState) {
                is PasswordModeState.EnterAdultCenterState -> {
                    "login_parent_center"
                }

                is PasswordModeState.TempUnlockState -> {
                    "intercept_unlock"
                }

                is PasswordModeState.CloseTeenagerState -> {
                    if (baseView.isSwitchMode()) {
                        "intercept_switch_mode"
                    } else {
                        "stay_back"
                    }
                }

                else -> {
                    ""
                }
            }
            put("page_source", pageSource)
        }
    }
}
