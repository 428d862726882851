// Stand-in for the host app's plug-in utilities: registers listeners on the stand-in's plug-in record.
@file:JvmName("PluginUtilsKt")

package com.alvabex.hostcommon.proxy.utils

import com.bytedance.mira.plugin.PluginManager

fun registerPluginListener(packageName: String, listener: PluginListener) {
    PluginManager.getInstance().registerListener(packageName, listener)
}
