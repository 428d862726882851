package com.alvabex.tv.plugin.teenager.specific.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.callback.ResultCallback
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.subad.SubAdController

object TeenagerModeManager {

    internal class CastActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val castAction = intent.getStringExtra(
                "cast_action"
            )
            val castActionLog = "收到投屏广播，castAction:$castAction"
            // Any value other than "cast_start", including a missing extra (null), stops the
            // limit.
            if ("cast_start" == castAction) {
                AntiAddictionManager.startLimit()
            } else {
                AntiAddictionManager.stopLimit()
            }
        }

    }

    /**
     * Holds both flags as given at construction, so a later run applies those values rather than
     * any current state.
     */
    private class DeferredAdRunnable internal constructor(
        private val enabled: Boolean,
        private val paused: Boolean
    ) : Runnable {
        override fun run() {
            applyAdState(enabled, paused)
        }
    }

    internal class AdStateCallback : ResultCallback<Any?> {
        override fun onSuccess(o: Any?) {
            // The result must be a Boolean; a null or non-Boolean result throws here before any ad
            // work runs.
            dismissServiceAd((o as Boolean))
        }

        /**
         * A failure leaves the ad state untouched.
         */
        override fun onFailure(message: String?) {}

        /**
         * Does nothing while locked; the controller is started only when the ad service exists and
         * reports an ad loaded.
         */
        fun dismissServiceAd(isAdLoaded: Boolean) {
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
                        // With no current controller there is nothing to start, so the call is
                        // skipped.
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
