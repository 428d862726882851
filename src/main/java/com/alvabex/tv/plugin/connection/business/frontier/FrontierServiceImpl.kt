package com.alvabex.tv.plugin.connection.business.frontier

import com.bytedance.common.utility.Logger
import com.alvabex.android.tv.connection.FrontierMessageManager
import com.alvabex.android.tv.connection.abs.IFrontierService
import com.alvabex.android.tv.connection.listener.IFrontierListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.connection.support.LongConnectionSupport

/**
 * Frontier长连接服务
 */
class FrontierServiceImpl : IFrontierService {

    companion object;

    /**
     * 注册监听
     */
    override fun registerFrontierMessage(listener: IFrontierListener) {
        if (isSupportFrontier()) {
            FrontierMessageManager.registerFrontierMessage(listener)
        } else {
            Logger.d("MainFrontierServiceImpl", "注册失败，暂不支持 Frontier 长连接。")
        }
    }

    /**
     * 取消注册监听
     */
    override fun unregisterFrontierMessage(listener: IFrontierListener) {
        // The listener is removed from the manager even if the setting flipped off after registering.
        FrontierMessageManager.unregisterFrontierMessage(listener)
    }

    override fun isSupportFrontier(): Boolean {
        // Both the long-connection capability and the plugin setting must be on; if either is off,
        // register only logs.
        return LongConnectionSupport.isFrontierSupported() && PluginSettings.inst().mFrontierEnable.enable()
    }
}
