/*
 * Fetches the anti-addiction detail and turns it into UI data. fetchDetail sends a GET on the IO
 * dispatcher and parses the reply into AntiAddictionBean; when rawData is non-empty,
 * handleResponse uses aaType to build either a StreamBean (type 1) or a ToastBean (type 2). Each
 * result is stored in a plain field and timestamped. It is pushed to its LiveData only if
 * AntiAddictionHelper allows it right now; otherwise it waits in the field for a getter or
 * dispatchToast. Exceptions from the request, parsing or handling are caught inside fetchDetail,
 * so callers never see them.
 */
package com.alvabex.tv.plugin.antiaddiction.model

import android.arch.lifecycle.MutableLiveData
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionReporter
import com.alvabex.tv.plugin.library.block.StreamJsonParser
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean
import com.alvabex.utility.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AntiAddictionDetailModel {

    /**
     * Latest parsed video. It stays set even when it was not posted, until a caller clears it.
     */
    var streamBean: StreamBean? = null
    var toastBean: AntiAddictionBean.ToastBean? = null
    val streamLiveData = MutableLiveData<StreamBean>()
    val toastLiveData = MutableLiveData<AntiAddictionBean.ToastBean>()

    /**
     * Epoch millis of the last stream arrival. It is set before the canInsertVideoNow check, so it
     * records when the data was parsed, not when it was delivered.
     */
    var streamTime: Long = 0
        private set
    var toastTime: Long = 0
        private set
    /**
     * Updated only by toast responses, so it keeps the previous toast's value across stream
     * responses.
     */
    var strategyType = 0
        private set

    suspend fun fetchDetail() {
        withContext(Dispatchers.IO) {
            // debug log point: only the log tag is read
            AntiAddictionHelper.getLogTag()
            val urlBuilder = UrlBuilder(TvConstants.TV_ANTI_ADDICTION_DETAIL)
            try {
                AntiAddictionHelper.getLogTag()
                val get = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build())
                // If Gson returns null, data is null and the empty branch is taken.
                val bean = GsonParseUtil.gson.fromJson(get, AntiAddictionBean::class.java)
                val data = bean?.rawData
                if (data.isNullOrEmpty()) {
                    AntiAddictionHelper.getLogTag()
                } else {
                    AntiAddictionHelper.getLogTag()
                    // rawData is non-null here because isNullOrEmpty was false.
                    handleResponse(bean.aaType, bean.rawData!!, bean.strategyType)
                }
            } catch (exp: Exception) {
                AntiAddictionHelper.getLogTag()
                val message = "getDetail: Exception = $exp"
            }
        }
    }

    /**
     * Uses the value setter, so this must run on the main thread. It re-emits the stored toast,
     * which may be null.
     */
    fun dispatchToast() {
        toastLiveData.value = toastBean
    }

    private fun handleResponse(type: Int, data: String, strategyType: Int) {
        // The trigger is reported for every type, including types other than 1 and 2, which are
        // otherwise ignored.
        AntiAddictionReporter.instance.reportTrigger(type)
        if (type == 1) {
            // 视频
            val cellType = JsonUtils.parseJsonObjectSafe(data).getInt("cell_type")
            // For example, cell_type 321 goes through StreamJsonParser and sets videoType 3; any
            // other value goes through Gson and sets videoType 1.
            streamBean = if (cellType == 321) {
                StreamJsonParser.parseStreamBean(JsonUtils.parseJsonObjectSafe(data))
            } else {
                GsonParseUtil.gson.fromJson(data, StreamBean::class.java)
            }
            streamBean?.businessModel?.videoType = if (cellType == 321) 3 else 1
            streamBean?.businessModel?.isAntiAddictionVideo = true
            postStreamUpdate()
        } else if (type == 2) {
            // toast
            toastBean = GsonParseUtil.gson.fromJson(data, AntiAddictionBean.ToastBean::class.java)
            postToastUpdate(strategyType)
        }
    }

    private fun postStreamUpdate() {
        streamTime = System.currentTimeMillis()
        AntiAddictionHelper.getLogTag()
        if (AntiAddictionHelper.canInsertVideoNow()) {
            AntiAddictionHelper.getLogTag()
            // postValue is used because this runs on the IO dispatcher.
            streamLiveData.postValue(streamBean)
        }
    }

    private fun postToastUpdate(strategyType: Int) {
        toastTime = System.currentTimeMillis()
        this.strategyType = strategyType
        AntiAddictionHelper.getLogTag()
        if (AntiAddictionHelper.canShowToastNow()) {
            toastLiveData.postValue(toastBean)
            AntiAddictionHelper.getLogTag()
        }
    }
}
