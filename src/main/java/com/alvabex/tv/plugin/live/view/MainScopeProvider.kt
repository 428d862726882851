/*
 * Each invocation builds a new MainScope; scopes are not shared between callers.
 */
package com.alvabex.tv.plugin.live.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

internal object MainScopeProvider: () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        return MainScope()
    }
}
