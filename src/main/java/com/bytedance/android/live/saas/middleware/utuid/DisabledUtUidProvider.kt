package com.bytedance.android.live.saas.middleware.utuid

/**
 * The ut/uid provider when ut/uid registration is off: never ready, no ids.
 */
object DisabledUtUidProvider : UtUidProvider {
    override fun isReady(): Boolean = false

    override fun getSecUt(): String = ""

    override fun getSecUid(): String = ""

    override fun getSalt(): String = ""
}
