/*
 * Delegates IDeveloperService calls to an implementation inside the developer plugin, which is
 * created lazily by reflection. Every call retries plugin setup through Mira until an instance
 * exists, and the instance is reused after that. jumpDeveloperView shows a centered toast when
 * setup fails.
 */
package com.alvabex.tv.plugin.mine.developer

import android.app.Application
import android.content.Context
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.developer.IDeveloperService

class DeveloperServiceProxy : IDeveloperService {
    /**
     * Null until setup succeeds; once set, initDeveloperPlugin returns true at once.
     */
    private var impl: IDeveloperService? = null

    companion object {
        private const val DEVELOPER_SERVICE_IMPL_FULL_PACKAGE_NAME =
            "com.alvabex.tv.developer.impl.DeveloperServiceImpl" // ktlint-disable max-line-length
        private const val TAG = "DeveloperServiceProxy"
    }

    /**
     * Returns false when the plugin is not installed, cannot be loaded, or class lookup or
     * construction throws an Exception.
     */
    private fun initDeveloperPlugin(): Boolean {
        if (impl != null) {
            return true
        }

        if (!Mira.isPluginInstalled("com.alvabex.tv.developer")) {
            return false
        }

        // Loads only when not already loaded, so repeated calls skip the load step.
        if (!Mira.isPluginLoaded("com.alvabex.tv.developer")) {
            if (!Mira.loadPlugin("com.alvabex.tv.developer")) {
                return false
            }
        }

        try {
            // Looked up only after the install and load checks have passed.
            val clazz = Class.forName(DEVELOPER_SERVICE_IMPL_FULL_PACKAGE_NAME)
            impl = ConstructorHelper.newInstance(clazz, null, null) as? IDeveloperService
            // Initialized with the host application, not the Application passed to init.
            impl?.init(HostApplicationUtils.getApplication())
            return true
        } catch (t: Exception) {
            return false
        }
    }

    override fun init(application: Application) {
        initDeveloperPlugin()
    }

    override fun jumpDeveloperView(context: Context?) {
        if (initDeveloperPlugin()) {
            impl?.jumpDeveloperView(context)
        } else {
            // The toast uses the plugin application instance as its context, because the given
            // context may be null.
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "\u63d2\u4ef6\u672a\u52a0\u8f7d\u5b8c\u6bd5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        }
    }
}
