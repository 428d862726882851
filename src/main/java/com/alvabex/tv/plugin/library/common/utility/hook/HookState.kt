package com.alvabex.tv.plugin.library.common.utility.hook

/**
 * Whether the operator sign-in hook is in force: set while an operator authorisation runs and
 * cleared when it ends.
 */
object HookState {
    @JvmStatic
    @Volatile
    var active: Boolean = false
}
