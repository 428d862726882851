/*
 * Implements AppLogConfig2 by delegating to static calls on AppLog, NetUtil and
 * DeviceRegisterManager. The class holds no state of its own; each method is a thin pass-through.
 * The one exception is addDeviceConfigListener, which wraps a Kotlin callback in
 * DeviceConfigCallbackListener. That listener forwards device and install ids to the callback and
 * applies the same non-empty filter as AppLogInitializer's listener.
 */
package com.bytedance.android.live.saas.middleware.applog

import android.os.Bundle
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import com.ss.android.common.applog.TeaAgent
import com.ss.android.deviceregister.DeviceRegisterManager

class AppLogServiceImpl : AppLogConfig2 {
    override fun getDeviceId() = DeviceRegisterManager.getDeviceId()

    override fun addCommonParams(url: String, avoidDuplicate: Boolean) = AppLog.addCommonParams(url, avoidDuplicate)

    override fun putCommonParams(params: MutableMap<String, String>, flag: Boolean) {
        NetUtil.putCommonParams(params, flag)
    }

    override fun tryWaitDeviceInit() {
        AppLog.tryWaitDeviceInit()
    }

    /**
     * Each call sends a bundle with only this key; a null value is stored as given.
     */
    override fun setCustomerHeader(key: String, value: String?) {
        val bundle = Bundle()
        bundle.putString(key, value)
        AppLog.setCustomerHeader(bundle)
    }

    override fun addDeviceConfigListener(callback: (String?, String?) -> Unit) {
        // Each call registers a new listener object.
        DeviceRegisterManager.addOnDeviceConfigUpdateListener(DeviceConfigCallbackListener(callback))
    }

    class DeviceConfigCallbackListener(private val callback: (String?, String?) -> Unit) : DeviceRegisterManager.OnDeviceConfigUpdateListener {
        override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {
            // Skipped only when both ids are null or empty; a single non-empty id still reaches
            // the callback.
            if (did.isNullOrEmpty() && iid.isNullOrEmpty()) {
                return
            }
            callback(did, iid)
        }

        override fun onRemoteConfigUpdate(p0: Boolean, p1: Boolean) {
        }

        override fun onDidLoadLocally(loadLocally: Boolean) {
            // With no ids in this callback, they are read from TeaAgent, and nothing happens when
            // loadLocally is false.
            if (loadLocally) {
                val did = TeaAgent.getServerDeviceId()
                val iid = TeaAgent.getInstallId()
                if (did.isNullOrEmpty() && iid.isNullOrEmpty()) {
                    return
                }
                callback(did, iid)
            }
        }
    }
}
