package com.bytedance.android.live.saas.middleware.fresco

/**
 * Config for fresco.
 */
data class FrescoConfig(
    private var standalone: Boolean = true,
    private val isToBVersion: Boolean = false,
    private val nativeDir: String = ""
) {
    /**
     * True, use fresco in SaaS; false, use it in the host app which fresco is dependent by it.
     */
    fun getStandalone(): Boolean {
        // When false and the ToB flag is also false, the module creates an empty holder and Fresco
        // is not set up here.
        return standalone
    }
    fun getToBVersion(): Boolean {
        return isToBVersion
    }
}
