/*
 * Starts the event-reporting SDK and reports device and open ids. init ignores its params and runs
 * setup, which first registers a device listener. It then builds a TeaAgent config, installs the
 * network client before TeaAgent.init and puts the user's open id into AppLog's custom header. If
 * the account service has no open id yet, setup subscribes and sets the header once a non-empty id
 * arrives. DeviceInfoRxListener pushes device and install id pairs into IdSubjectHolder.idSubject2
 * whenever at least one of them is non-empty.
 */
package com.bytedance.android.live.saas.middleware.applog

import android.app.Application
import android.os.Bundle
import com.bytedance.android.live.saas.middleware.AppContextHolder
import com.bytedance.android.live.saas.middleware.IdSubjectHolder
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.e.AccountService
import com.bytedance.android.live.saas.middleware.config.Initializer
import com.bytedance.common.utility.NetworkClient
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import com.ss.android.common.applog.TeaConfigBuilder
import com.ss.android.common.applog.UrlConfig
import com.ss.android.deviceregister.DeviceRegisterManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class AppLogInitializer : Initializer<AppLogConfig> {
    override fun init(app: Application, params: AppLogConfig) {
        setup()
    }

    /**
     * Holds the open-id subscription created in setup.
     */
    private var disposables = CompositeDisposable()
    private fun setup() {
        // Registered before TeaAgent.init, so the listener is already in place when initialisation
        // starts.
        DeviceRegisterManager.addOnDeviceConfigUpdateListener(DeviceInfoRxListener())
        // With no context, TeaAgent is not initialised, yet the open-id handling below still runs.
        SaasMiddleware.getContext()?.let {
            val config =
                TeaConfigBuilder.create(it, true, UrlConfig.CHINA, AppContextHolder.appContext)
                    .build()
            // Set before TeaAgent.init so the agent starts with this client as the default.
            NetworkClient.setDefault(AppLogNetworkClient())
            TeaAgent.init(config)
        }

        // With no AccountService registered, no open id is ever reported.
        SaasMiddleware.getService(AccountService::class.java)?.let {
            val openId = it.getOpenId()
            if (openId.isNotEmpty()) {
                setOpenId(openId)
            } else {
                it.observeOpenId().subscribe(object :
                    Consumer<Any?> {
                    override fun accept(o: Any?) {
                        // The cast needs each emitted value to be a non-null String.
                        val openId2 = o as String

                        // Empty emissions are skipped, and each later non-empty id replaces the
                        // header value.
                        if (openId2.isNotEmpty()) {
                            setOpenId(openId2)
                        }
                    }
                })?.let { disposable ->
                    disposables.add(disposable)
                }
            }
        }


    }

    /**
     * Each call sends a new bundle that holds only the "openid" key.
     */
    private fun setOpenId(openId: String): Unit {
        val bundle = Bundle()
        bundle.putString("openid", openId)
        AppLog.setCustomerHeader(bundle)
    }

    class DeviceInfoRxListener : DeviceRegisterManager.OnDeviceConfigUpdateListener {
        override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {
            // One non-empty id is enough; for example did "" with iid "42" still emits Pair("",
            // "42").
            if (did.isNullOrEmpty() && iid.isNullOrEmpty()) {
                return
            }
            IdSubjectHolder.idSubject2.onNext(Pair(did, iid))
        }

        override fun onRemoteConfigUpdate(p0: Boolean, p1: Boolean) {
        }

        /**
         * This callback carries no ids, so they are read from TeaAgent when the device id was
         * loaded locally.
         */
        override fun onDidLoadLocally(loadLocally: Boolean) {
            if (loadLocally) {
                val did = TeaAgent.getServerDeviceId()
                val iid = TeaAgent.getInstallId()
                if (did.isNullOrEmpty() && iid.isNullOrEmpty()) {
                    return
                }
                IdSubjectHolder.idSubject2.onNext(Pair(did, iid))
            }
        }
    }
}
