/*
 * Configures the MSManagerUtils manager from a LoggerService config and keeps its ids current.
 * init builds an MSConfig from an app id and a fixed token, then adds the device id and install id
 * when they are non-empty. It then subscribes on the main thread to an id stream and pushes each
 * new id into the manager for the same app id.
 */
package com.bytedance.android.live.saas.middleware.sec

import android.app.Application
import com.bytedance.android.live.saas.middleware.IdSubjectHolder
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.mobsec.metasec.ml.MSConfig
import com.bytedance.mobsec.metasec.ml.MSManagerUtils
import com.ss.android.common.applog.TeaAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class LoggerServiceInitializer : Initializer<LoggerService> {

    private val disposables = CompositeDisposable()

    override fun init(app: Application, params: LoggerService) {

        // An empty id falls back to the app id from SaasMiddleware, and the !! throws when no app
        // info is available.
        val id = params.id.ifEmpty { SaasMiddleware.appInfo()?.appId()!!.toString() }
        val aid = id
        val token =
            "HgXZGpfm+aUP8HgEtbWPam6nPoVRE+6M+ePi0D3hTDO7+jgFK2XMOOhon2CEyr9tw85ay2iuL5kl+Uj0mmKx3jQgvTdnwpTvLVSUxqXSKRBVFFtsd463BfrJTQzI3PFZ2LIjRWj8sMbRaN7sYi1v6dUDQjgBjtNYLUzDf/9Gj5S14m5TzxlWc9ruUpON0XEPMrOiSLx5KwLy5KazBFcg8qRtbichiM2ijLoYy599JsHKD2EC"
        val config = MSConfig.Builder(aid, token)
        val deviceId = SaasMiddleware.getAppLogConfig2()?.deviceId
        deviceId?.let {
            if (it.isNotEmpty()) {
                config.setBDDeviceID(it)
            }
        }
        TeaAgent.getInstallId()?.let {
            if (it.isNotEmpty()) {
                // the install id is filled from the app log's install id
                config.setInstallID(it)
            }
        }
        config.setClientType(1)
        val service = MSManagerUtils.init(app.applicationContext, config.build())

        // In each pair, first is a device id and second an install id, and a null element leaves
        // that value as it is.
        disposables.add(IdSubjectHolder.idSubject2.observeOn(AndroidSchedulers.mainThread()).subscribe {
            MSManagerUtils.get(aid).also { msmgr ->
                it.first?.let { msmgr.setBDDeviceID(it) }
                it.second?.let { msmgr.setInstallID(it) }
            }
        })

        "init: end $service"
    }

    companion object 
}
