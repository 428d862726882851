package com.bytedance.android.live.saas.middleware.utuid

/**
 * The ut/uid pair registered for this device, once it is ready.
 */
interface UtUidProvider {
    fun isReady(): Boolean

    fun getSecUt(): String

    fun getSecUid(): String

    fun getSalt(): String
}
