/*
 * Relays LynxView callbacks to a LynxLifeCycleWrapper and reports render outcomes through a
 * TTLynxReporter. Load, first-screen, page-update and first-load perf events are forwarded
 * directly. Update perf metrics and errors are wrapped in ITaskRunnable objects and passed to
 * SerialTask.executeTask, and their String result is ignored.
 */
package com.bytedance.sdk.ttlynx.core.monitor

import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.ttlynx.api.task.ITaskCallback
import com.bytedance.sdk.ttlynx.api.task.ITaskRunnable
import com.bytedance.sdk.ttlynx.api.task.SerialTask
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxPerfMetric
import com.lynx.tasm.LynxView
import com.lynx.tasm.LynxViewClient
import org.json.JSONObject

class LynxMonitorClient(
    val lynxLifeCycle: LynxLifeCycleWrapper,
    var ttLynxReporter: TTLynxReporter,
    var lynxView: LynxView,
) : LynxViewClient() {

    override fun onFirstLoadPerfReady(metric: LynxPerfMetric?) {
        super.onFirstLoadPerfReady(metric)
        // Stage 1 marks first-load metrics; a null metric still triggers the call, with an empty
        // JSONObject.
        lynxLifeCycle.onPerfReady(1, metric?.toJSONObject() ?: JSONObject())
    }

    override fun onUpdatePerfReady(metric: LynxPerfMetric?) {
        super.onUpdatePerfReady(metric)

        SerialTask.executeTask(object : ITaskRunnable<String> {
            override fun onRun(): String {
                // Stage 2 marks update metrics, so onPerfReady can tell them apart from the first
                // load.
                lynxLifeCycle.onPerfReady(2, metric?.toJSONObject() ?: JSONObject())
                return ""
            }
        }, object : ITaskCallback<String> {
            override fun onCallback(result: String?) {
                // the task result is not used
            }
        })
    }

    override fun onPageUpdate() {
        super.onPageUpdate()
        lynxLifeCycle.onPageUpdate()
    }

    override fun onUpdateDataWithoutChange() {
        super.onUpdateDataWithoutChange()
        // An update whose data did not change is reported to the lifecycle as an ordinary page
        // update.
        lynxLifeCycle.onPageUpdate()
    }

    override fun onFirstScreen() {
        super.onFirstScreen()
        lynxLifeCycle.onFirstScreen()
        // report render template success
        ttLynxReporter.reportRenderTemplateSuccess()
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        lynxLifeCycle.onLoadSuccess()
        // A null pageVersion is sent as an empty string.
        ttLynxReporter.updateScmVersion(lynxView.pageVersion ?: "")
    }

    override fun onReceivedError(error: LynxError?) {
        super.onReceivedError(error)
        SerialTask.executeTask(object : ITaskRunnable<String> {
            override fun onRun(): String {
                // Render-failure codes hide the view and report a template failure; otherwise only
                // code 201 is reported as a JS error, and any other code reaches just the
                // lifecycle below.
                if (LynxErrCodeUtilsKt.isRenderFailedCode(error?.errorCode)) {
                    UIUtils.setViewVisibility(lynxView, View.GONE)
                    ttLynxReporter.reportRenderTemplateFailed(error?.errorCode ?: 0,
                        error?.msg ?: "")
                } else if (error != null && error.errorCode == 201) {
                    ttLynxReporter.reportJsError(error.errorCode,
                        error.msg ?: "")
                }
                // Runs for every error after either branch, with a null error mapped to code 0 and
                // an empty message.
                lynxLifeCycle.onReceivedError(error?.errorCode ?: 0,
                    error?.msg ?: "")
                return ""
            }
        }, object : ITaskCallback<String> {
            override fun onCallback(result: String?) {
                // the task result is not used
            }
        })

    }

}
