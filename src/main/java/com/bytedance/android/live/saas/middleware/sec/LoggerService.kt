package com.bytedance.android.live.saas.middleware.sec

data class LoggerService(
    val impl: LoggerServiceKey? = null,
    val standalone: Boolean = false,
    val isToBVersion: Boolean = false,
    val id: String = "",
) {

    override fun toString(): String {
        return "SecConfig(impl=$impl, standalone=$standalone, isToBVersion=$isToBVersion, id=$id)"
    }
}
