/*
 * Forwards developer-service calls to an implementation that lives in a separately installed
 * plugin. The plugin is loaded and the implementation created on first use. Both init and
 * jumpDeveloperView go through initDeveloperPlugin, which caches the instance in impl so later
 * calls skip the install, load and reflection steps.
 */
package com.alvabex.tv.plugin.developer

import android.app.Application
import android.content.Context
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.mine.developer.ConstructorHelper as ReflectionHelper

class DeveloperServiceProxy : IDeveloperService {

    /**
     * Stays null until reflection succeeds; once set, every later call returns immediately.
     */
    private var impl: IDeveloperService? = null

    private fun initDeveloperPlugin(): Boolean {
        if (impl != null) {
            return true
        }
        // A missing or unloadable plugin returns false without caching anything, so the next call
        // tries again.
        if (!Mira.isPluginInstalled(PLUGIN_DEVELOPER)) {
            return false
        }
        if (!Mira.isPluginLoaded(PLUGIN_DEVELOPER)) {
            val isPluginLoaded = Mira.loadPlugin(PLUGIN_DEVELOPER)
            if (!isPluginLoaded) {
                return false
            }
        }
        try {
            // The implementation lives in the plugin, so it is created by reflection
            impl = ReflectionHelper.newInstance(
                Class.forName(DEVELOPER_SERVICE_IMPL_FULL_PACKAGE_NAME), null, null
            ) as? IDeveloperService
            impl?.init(HostApplicationUtils.getApplication())
            return true
        } catch (e: Exception) {
            return false
        }
    }

    override fun init(application: Application) {
        initDeveloperPlugin()
    }

    /**
     * Initializes lazily, so callers need not call init first; if the plugin is not ready, a
     * centered toast is shown instead.
     */
    override fun jumpDeveloperView(context: Context?) {
        if (initDeveloperPlugin()) {
            impl?.jumpDeveloperView(context)
        } else {
            ToastUtils.showCenterToast(
                AbsPluginApplication.getInst(),
            "插件未加载完毕，请稍后再试"
            )
        }
    }

    companion object {
        const val PLUGIN_DEVELOPER = "com.alvabex.tv.developer"
        private const val DEVELOPER_SERVICE_IMPL_FULL_PACKAGE_NAME =
            "com.alvabex.tv.developer.impl.DeveloperServiceImpl"
        private const val TAG = "DeveloperServiceProxy"
    }
}
