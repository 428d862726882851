/*
 * Carries the result of a successful template load, passed to TemplateLoadListener.onSuccess: the
 * template bytes plus where and how they were loaded. Its toString writes every byte of template
 * via contentToString, so logged strings grow with template size.
 */
package com.alvabex.tv.plugin.common.business.lynx.callbacks

import com.alvabex.tv.plugin.common.business.lynx.options.TemplateOption

/**
 * 模板加载成功信息
 */
data class TemplateSuccessInfo2(
    /** 模板二进制数据 */
    val template: ByteArray,
    /** 模板路径 */
    val path: String,
    /** 模板版本 */
    val version: Long,
    /** 加载模板的途径 */
    val source: String,
    /** 细分的途径 */
    val subWay: String,
    /** 降级原因 */
    val fallbackReason: String,

    val templateOption: TemplateOption? = null
) {
    override fun toString(): String {
        return "ProxyTemplateSuccessInfo(template=${template.contentToString()}, " +
                "path=$path, version=$version, " +
                "source=$source, subWay=$subWay, fallbackReason=$fallbackReason, templateOption=$templateOption)"
    }
}
