/*
 * Turns an ALogConfig into a ConfigHolder for the logging service. When standalone is false, the
 * holder simply returns the service carried in the config and declares no initializer of its own.
 * When standalone is true, the holder reads ALogManager.service and supplies an ALogInitTask; that
 * value stays null until the task's init has run ALogManager.init.
 */
package com.bytedance.android.live.saas.middleware.alog

import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer

class ALogFactory : AppLogFunctionFactory<ALogService, ALogConfig> {
    override fun create(conf: ALogConfig): ConfigHolder<ALogService, ALogConfig> {
        // Non-standalone mode uses the caller's service, which may be null, and never touches
        // ALogManager.
        if (!conf.standalone) {
            return object : ConfigHolder<ALogService, ALogConfig>() {
                override fun getValue(): ALogService? = conf.aLogService
            }
        } else {
            return object : ConfigHolder<ALogService, ALogConfig>() {
                /**
                 * This is read on every call, so it sees the service once the initializer has
                 * installed it.
                 */
                override fun getValue(): ALogService? = ALogManager.service

                override fun getInitializer(): Initializer<ALogConfig> {

                    // The second argument feeds the standalone parameter of ALogInitTask, so
                    // the config's standalone flag is passed there.
                    return ALogInitTask(SaasMiddleware.getContext(), conf.standalone, conf)

                }
            }
        }
    }
}
