/*
 * Drives Huawei union login on Huawei Harmony devices. It shows HwGrantDialog and, when OK is
 * pressed, loads the union-login plugin and starts a Huawei ID sign-in through IUnionLoginService.
 * When PluginServiceLocator has no such service, it is registered by class name with
 * ServiceManager and looked up again, in both sign-in paths. checkHwBindStatus separately compares
 * the huawei entry held by the account SDK with the one cached by HuaweiBindInterceptor.
 */
package com.alvabex.tv.plugin.account.login.union_login

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.interceptor.HuaweiBindInterceptor
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.analytics.PendingPluginLoader
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.union_login.protocol.IUnionLoginService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.ContextUtils
import com.jupiter.builddependencies.dependency.ServiceManager
import java.lang.ref.WeakReference

object HwLoginHelper {
    fun isHwUnionLoginEnabled(): Boolean {
        return ChannelUtils.isHuaweiHarmonyDevice() && PluginSettings.inst().mHwUnionLoginEnable.enable()
    }

    /**
     * The runnable and enterFrom are carried through the dialog's listener to the sign-in call
     * made after OK.
     */
    fun showGrantDialog(context: Context?, enterFrom: String, runnable: Runnable) {
        showHwGrantDialog(context, enterFrom, runnable)
    }

    /**
     * 走HMS侧华为账号静默登录
     */
    fun silentSignInByHwId(context: Context) {
        var unionLoginService = PluginServiceLocator.obtainService(IUnionLoginService::class.java)
        if (unionLoginService == null) {
            // Register by class name, then query again. If the second lookup also returns null,
            // the ?. call below skips sign-in without error.
            ServiceManager.registerService(
                IUnionLoginService::class.java,
                "com.alvabex.tv.plugin.unionlogin.UnionLoginServiceImpl"
            )
            unionLoginService =
                PluginServiceLocator.obtainService(IUnionLoginService::class.java)
        }
        // This path passes null, false and an empty string, followed by instances of the two
        // nested Runnable classes.
        unionLoginService?.silentSignInByHwId(
            context,
            null,
            false,
            "",
            LogoutIfNotLoggedInRunnable(),
            RecordLoginStateRunnable()
        )
    }

    private fun showHwGrantDialog(context: Context?, enterFrom: String, runnable: Runnable) {
        if (context == null) return
        val activity = ContextUtils.getActivity(context) ?: ActivityStack.getTopActivity()
        var dialog: Dialog? = null
        if (dialog == null) {
            // The listener is built before the dialog exists, so it starts with a null dialog
            // reference.
            val clickListener = GrantDialogClickListener(activity, dialog, runnable, enterFrom)
            dialog = HwGrantDialog(activity, clickListener)
            // Back-filled after construction. Without it, the listener's dismiss calls would act
            // on null and the dialog would stay open after a click.
            clickListener.dialog = dialog
        }
        // The show event is logged only when show() is called here.
        if (!dialog.isShowing) {
            dialog.show()
            AppLogCompat.onEventV3(
                "uc_third_authorized_show",
                "enter_from", enterFrom,
                "platform", "huawei"
            )
        }
    }

    /**
     * 登录状态下比对sdk与拦截器中的华为绑定信息：都没有则弹出引导弹窗，仅拦截器有则同步给sdk
     */
    fun checkHwBindStatus() {
        val context = HostApplicationUtils.getContext()
        if (!ChannelUtils.isHuaweiHarmonyDevice()) {
            return
        }
        if (BDAccountDelegate.instance(context).a()) {
            val sdkInfo = BDAccountDelegate.instance(context).f()?.h()?.get("huawei")
            val interceptorInfo = HuaweiBindInterceptor.sUserApiResponse?.userInfo?.h()?.get("huawei")
            // Neither source has a huawei entry, so LoginService is asked to show its induce
            // dialog with the hw_fail_Bind source.
            if (sdkInfo == null && interceptorInfo == null) {
                PluginServiceLocator.obtainService(LoginService::class.java).showInduceDialog(WeakReference(HostApplicationUtils.getContext()), "","","hw_fail_Bind")
            } else if (sdkInfo == null && interceptorInfo != null) {
                BDAccountDelegate.instance(context)
                    .a(HuaweiBindInterceptor.sUserApiResponse?.userInfo, false)
            }
            println("HwLoginHelper###AccountEventListenerDelegate-sdkInfo: $sdkInfo \n " +
                "interceptorInfo: $interceptorInfo")
        }
    }

    /**
     * Handed to silentSignInByHwId above. It shows the induce dialog with the launcher source,
     * using the plugin application as context.
     */
    class LogoutIfNotLoggedInRunnable : Runnable {
        override fun run() {
            println("HwLoginHelper###logoutIfHwNotLogin-华为账号未登陆")
            PluginServiceLocator.obtainService(LoginService::class.java).showInduceDialog(WeakReference(AbsPluginApplication.getInst()), "","","launcher")
        }
    }

    /**
     * Stores the delegate's a() result under is_login in default_settings. The value is read when
     * the runnable runs, not when it is created.
     */
    class RecordLoginStateRunnable : Runnable {
        override fun run() {
            println("HwLoginHelper###logoutIfHwNotLogin-华为账号已登陆，需要记录登陆状态")
            SharedPrefHelper.getInstance().putBoolean(
                "default_settings",
                "is_login",
                BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()
            )
        }
    }

    /**
     * Shared by both dialog buttons. When activity is null, the sign-in call is skipped.
     */
    private class GrantDialogClickListener(
        private val activity : Activity?, var dialog: Dialog?, private val runnable: Runnable, private val enterFrom: String
    ): View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.button_ok) {
                dialog?.dismiss()

                // The dialog is already dismissed, so this toast is the only feedback while the
                // plugin loads.
                ToastUtils.showCenterToast(activity, R.string.grant_hw_wait_hint)
                // The service lookup waits for onLoadSuccess of this package, whose name prefixes
                // the implementation class registered below.
                PendingPluginLoader(
                    "com.alvabex.tv.plugin.unionlogin",
                    object : PendingPluginLoader.PendingPluginListener {
                        override fun onLoadSuccess() {
                            var unionLoginService =
                                PluginServiceLocator.obtainService(IUnionLoginService::class.java)
                            if (unionLoginService == null) {
                                ServiceManager.registerService(
                                    IUnionLoginService::class.java,
                                    "com.alvabex.tv.plugin.unionlogin.UnionLoginServiceImpl"
                                )
                                unionLoginService =
                                    PluginServiceLocator.obtainService(IUnionLoginService::class.java)
                            }
                            // Sign-in gets the caller's runnable, true and enterFrom. The confirm
                            // event is logged even when activity or the service is null.
                            activity?.let { unionLoginService?.silentSignInByHwId(it, runnable, true, enterFrom) }
                            AppLogCompat.onEventV3(
                                "uc_third_authorized_confirm",
                                "enter_from", enterFrom,
                                "platform", "huawei"
                            )
                        }

                        override fun onLoadFailure() {
                        }
                    })
                    .enter()
            }

            // Cancel only dismisses, and the caller's runnable is not run on this path.
            if (v.id == R.id.button_cancel) {
                dialog?.dismiss()
            }
        }
    }
}
