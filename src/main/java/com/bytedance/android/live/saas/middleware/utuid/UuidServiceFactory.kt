/*
 * Builds the ConfigHolder for ut/uid from conf.enable. The enabled holder exposes UtUidManager and
 * supplies UtUidModule as its initializer. The disabled holder exposes DisabledUtUidProvider and
 * overrides no initializer.
 */
package com.bytedance.android.live.saas.middleware.utuid

import com.bytedance.android.live.saas.middleware.config.AppLogFunctionFactory
import com.bytedance.android.live.saas.middleware.config.ConfigHolder
import com.bytedance.android.live.saas.middleware.config.Initializer

class UuidServiceFactory : AppLogFunctionFactory<UtUidProvider, UtUidConfig> {
    override fun create(conf: UtUidConfig): ConfigHolder<UtUidProvider, UtUidConfig> {
        return if (conf.enable) {
            EnabledHolder()
        } else {
            DisabledHolder()
        }
    }

    class EnabledHolder : ConfigHolder<UtUidProvider, UtUidConfig>() {

        /**
         * Returns a new UtUidModule on each call.
         */
        override fun getInitializer(): Initializer<UtUidConfig> = UtUidModule()

        override fun getValue(): UtUidProvider = getEnabledService()

        fun getEnabledService(): UtUidProvider = UtUidManager
    }

    /**
     * Leaves getInitializer as the base ConfigHolder defines it.
     */
    class DisabledHolder : ConfigHolder<UtUidProvider, UtUidConfig>() {
        override fun getValue(): UtUidProvider = getDisabledService()

        fun getDisabledService(): UtUidProvider = DisabledUtUidProvider
    }
}
