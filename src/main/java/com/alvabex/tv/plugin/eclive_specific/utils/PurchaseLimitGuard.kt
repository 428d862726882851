/*
 * Limits how much can be bought, measured against a configured limit less an offset set by the
 * caller. shouldBlockKeyEvent clears and then sets the shared limitExceeded flag on every call,
 * and isPurchaseAllowed reads that flag, so the key check must run first. Both return early when
 * the plugin or login switch is off, or when the account service's a() returns true. An account
 * listener registered through this object can also clear the flag later. All state lives in this
 * singleton and is shared by every caller.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import android.content.Context
import android.view.KeyEvent
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings

object PurchaseLimitGuard {

    /**
     * Read once when the object is first used, so later changes to these switches are not seen.
     */
    private val pluginEnabled = AppStateUtils.isPluginEnabled()
    private val loginEnabled = HostBuildUtils.isEnableLogin()

    private var limitExceeded = false
    private var accountListener: x30_b? = null
    /**
     * Taken away from the quantity before it is compared with the limit; set it before calling
     * shouldBlockKeyEvent.
     */
    private var quantityOffset = 0

    fun setQuantityOffset(offset: Int) {
        quantityOffset = offset
    }

    fun shouldBlockKeyEvent(quantity: Int, event: KeyEvent): Boolean {
        // Cleared on every call so a flag from an earlier quantity is never kept.
        limitExceeded = false
        if (!pluginEnabled || !loginEnabled) {
            return false
        }
        val accountService =
            BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
        // A logged-in account is never limited
        if (accountService.a()) {
            return false
        }
        val purchaseLimit = PluginSettings.inst().mEcommerceLiveProductBestvLimit.get() as Int
        val bestvAndYoudaoSum = quantity - quantityOffset
        // With a limit of 5 and an offset of 2, a quantity of 7 sets the flag and blocks (7 > 6
        // and 5 >= 5), while 6 does neither; both tests use the same threshold.
        if (quantity > purchaseLimit + quantityOffset - 1) {
            limitExceeded = true
        }
        return bestvAndYoudaoSum >= purchaseLimit
    }

    fun isPurchaseAllowed(): Boolean {
        if (!pluginEnabled) {
            return true
        }
        val accountService =
            BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
        if (accountService.a()) {
            return true
        }
        if (!loginEnabled) {
            return true
        }
        // Reflects only the most recent shouldBlockKeyEvent call.
        return !limitExceeded
    }

    fun registerAccountListener() {
        if (!pluginEnabled || !loginEnabled) {
            return
        }
        // A listener kept from an earlier call is passed to b first, so calling this twice leaves
        // only one stored listener.
        val existingListener = accountListener
        if (existingListener != null) {
            BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
                .b(existingListener)
        }
        accountListener = AccountEventListener
        BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            .a(accountListener)
    }

    fun unregisterAccountListener() {
        if (!pluginEnabled || !loginEnabled) {
            return
        }
        BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            .b(accountListener)
        // Cleared so a later register call does not pass this listener to b again.
        accountListener = null
    }

    // Clears the limit flag once an account event shows the user is logged in
    internal object AccountEventListener : x30_b {

        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            // Only non-null events of type 0 are handled, and the flag is cleared only when a()
            // returns true.
            if (event == null || event.type != 0) {
                return
            }
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            if (accountService.a()) {
                limitExceeded = false
            }
        }
    }
}
