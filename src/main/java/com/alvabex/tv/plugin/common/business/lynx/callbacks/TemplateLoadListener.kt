package com.alvabex.tv.plugin.common.business.lynx.callbacks

/**
 * 视图模板加载监听
 */
interface TemplateLoadListener {
    /**
     * 模板加载开始
     */
    fun onStart() = Unit

    /**
     * 模板加载状态改变通知
     */
    fun onLoadingChanged(loading: Boolean) = Unit

    /**
     * 模板加载失败
     */
    fun onFail(info: TemplateFailInfo2)

    /**
     * 模板加载成功
     */
    fun onSuccess(info: TemplateSuccessInfo2) = Unit

    /**
     * 模板加载结束
     */
    fun onFinish() = Unit
}
