/*
 * Names a template by url and adds mutable cache and resource-loading settings to LynxBaseState.
 */
package com.alvabex.tv.plugin.common.business.lynx.options

class TemplateOption(val url: String) : LynxBaseState() {
    var bid: String? = null
    var useCacheTemplate: Boolean = false
    var resourceLoadOption: ResourceLoadOption? = null
}
