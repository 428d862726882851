/*
 * Carries a resource url plus cache, bid and task settings for one proxy load.
 */
package com.alvabex.tv.plugin.lynx.keep.option

class ProxyResourceLoaderOption constructor(url: String) : ProxyBaseTemplateOption() {
    var url: String = url
    var useCacheTemplate = false
    var bid: String? = null
    var taskConfig: ProxyTaskConfig? = null
}
