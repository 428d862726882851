/*
 * Groups the settings for a load task: a timeout of 1000, no retries and the loaders on by
 * default, with an empty access key from the no-argument constructor.
 */
package com.alvabex.tv.plugin.lynx.keep.option

open class ProxyTaskConfig (accessKey: String) {
    var loadTimeOut: Long = 1000
    var loadRetryTimes = 0
    var useGeckoLoader = true
    var useAssetsLoader = true
    var enableNegotiation = false
    var useCdnLoader = true
    var resTag: String = ""
    var disableDefaultLoader: Boolean = false
    var dynamic: Int? = null
    var accessKey = accessKey

    constructor() : this("")

}
