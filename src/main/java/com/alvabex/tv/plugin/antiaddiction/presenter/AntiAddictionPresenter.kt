/*
 * Entry point the UI uses for anti-addiction. It owns one detail model and one submit model,
 * created lazily without synchronisation, and runs detail polling on a MainScope. Each polling
 * round calls fetchDetail and then waits the configured interval. The first request therefore goes
 * out immediately, and each gap is measured from the end of the previous fetch. Getters expose the
 * model's latest beans and LiveData, and the effectiveness checks compare the model's timestamps
 * with detailEffectiveTime.
 */
package com.alvabex.tv.plugin.antiaddiction.presenter

import android.arch.lifecycle.LiveData
import com.alvabex.tv.plugin.antiaddiction.model.AntiAddictionDetailModel
import com.alvabex.tv.plugin.antiaddiction.model.AntiAddictionSubmitModel
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AntiAddictionPresenter {

    /**
     * Coroutines launched here start on the main dispatcher; fetchDetail switches to IO on its
     * own.
     */
    private val scope = MainScope()

    private val detailModel by lazy(LazyThreadSafetyMode.NONE) { AntiAddictionDetailModel() }
    private val submitModel by lazy(LazyThreadSafetyMode.NONE) { AntiAddictionSubmitModel() }

    // 定时请求Job
    private var detailJob: Job? = null

    // 反沉迷详情接口轮询
    fun startDetailPolling() {
        // Skips when the setting is off or the teenager dialog is showing; either condition alone
        // is enough to skip polling.
        if (!AntiAddictionSettings.enable.enable() || PluginServiceLocator.obtainService(
                TeenagerService::class.java
            ).dialogController.isShowing()
        ) {
            // Neither condition stops a loop that is already running; only stopDetailPolling does
            // that.
            return
        }
        // A new loop starts only if there is no job yet or the previous one has finished or been
        // cancelled, so repeated calls never stack loops.
        if (!(detailJob != null && detailJob!!.isActive)) {
            detailJob = scope.launch {
                while (isActive) {
                    val delayTime =
                        AntiAddictionSettings.requestDetailTimeInterval.get()
                    // debug log point: only the log tag is read
                    AntiAddictionHelper.getLogTag()
                    val message = "startDetailTimingRequest: 轮询详情接口, 间隔 = $delayTime"
                    detailModel.fetchDetail()
                    delay(delayTime)
                }
            }
        }
    }

    fun stopDetailPolling() {
        // Cancellation takes effect at the next suspension, either in withContext or in delay. The
        // finished job stays referenced, and the isActive check lets polling be restarted.
        if (detailJob != null && detailJob!!.isActive) {
            detailJob!!.cancel()
        }
    }


    // 上报观看时长接口
    suspend fun uploadWatchedDuration(watchedDuration: Long, appStartTimeStamp: Long)
            = submitModel.uploadWatchedDuration(watchedDuration, appStartTimeStamp)


    // 获取strategyType
    fun getStrategyType() = detailModel.strategyType

    // 获取stream
    fun getStreamBean() = detailModel.streamBean

    // 获取Toast
    fun getToastBean() = detailModel.toastBean

    // 获取到stream数据实时更新
    fun getStreamLiveData(): LiveData<StreamBean> {
        return detailModel.streamLiveData
    }

    fun getToastLiveData(): LiveData<AntiAddictionBean.ToastBean> {
        return detailModel.toastLiveData
    }

    /**
     * Re-emits the stored toast to observers, on the main thread.
     */
    fun publishToast() = detailModel.dispatchToast()

    // 当前Stream数据是否有效
    fun isStreamEffective() = System.currentTimeMillis() - detailModel.streamTime <= AntiAddictionSettings.detailEffectiveTime.get()

    // 当前Toast数据是否有效
    fun isToastEffective() = System.currentTimeMillis() - detailModel.toastTime <= AntiAddictionSettings.detailEffectiveTime.get()

    /**
     * Only the field is cleared. The LiveData keeps its last value and streamTime is not reset.
     */
    fun clearStream() {
        detailModel.streamBean = null
    }

    fun clearToast() {
        detailModel.toastBean = null
    }

    // 清空Toast LiveData中的数据
    fun clearToastValue() {
        // The null check avoids notifying observers again when the value is already empty. The
        // setter requires the main thread.
        if (detailModel.toastLiveData.value != null) {
            detailModel.toastLiveData.value = null
        }
    }
}
