/*
 * Carries the template bytes, path and source details handed to onGetTemplateSuccess. Because it
 * is a data class, the generated equals and hashCode compare template by array identity, not by
 * content.
 */
package com.alvabex.tv.plugin.lynx.keep

import com.alvabex.tv.plugin.lynx.keep.option.ProxyResourceLoaderOption

data class ProxyTemplateSuccessInfo(
        val template: ByteArray,
        val path: String,
        //版本号
        val version: Long,
        //模板来源
        val source: String,
        //下发方式
        val subWay: String,
        //兜底原因
        val fallbackReason: String,
        val templateOption: ProxyResourceLoaderOption? = null
)
