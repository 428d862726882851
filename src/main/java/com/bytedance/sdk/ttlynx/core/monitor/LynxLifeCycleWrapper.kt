/*
 * Records when each stage of getting and showing one Lynx template happens (fetch, load, data
 * update, first frame, leave) and passes the results, with the template's identifying fields, to
 * the LynxMonitor report functions. Each lifecycle callback stores a timestamp and overwrites
 * errorMsg with the name of the stage it reached. onLeave, onLynxJsRenderResult and getTotalCost
 * then compute durations by subtracting these timestamps from one another or from
 * startGetTemplateTime. way, subWay, fallbackReason, bizTag and scmCardVersion are read each time
 * a report is sent, so they must be set before the report that should carry them. The durations
 * are only meaningful once the matching callbacks have run in order.
 */
package com.bytedance.sdk.ttlynx.core.monitor

import com.bytedance.sdk.ttlynx.core.monitor.LynxErrCodeUtilsKt.isRenderFailedCode
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor.monitorFetchTemplate
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor.monitorJsException
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor.monitorLoadPerf
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor.monitorLynxJsRenderResult
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor.monitorReceivedError
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor.monitorRenderResult
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor.monitorShowBeforeLeaveResult
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import org.json.JSONObject

// 统一处理一份模板，从不同来源获取的埋点
class LynxLifeCycleWrapper(
    var templateName: String,
    val startGetTemplateTime: Long,
    // 模板的 gecko 版本
    var templateVersion: Long,
) {
    // 获取模板的流程
    var way = "gecko"

    /**
     * Read from TemplateManager once, when the object is built. Later changes there are not
     * reflected in reports.
     */
    var geckoCacheSize = TemplateManager.geckoCacheSize

    var scmCardVersion = ""
    var subWay = ""
    var bizTag = ""
    var fallbackReason = ""

    /**
     * Holds the last stage reached. onLeave sends it only for status values up to 2;
     * onLynxJsRenderResult always sends it.
     */
    private var errorMsg = "beforeGetTemplate"
    private var startUpdateTime: Long = 0
    private var finishPageUpdateTime: Long = 0
    private var startLoadTemplateTime: Long = 0
    private var loadedTemplateTime: Long = 0
    private var firstScreenTime: Long = 0
    /**
     * Set only by onStartUpdateData. It switches onLeave and getTotalCost from first-screen timing
     * to update timing.
     */
    private var isUpdate = false

    fun onGetTemplateSucceed(
        isCached: Boolean,
        subWay: String,
        fallbackReason: String,
        isLocal: Boolean = false
    ) {
        // onLeave measures the fetch cost up to this moment. onStartLoadTemplateUrl may later
        // overwrite it with its own start time.
        startLoadTemplateTime = System.currentTimeMillis()
        errorMsg = "onGetTemplateSucceed"
        // way keeps its current value unless the template is local. Once set to "local" it stays
        // so for every later report.
        if (isLocal) {
            way = "local"
        }
        this.subWay = subWay
        this.fallbackReason = fallbackReason
        // Reports 1 as the success flag and 0 as the error code. The duration is measured from the
        // time this object was constructed.
        monitorFetchTemplate(
            templateName,
            way,
            subWay,
            fallbackReason,
            1,
            templateVersion,
            0,
            System.currentTimeMillis() - startGetTemplateTime,
            isCached,
            geckoCacheSize,
            isLocal,
            bizTag = bizTag
        )
    }

    fun onStartUpdateData() {
        isUpdate = true
        errorMsg = "onStartUpdateData"
        startUpdateTime = System.currentTimeMillis()
    }

    fun onGetTemplateFailed(error: Int, fallbackReason: String) {
        this.fallbackReason = fallbackReason
        errorMsg = "getTemplateFailed $error"
        // The failure report sends an empty subWay, a success flag of 0, the given error as the
        // code, and isCached and isLocal as false.
        monitorFetchTemplate(
            templateName,
            way,
            "",
            fallbackReason,
            0,
            templateVersion,
            error,
            System.currentTimeMillis() - startGetTemplateTime,
            false,
            geckoCacheSize,
            false,
            bizTag = bizTag
        )
    }

    fun onStartLoadTemplateUrl() {
        startLoadTemplateTime = System.currentTimeMillis()
        errorMsg = "onStartLoadTemplateUrl"
    }

    // 上报 Lynx 性能数据
    fun onPerfReady(sdkName: Int, params: JSONObject) {
        monitorLoadPerf(templateName, way, sdkName, templateVersion, scmCardVersion, bizTag, params)
    }

    /*
     * 数据更新导致页面刷新
     */
    fun onPageUpdate() {
        errorMsg = "onPageUpdate"
        finishPageUpdateTime = System.currentTimeMillis()
        // The duration runs from the startUpdateTime set by onStartUpdateData, and isPageUpdate
        // separates this from a first-render report.
        monitorRenderResult(
            templateName,
            way,
            1,
            templateVersion,
            scmCardVersion,
            finishPageUpdateTime - startUpdateTime,
            0,
            isPageUpdate = true,
            bizTag = bizTag
        )
    }

    // 模板资源加载完成
    fun onLoadSuccess() {
        errorMsg = "onLoadSuccess"
        loadedTemplateTime = System.currentTimeMillis()
    }

    // 模板资源加载失败，Lynx 容器执行报错
    fun onLoadFailed(eventCode: Int, message: String) {
        // Keeps the previous stage in the text, so the message shows where loading stopped. For
        // example, after onLoadSuccess and code 100 it becomes "onLoadFailed 100 onLoadSuccess".
        errorMsg = "onLoadFailed $eventCode $errorMsg"
        monitorRenderResult(
            templateName,
            way,
            0,
            templateVersion,
            scmCardVersion,
            System.currentTimeMillis() - startLoadTemplateTime,
            eventCode,
            message,
            bizTag = bizTag
        )
    }

    /**
     * 模板第一帧绘制
     */
    fun onFirstScreen() {
        errorMsg = "onFirstScreen"
        firstScreenTime = System.currentTimeMillis()
        // Measured from startLoadTemplateTime, not from the start of the fetch, so the fetch time
        // is left out.
        monitorRenderResult(
            templateName,
            way,
            1,
            templateVersion,
            scmCardVersion,
            System.currentTimeMillis() - startLoadTemplateTime,
            0,
            bizTag = bizTag
        )
    }

    /**
     * 模板显示结束
     */
    fun onLeave(status: Int) {
        val firstScreenCost: Long
        val loadTemplateCost: Long
        val fetchTemplateCost: Long
        val updateCost: Long
        val loadToFirstScreen: Long
        // On the update path the fetch and load costs are reported as 0. If no page update has
        // finished yet, every cost is 0.
        if (isUpdate) {
            if (finishPageUpdateTime > 0) {
                updateCost = finishPageUpdateTime - startUpdateTime
                firstScreenCost = finishPageUpdateTime - startGetTemplateTime
                fetchTemplateCost = 0
                loadTemplateCost = 0
                loadToFirstScreen = 0
            } else {
                updateCost = 0
                firstScreenCost = 0
                fetchTemplateCost = 0
                loadTemplateCost = 0
                loadToFirstScreen = 0
            }
        } else {
            updateCost = 0
            // Example: with startGet=1000, startLoad=1200, loaded=1500 and firstScreen=1800, the
            // load cost is 300, the first-screen cost 800, the fetch cost 200 and
            // load-to-first-screen 300.
            loadTemplateCost = loadedTemplateTime - startLoadTemplateTime
            firstScreenCost = firstScreenTime - startGetTemplateTime
            fetchTemplateCost = startLoadTemplateTime - startGetTemplateTime
            loadToFirstScreen = firstScreenTime - loadedTemplateTime
        }
        // Status values of 2 or less send the last stage reached. Any higher status sends null
        // instead.
        val onErrorMsg = if (status <= 2) errorMsg else null
        monitorShowBeforeLeaveResult(
            templateName,
            way,
            subWay,
            fallbackReason,
            isUpdate,
            status,
            firstScreenCost,
            loadToFirstScreen,
            updateCost,
            loadTemplateCost,
            fetchTemplateCost,
            System.currentTimeMillis() - startGetTemplateTime,
            templateVersion,
            scmCardVersion,
            geckoCacheSize,
            onErrorMsg,
            bizTag
        )
    }

    fun onReceivedJsException(message: String) {
        monitorJsException(templateName, way, templateVersion, scmCardVersion, message, bizTag)
    }

    fun onReceivedError(errorCode: Int, message: String) {
        // Render-failure codes are reported as load failures and code 201 as a JS exception. Every
        // other code goes to the generic error report.
        if (isRenderFailedCode(errorCode)) {
            onLoadFailed(errorCode, message)
        } else if (errorCode == 201) {
            onReceivedJsException(message)
        } else {
            monitorReceivedError(templateName, way, templateVersion, scmCardVersion, errorCode, message, bizTag)
        }
    }

    fun onLynxJsRenderResult(
        isSuccess: Boolean,
        isFirstRender: Boolean,
        templateSize: Int,
        domCreateCost: Long,
        jsDurationCost: Long,
        lynxInitCost: Long,
        sdkInitCost: Long,
        isReloadForUpdate: Boolean,
        isLastFrame: Boolean
    ) {
        // The three derived durations match the non-update branch of onLeave, but they are sent
        // whatever the value of isUpdate.
        monitorLynxJsRenderResult(
            templateName,
            way,
            subWay,
            templateVersion,
            scmCardVersion,
            errorMsg,
            isSuccess,
            isFirstRender,
            templateSize,
            domCreateCost,
            jsDurationCost,
            startLoadTemplateTime - startGetTemplateTime,
            loadedTemplateTime - startLoadTemplateTime,
            firstScreenTime - loadedTemplateTime,
            lynxInitCost,
            sdkInitCost,
            isReloadForUpdate,
            isLastFrame,
            bizTag
        )
    }

    fun getTotalCost(): Long {
        // Once an update has finished, the total ends at the page update. Otherwise it ends at the
        // first frame.
        return if (isUpdate && finishPageUpdateTime > 0) {
            finishPageUpdateTime - startGetTemplateTime
        } else {
            firstScreenTime - startGetTemplateTime
        }
    }
}
