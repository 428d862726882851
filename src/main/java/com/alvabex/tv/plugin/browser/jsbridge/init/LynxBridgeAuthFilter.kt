package com.alvabex.tv.plugin.browser.jsbridge.init

import com.bytedance.sdk.bridge.BridgeMethodInfo
import com.bytedance.sdk.bridge.auth.AbsBridgeAuthFilter

class LynxBridgeAuthFilter : AbsBridgeAuthFilter<String>() {
    override fun checkAuth(schema: String?, bridgeMethod: BridgeMethodInfo?): Boolean {
        return schema == "sslocal://lynx_bridge"
    }

    companion object
}
