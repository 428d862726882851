/*
 * Forwards toast and link-opening requests from the binder interface onto the main thread, using
 * the plugin application as context. Each method posts its work and returns without waiting for it
 * to run.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl

import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.aidl.cast.ICommonBridgeProxy
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.service.urlopen.UrlOpener

class CommonBridgeImpl: ICommonBridgeProxy.Stub() {
    override fun toast(content: String?) {
        ThreadHelper.runOnMainThread {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), content)
        }
    }

    override fun openSchema(schema: String?): Boolean {
        // The service lookup and the open attempt both happen later on the main thread, so the
        // true returned below does not report whether the schema actually opened.
        ThreadHelper.runOnMainThread {
            val urlOpener = PluginServiceLocator.obtainService(UrlOpener::class.java)
            urlOpener.tryOpenUrl(AbsPluginApplication.getInst(), schema)
        }
        return true
    }
}
