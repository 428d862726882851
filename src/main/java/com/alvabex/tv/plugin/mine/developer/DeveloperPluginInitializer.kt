/*
 * Registers the developer and wrangler service implementations with ServiceManager, then
 * initializes both with the given application. It does this only in debug mode, or when the
 * installed developer plugin's version code is above its minimum version code. A volatile flag is
 * checked before and inside a class-level lock, so registration happens once per successful pass.
 * The init calls run after the lock is released, and any Throwable is swallowed.
 */
package com.alvabex.tv.plugin.mine.developer

import android.app.Application
import com.bytedance.mira.plugin.PluginManager
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.developer.IDeveloperService
import com.alvabex.tv.plugin.developer.service.IWranglerService
import com.jupiter.builddependencies.dependency.ServiceManager

object DeveloperPluginInitializer {
    /**
     * Read outside the lock, so volatile makes another thread's write visible. It is set only when
     * a developer service instance was obtained, so a failed pass is retried on the next call.
     */
    @Volatile
    private var initialized = false

    @JvmStatic
    fun initDeveloperService(application: Application) {
        if (initialized) return

        val plugin = PluginManager.getInstance()
            .getPlugin("com.alvabex.tv.developer")
        if (DebugUtils.isDebugMode() ||
            (plugin != null && plugin.mVersionCode > plugin.mMinVersionCode)
        ) {
            try {
                var impl: IDeveloperService? = null
                var wranglerImpl: IWranglerService? = null
                // synchronized is inline, so the return inside the block exits
                // initDeveloperService itself and skips the also block; only the caller that
                // actually registers runs the init calls.
                return synchronized(DeveloperPluginInitializer::class.java) {
                    if (initialized) return
                    ServiceManager.registerService(
                        IDeveloperService::class.java,
                        "com.alvabex.tv.plugin.mine.developer.DeveloperServiceProxy"
                    )
                    impl = PluginServiceLocator.obtainService(
                        IDeveloperService::class.java
                    )

                    ServiceManager.registerService(
                        IWranglerService::class.java,
                        "com.alvabex.tv.plugin.developer.service.WranglerServiceImpl"
                    )
                    wranglerImpl = PluginServiceLocator.obtainService(
                        IWranglerService::class.java
                    )

                    // Only the developer service decides success; a null wrangler service does not
                    // stop initialized from being set, but a null developer service means later
                    // calls register and initialize the wrangler again.
                    if (impl != null) {
                        initialized = true
                    }
                }.also {
                    // These run outside the lock, so plugin init work never holds the class lock.
                    impl?.init(application)
                    wranglerImpl?.initWrangler(application)
                }
            } catch (t: Throwable) {
            }
        }
    }
}
