/*
 * Runs the teenager-mode password and scan-check requests on the IO dispatcher, each wrapped in
 * SafeInvoker.runSafely with a fallback of false or null. Most replies are parsed by storeResult,
 * which builds a TeenagerResult from message and status_code and records it in latestResult. As a
 * result, latestResult holds the most recently parsed reply. pollScanQr reads an ack flag instead
 * and keeps it in scanState.
 */
package com.alvabex.tv.plugin.teenager.specific.viewmodel

import android.arch.lifecycle.ViewModel
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TeenagerPasswordViewModel : ViewModel() {

    val scanState: ToggleState = ToggleState()
    /**
     * The only writers are storeResult and sendTeenagerPassword, which clears it before its
     * request.
     */
    var latestResult: TeenagerResult? = null
        private set

    suspend fun pollScanQr(): Boolean = withContext(Dispatchers.IO) {
        SafeInvoker.runSafely(false) {
            val deviceId = HostApplicationUtils.getDeviceId()
            val query = linkedMapOf("device_id" to deviceId)
            // The GET carries a single device_id query pair.
            val response = NetworkUtilsCompat.executeGet2(-1, TvConstants.TV_TEENAGER_CHECK_CODE_STATUS, true, query)

            val json = JSONObject(response.body() as String)
            // The ack flag is read from "data" when present, otherwise from the top level
            val state = if (json.has("data"))
                json.optJSONObject("data").optInt("is_ack") == 1
            else
                json.optInt("is_ack") == 1

            // The flag is stored in scanState before it is returned, so it remains readable after
            // the call.
            scanState.enabled = state
            return@runSafely scanState.enabled
        } as Boolean
    }

    suspend fun sendTeenagerPassword(password: String): Boolean = withContext(Dispatchers.IO) {
        SafeInvoker.runSafely(false) {
            val payload = mutableMapOf(
                "teenagers_conf" to JsonObjectBuilder {
                    put("password", password)
                    put("mode_type", 1L)
                }.toString()
            )
            latestResult = null
            parseSetPassword(payload)
            // A missing result or any status code other than 0 counts as failure; parseSetPassword
            // swallows its own errors, so latestResult is cleared first and a failed request
            // leaves it empty.
            return@runSafely latestResult?.statusCode == 0
        } as Boolean
    }

    suspend fun sendCloseTeenagerMode(password: String): TeenagerResult? = withContext(Dispatchers.IO) {
        SafeInvoker.runSafely(null) {
            val payload = mutableMapOf(
                "teenagers_conf" to JsonObjectBuilder {
                    // The same confirm endpoint as parseSetPassword is used here, with mode_type 0
                    // instead of 1. The password goes as a separate top-level field rather than
                    // inside teenagers_conf.
                    put("mode_type", 0L)
                }.toString(),
                "password" to password
            )
            val data = NetworkUtilsCompat.executePost(-1, TvConstants.TV_TEENAGER_CONFIRM_PASSWORD, payload)
            return@runSafely storeResult(JSONObject(data))
        } as TeenagerResult?
    }

    suspend fun sendAldultPassword(password: String): TeenagerResult? = withContext(Dispatchers.IO) {
        SafeInvoker.runSafely(null) {
            val query = UrlBuilder(TvConstants.TV_TEENAGER_ALDULT_MANGER)
            query.addParam("is_enter_parent_center", 1)
            // The password travels as a URL query parameter on this GET request.
            query.addParam("password", password)
            val data = NetworkUtilsCompat.executeGet(-1, query.build())
            return@runSafely storeResult(JSONObject(data))
        } as TeenagerResult?
    }

    suspend fun sendUnLock(password: String): TeenagerResult? = withContext(Dispatchers.IO) {
        SafeInvoker.runSafely(null) {
            val payload = mutableMapOf("password" to password)
            val data = NetworkUtilsCompat.executePost(-1, TvConstants.TV_TEENAGER_UNLOCK, payload)
            return@runSafely storeResult(JSONObject(data))
        } as TeenagerResult?
    }

    /**
     * Returns nothing, so callers see the outcome only through latestResult.
     */
    private fun parseSetPassword(payload: Map<String, String>) {
        SafeInvoker.runSafely(Unit) {
            val data = NetworkUtilsCompat.executePost(-1, TvConstants.TV_TEENAGER_CONFIRM_PASSWORD, payload)
            storeResult(JSONObject(data))
        }
    }

    private fun storeResult(json: JSONObject): TeenagerResult {
        val result = TeenagerResult()
        result.message = json.optString("message", "")
        // A missing message becomes an empty string and a missing status_code becomes -1. For
        // example, a reply of {"message":"ok"} gives statusCode -1, which sendTeenagerPassword
        // counts as failure because only 0 succeeds.
        result.statusCode = json.optInt("status_code", -1)
        latestResult = result
        return result
    }
}
