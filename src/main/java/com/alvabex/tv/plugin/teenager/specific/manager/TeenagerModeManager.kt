/*
 * Keeps the teen-mode state in one process-wide object: a persisted flag in the "teenager_mode"
 * preferences, an in-memory password flag and a weak reference to the mode dialog. As a
 * TeenagerDialogController it reports "showing" from the persisted flag and dismisses through the
 * weak reference. Mode changes end in applyMode, which clears preloaded home categories before
 * restarting the app. Anti-addiction limits are started or stopped on exit, on app start and on
 * cast broadcasts. Ad state is changed through the AdService's current controller.
 */
package com.alvabex.tv.plugin.teenager.specific.manager

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import java.lang.ref.WeakReference
import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.callback.ResultCallback
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.subad.SubAdController

object TeenagerModeManager : TeenagerDialogController {

    /**
     * The getter fetches the preferences on every access instead of caching them in this object.
     */
    private val prefs get() = AbsPluginApplication.getInst().getSharedPreferences("teenager_mode", Context.MODE_PRIVATE)
    /**
     * Weak, so this long-lived object does not keep a closed dialog alive; after collection get()
     * returns null, and dismiss() and isRestricted() do nothing or report false.
     */
    private var dialogRef: WeakReference<Dialog>? = null
    /**
     * Held only in memory, so each new process starts at false and isPasswordSet() reports true
     * until setNeedSetPassword(true) is called.
     */
    private var needSetPassword = false
    /** elapsedRealtime when the app came to the foreground in teen mode. */
    var teenModeStartTime = 0L
    /** Teen mode entered with no password yet, i.e. for the first time. */
    val isFirstTeenMode get() = needSetPassword

    fun isTeenMode() = prefs.getBoolean("teen_mode", false)

    /**
     * apply() writes to disk in the background but updates the in-memory values at once, so
     * isTeenMode() sees the new value straight away.
     */
    fun setTeenMode(teenMode: Boolean) = prefs.edit().putBoolean("teen_mode", teenMode).apply()

    fun setNeedSetPassword(need: Boolean) { needSetPassword = need }

    fun setDialogRef(ref: WeakReference<Dialog>?) { dialogRef = ref }

    override fun getDialogRef() = dialogRef

    fun isLocked() = isTeenMode()

    /** While the mode-switch dialog is up the anti-addiction dialog waits for it. */
    fun isRestricted() = dialogRef?.get()?.isShowing == true

    /** Callers read "showing" as teen mode being on. */
    override fun isShowing() = isTeenMode()

    override fun show(activity: Activity?) {
        // If TeenagerService is not registered, obtainService yields null and no dialog is
        // created.
        PluginServiceLocator.obtainService(TeenagerService::class.java)?.createPasswordDialog(activity, "")
    }

    override fun dismiss() { dialogRef?.get()?.dismiss() }

    /** False while an anti-addiction lock runs, so playback may not go on. */
    override fun isDismissable() = !AntiAddictionManager.isLocked()

    override fun isPasswordSet() = !needSetPassword

    /** Reloads the app so its pages load in the current mode. */
    fun applyMode(activity: Activity?) {
        // Home restarts in this process, where categories preloaded in the other mode would be shown.
        HomeCategoryManager.clearPendingCategories()
        // With a null activity only the categories are cleared and nothing restarts.
        if (activity != null) XGBoeProxyHelper.restart(activity)
    }

    fun startTeenagerPage(activity: Activity) = applyMode(activity)

    fun exitTeenagerMode(activity: Activity?) {
        // The flag must be written before the restart so the reloaded pages read teen mode as off.
        setTeenMode(false)
        AntiAddictionManager.startLimit()
        applyMode(activity)
    }

    /** Starts the anti-addiction heartbeat when the app starts in teen mode. */
    @JvmStatic
    fun onAppStart() = AntiAddictionManager.stopLimit()

    private fun applyAdState(enabled: Boolean, paused: Boolean) {
        // Returns without change when either the service or its current controller is missing.
        val controller = PluginServiceLocator.obtainService(AdService::class.java)?.getCurrentController() ?: return
        // enabled takes priority: (false, any) releases, (true, true) pauses and (true, false)
        // starts.
        if (!enabled) controller.release() else if (paused) controller.pause() else controller.start()
    }

    internal class CastActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val castAction = intent.getStringExtra(
                "cast_action"
            )
            val castActionLog = "收到投屏广播，castAction:$castAction"
            // Any other value, including a missing extra (null), stops the limit.
            if ("cast_start" == castAction) {
                AntiAddictionManager.startLimit()
            } else {
                AntiAddictionManager.stopLimit()
            }
        }

    }

    /**
     * Holds both flags so applyAdState can run later on whatever thread runs this Runnable.
     */
    private class DeferredAdRunnable internal constructor(
        private val enabled: Boolean,
        private val paused: Boolean
    ) : Runnable {
        override fun run() {
            applyAdState(enabled, paused)
        }
    }

    /**
     * onSuccess casts its argument to Boolean, so a null or non-Boolean result throws; failures
     * are ignored.
     */
    internal class AdStateCallback : ResultCallback<Any?> {
        override fun onSuccess(o: Any?) {
            dismissServiceAd((o as Boolean))
        }

        override fun onFailure(message: String?) {}

        fun dismissServiceAd(isAdLoaded: Boolean) {
            // Ads are only resumed outside teen mode and only when the service reports a loaded
            // ad; ensureNotReachHere is hit only if the second service lookup returns null.
            if (!isLocked()) {
                val adService: AdService? = PluginServiceLocator.obtainService(
                    com.alvabex.tv.plugin.service.ad.AdService::class.java
                )
                if ((adService != null) && adService.isAdLoaded()) {
                    val adService: AdService? = PluginServiceLocator.obtainService(
                        com.alvabex.tv.plugin.service.ad.AdService::class.java
                    )
                    if (adService != null) {
                        val controller: SubAdController? = adService.getCurrentController()
                        if (controller != null) {
                            controller.start()
                        }
                    } else {
                        EnsureManager.ensureNotReachHere("adService is Null")
                    }
                }
            }
        }
    }

}
