package com.alvabex.tv.plugin.common.business.lynx.options

class TemplateOption(val url: String) : LynxBaseState() {
    /**
     * This is always null, since it is a val with no other assignment.
     */
    val templateName: String? = null
    var fallbackEnabled: Boolean = false
    var fallbackInfo: ResourceLoadOption? = null
}
