package com.bytedance.android.live.saas.middleware.sec

data class LoggerService(
    val impl: LoggerServiceKey? = null,
    val standalone: Boolean = false,
    val isToBVersion: Boolean = false,
    val id: String = "",
) {

    // Set once the builder has taken the config in; it is not part of equals or copy.
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    fun initialize() {
        initialized = true
    }

    override fun toString(): String {
        return "SecConfig(impl=$impl, standalone=$standalone, isToBVersion=$isToBVersion, id=$id)"
    }
}
