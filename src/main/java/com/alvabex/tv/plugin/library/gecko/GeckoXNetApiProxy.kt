package com.alvabex.tv.plugin.library.gecko

import com.bytedance.ttnet.utils.RetrofitUtils

/**
 * The Gecko net api used on Android 6.0 when the proxy fix is on: every call goes to the ttnet
 * service of the same host.
 */
class GeckoXNetApiProxy(host: String?) : GeckoXTtnetImpl.GeckoXNetApi by
    RetrofitUtils.createSsService(host, GeckoXTtnetImpl.GeckoXNetApi::class.java)
