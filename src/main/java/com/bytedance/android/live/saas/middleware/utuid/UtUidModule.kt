/*
 * Initializer that first tries to restore a saved ut/uid asynchronously and, only when that emits
 * false, resolves one using the app-log device id and IdSubjectHolder.idSubject2. Each Boolean
 * result is reported to the monitor. On true, ut and uid are added to app-log as custom headers.
 * An error anywhere in the chain is reported as a failure with its message and stack trace.
 */
package com.bytedance.android.live.saas.middleware.utuid

import android.app.Application
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.IdSubjectHolder
import com.bytedance.android.live.saas.middleware.config.Initializer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

class UtUidModule : Initializer<UtUidConfig> {

    private var disposable: Disposable? = null

    override fun init(app: Application, params: UtUidConfig) {
        disposable = UtUidManager.restoreAsync(app, params)
            .flatMap {
                if (it) {
                    // PublishSubject.just is Observable.just, which emits true once and completes.
                    PublishSubject.just(true)
                } else {
                    UtUidManager.resolveUid(
                        app,
                        params,
                        SaasMiddleware.getAppLogConfig2()?.deviceId,
                        IdSubjectHolder.idSubject2
                    )
                }
            }.subscribe({
                notifyStatus(it)
                // Headers are set only after a successful restore or resolve, so getUt and getUid
                // are read once values exist.
                if (it) {
                    SaasMiddleware.getAppLogConfig2()?.setCustomerHeader("c_ut", UtUidManager.getUt())
                    SaasMiddleware.getAppLogConfig2()?.setCustomerHeader("c_uid", UtUidManager.getUid())
                }
            }, {
                notifyStatus(false, it)
            })
    }

    // Reports the outcome of the ut/uid setup to the monitor.
    private fun notifyStatus(
        success: Boolean,
        throwable: Throwable? = null
    ) {
        val baseStatusMessage = JSONObject()
        var message: String? = null
        baseStatusMessage.put("success", if (success) 1 else 0)
        if (throwable != null) {
            message = throwable.message
            baseStatusMessage.put("msg", message)
            // Frames are written as "at method (File:line)" without class names.
            baseStatusMessage.put("stacktrace", throwable.stackTrace.joinToString(separator = "\n") {
                if (it.isNativeMethod) {
                    "at ${it.methodName} (Native Method)"
                } else {
                    "at ${it.methodName} (${it.fileName}:${it.lineNumber})"
                }
            })
        }
        // With no monitor the report is dropped.
        SaasMiddleware.getMonitor()?.monitorCommonLog("livesdk_utuid_status", baseStatusMessage)
    }
}
