package com.alvabex.tv.plugin.app.framework.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 应用级 Scope 实现，无绑定生命周期
 *
 * @see CoroutineScope
 */
val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
