/*
 * Declares template-fetch and bind callbacks with empty default bodies, so implementers override
 * only the ones they need.
 */
package com.alvabex.tv.plugin.lynx.keep

interface ITTLynxViewObserver {

    // getTemplate成功回调信息
    fun onGetTemplateSuccess(successInfo: ProxyTemplateSuccessInfo) {}
    // getTemplate失败回调信息
    fun onGetTemplateFailed(failInfo: ProxyTemplateFailInfo) {}
    // 实际绑定完成回调
    fun onActualBind(hasDynamic: Boolean) {}
    // 绑定开始
    fun onBindStart() {}
    // 绑定结束
    fun onBindFinish() {}
}
