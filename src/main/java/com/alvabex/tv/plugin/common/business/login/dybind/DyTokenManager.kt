/*
 * Tracks a linked Dy account held by the account SDK, refreshes its access token and caches bind
 * state in one shared singleton. Both refresh paths go through AccessTokenRepository, one
 * suspending and one launched on MainScope, and both first need getDyAccount() to return an
 * account. Until refreshBindInfo succeeds and sets hasChanged, the bind queries read the SDK
 * directly; after that they return the values cached by that callback. applyTokenResponse and
 * clearAuth update the volatile auth fields.
 */
package com.alvabex.tv.plugin.common.business.login.dybind

import com.bytedance.common.utility.Logger
import com.bytedance.sdk.account.api.a.AccountInfoCallback
import com.bytedance.sdk.account.api.c.AccountInfoResponse
import com.bytedance.sdk.account.impl.AccountManager
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.repository.AccessTokenRepository
import com.alvabex.tv.plugin.common.business.login.repository.TokenInvalidException
import com.alvabex.tv.plugin.common.business.login.resp.LoginResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.ss.android.account.b.x30_a
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object DyTokenManager {
    /**
     * Exposes the object itself as a static field, so Java callers can write
     * DyTokenManager.instance.
     */
    @JvmField val instance = this

    var tokenExpireTime: Long = 0 // 抖音token的过期时间
    @Volatile
    var accessToken: String? = null

    private var repository: AccessTokenRepository? = null

    /**
     * Set to the wall-clock millis at the start of each refresh that passes both early checks.
     */
    private var lastRefreshTime: Long = 0

    /**
     * Becomes true only in refreshBindInfo's success callback. It switches getDyNickname,
     * getIsMobileBound and isDyBound from live SDK reads to the cached isConnected, dyNickname and
     * mobileBoundDefault.
     */
    var hasChanged = false

    private var isConnected = false

    private var mobileBoundDefault = true

    @Volatile
    var openId: String = ""

    @Volatile
    var unionId: String = ""

    private var dyNickname: String = ""

    var enterFrom: String = ""

    @Volatile
    var authValid = true

    suspend fun refreshAccessToken() {
        getDyAccount() ?: return
        val accountApi =
            BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (!accountApi.a()) return
        lastRefreshTime = System.currentTimeMillis()
        // Created lazily and then reused by both refresh paths.
        if (repository == null) {
            repository = AccessTokenRepository()
        }
        // If the first fetch throws TokenInvalidException, it fetches once more with false. Any
        // other exception from the first fetch is only logged. An exception thrown by the retry is
        // not caught here.
        try {
            repository?.fetchAccessToken()
        } catch (tokenInvalException: TokenInvalidException) {
            repository?.fetchAccessToken(false)
        } catch (exception: Exception) {
            Logger.d("refreshDyToken（sync）", "requestAccessToken error")
        }
    }

    fun refreshTokenInBackground() {
        getDyAccount() ?: return
        val accountApi =
            BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (!accountApi.a()) return
        lastRefreshTime = System.currentTimeMillis()
        // Launches on a new MainScope, so the call returns at once while the fetch runs on the
        // main dispatcher. lastRefreshTime is already set before the coroutine starts.
        MainScope().launch {
            if (repository == null) {
                repository = AccessTokenRepository()
            }
            try {
                repository?.fetchAccessToken()
            } catch (tokenInvalException: TokenInvalidException) {
                repository?.fetchAccessToken(false)
            } catch (exception: Exception) {
                Logger.d(
                    "refreshDyTokenASync",
                    "requestAccessToken error"
                )
            }
        }
    }

    fun applyTokenResponse(response: LoginResponse?) {
        // Error code 1059 is checked first: it marks auth invalid and blanks both ids even when
        // message is also success. A null response matches neither branch and changes nothing.
        if (response?.data?.errorCode == 1059) {
            authValid = false
            openId = ""
            unionId = ""
            return
        }
        if (response?.message == "success") {
            authValid = true
            openId = response?.data?.accessToken ?: ""
            unionId = response?.data?.openId ?: ""
        }
    }

    fun clearAuth() {
        openId = ""
        unionId = ""
        accessToken = null
    }

    @Suppress("UNCHECKED_CAST")
    fun getDyAccount(): x30_a? {
        val mAccountApi =
            BDAccountDelegate.instance(AbsPluginApplication.getInst())
        val accounts: Map<String, x30_a>? =
            mAccountApi.f()?.h()?.get("aweme_v2")
        // Kotlin binds && tighter than ||, so this reads as (old plugin version and not that env)
        // or update switch off. Example: version code 3950000 gives 395 < 396, so any other env
        // takes the first branch. With the switch off, every version takes it.
        if (AbsPluginApplication.getInst().pluginVersionCode / 10000 < 396 &&
            XGBoeProxyHelper.getEnv() != "ppe_ljb_toutiao" ||
            !PluginSettings.inst().mDyAuthUpdateEnable.enable()
        ) {
            // The type check also rejects null. The branch returns the first value in the map's
            // iteration order.
            if (accounts !is HashMap<String, x30_a>) {
                return null
            }
            if (accounts.size < 1) {
                return null
            }
            return accounts.values.first()
        } else {
            // Otherwise only the entry under key "1888" counts, and the result is null when that
            // key is absent.
            return accounts?.get("1888")
        }
    }

    fun getDyAvatar(): String? {
        return getDyAccount()?.e
    }

    fun getDyNickname(): String {
        if (!hasChanged) {
            return getDyAccount()?.d ?: ""
        }
        return if (isConnected) {
            dyNickname
        } else {
            ""
        }
    }

    fun isAccountAvailable(): Boolean {
        // In the foreground this returns true whatever the account state is. In the background it
        // needs both an account and authValid.
        if (AppStateUtils.isForeground()) {
            return true
        }
        return if (getDyAccount() != null) {
            authValid
        } else {
            false
        }
    }

    fun getIsMobileBound(): Boolean {
        if (hasChanged) {
            return mobileBoundDefault
        } else {
            val mAccountApi =
                BDAccountDelegate.instance(AbsPluginApplication.getInst())
            // Before refreshBindInfo succeeds, bound means the SDK map holds a "mobile" entry.
            val accounts =
                mAccountApi.f()?.g()?.get("mobile")
            return accounts != null
        }
    }

    fun isDyBound(): Boolean = if (hasChanged) isConnected else getDyAccount() != null

    // Bound by scan code to a mobile account: only then can the Douyin link be released.
    fun isLinkBound(): Boolean = getIsMobileBound()

    /**
     * Asynchronous: fields change only when onSuccess fires, and onError leaves all cached state
     * and hasChanged untouched. isConnected and dyNickname come from getDyAccount at callback
     * time, not from the response.
     */
    fun refreshBindInfo() {
        AccountManager.getInstance().getAccountInfo("normal", object : AccountInfoCallback() {
            override fun onSuccess(response: AccountInfoResponse) {
                val account = getDyAccount()
                isConnected = account != null
                dyNickname = account?.d ?: ""
                mobileBoundDefault = response.userInfo?.g()?.get("mobile") != null
                hasChanged = true
            }

            override fun onError(response: AccountInfoResponse, errorCode: Int) {}
        })
    }
}
