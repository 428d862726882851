/*
 * Supplies an ITTLynxDebug in which every switch returns false, so local debugging, devtools and
 * pushed templates stay off, and no template source (builtin, Gecko, URL cache, memory cache, CDN)
 * is banned.
 */
package com.bytedance.sdk.ttlynx.api.depend

import android.app.Activity
import com.bytedance.sdk.ttlynx.api.debug.IBarcodeCallback

class DefaultTTLynxDebug : ITTLynxDebug {
    override fun localDebugEnable(): Boolean {
        return false
    }

    override fun devtoolEnable(): Boolean {
        return false
    }

    override fun usePushInTemplate(): Boolean {
        return false
    }

    /**
     * Returns an empty path, which goes with usePushInTemplate returning false.
     */
    override fun getPushInTemplatePath(): String {
        return ""
    }

    override fun banBuiltinTemplate(): Boolean {
        return false
    }

    override fun banGeckoTemplate(): Boolean {
        return false
    }

    override fun banUrlCacheTemplate(): Boolean {
        return false
    }

    override fun banMemoryCacheTemplate(): Boolean {
        return false
    }

    override fun banCdnTemplate(): Boolean {
        return false
    }

    /**
     * Does nothing and never calls the callback.
     */
    override fun startBarCodeScan(context: Activity, callback: IBarcodeCallback) {
    }

}
