/*
 * Wraps two teenager-mode HTTP calls as suspend functions that run on Dispatchers.IO.
 * fetchModeType returns the mode as an Int, with -1 when the request fails. sendHeartBeat returns
 * a TeenagerTimeRecord, or null on failure. In both, a network exception is caught and replaced by
 * a null response before JSON parsing, so failures show up through the returned value.
 */
package com.alvabex.tv.plugin.teenager.specific.presenter

import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerTimeRecord
import com.alvabex.utility.JsonUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeenagerModeRepository {

    companion object;

    /**
     * 获取模式类型，请求失败时返回-1
     */
    suspend fun fetchModeType(isEnterParentCenter: Boolean, password: String?) = withContext(Dispatchers.IO) {
        val url = UrlBuilder(TvConstants.TV_TEENAGER_ALDULT_MANGER)
        url.addParam("is_enter_parent_center", if (isEnterParentCenter) 1 else 0)
        // TextUtils.isEmpty is true for null as well as "", so the password param is added only
        // when it has text.
        if (!TextUtils.isEmpty(password)) {
            url.addParam("password", password)
        }
        val response : String? = try {
            NetworkUtilsCompat.executeGet(1024 * 100, url.build())
        } catch (e: Exception) {
            null
        }
        val responseObject = JsonUtils2.buildJsonObject(response)
        if (responseObject.length() == 0 || responseObject.optInt("status_code") != 0){
            -1
        }else {
            val data = responseObject.optJSONObject("data")
            // A success without data, or without mode_type, yields 0, which cannot be told apart
            // from a real mode 0.
            data?.optInt("mode_type", 0) ?: 0
        }
    }

    suspend fun sendHeartBeat(pollingTimeInterval : Int) = withContext(Dispatchers.IO){
        val url = UrlBuilder(TvConstants.TV_TEENAGER_HEART_BEAT)
        var teenagerRecord : TeenagerTimeRecord?=null
        val mutableMapOf = mutableMapOf<String, String>()
        // The interval goes in its decimal string form, for example 30 becomes "30".
        mutableMapOf["interval"] = pollingTimeInterval.toString()
        val response = try {
            NetworkUtilsCompat.executePost(1024 * 1000, url.build(), HashMap<String, String>(mutableMapOf))
        } catch (e: Exception) {
            null
        }
        val responseObject = JsonUtils2.buildJsonObject(response)
        // A missing status_code reads as 0 here too, so only an empty object or a non-zero code
        // skips building the record.
        if (responseObject.length() != 0 && responseObject.optInt("status_code") == 0) {
            val data = responseObject.optJSONObject("data")
            data?.let{
                // countdown_time is stored through setEndTime and once_watch_time_limit through
                // setStartTime, and each defaults to 0 when absent.
                teenagerRecord = TeenagerTimeRecord().apply {
                    setEndTime(data.optLong("countdown_time",0))
                    setStartTime(data.optLong("once_watch_time_limit", 0))
                }
            }
        }
        // Stays null when the request throws, the status check fails, or data is missing.
        teenagerRecord
    }
}
