/*
 * Reports the installed version of the business plugin and checks plugins against a minimum
 * version. queryBizPluginVersion scans the plugin's version directories for the highest version
 * that is flagged in the plugin_meta_data preferences and whose APK exists. If it finds none, it
 * falls back to the plugin manager's configs, and any exception yields -1. A lazy property
 * computes the result once, so getCachedVersionCode and isBizPluginAtLeast never query again,
 * while getBizPluginVersion queries on every call.
 */
package com.alvabex.tv.aidl.cast

import android.content.Context
import com.bytedance.mira.Mira
import com.bytedance.mira.helper.PluginDirHelper
import com.bytedance.mira.plugin.PluginManager
import com.pluto.Pluto
import java.io.File

/**
 * 返回业务插件的版本，若获取失败则返回-1.
 */
fun getBizPluginVersion(): Int = queryBizPluginVersion()

/**
 * Whether the lelink plugin is at least [version]
 */
fun isLelinkPluginAtLeast(version: Int) = runCatching {
    // A missing plugin or any thrown exception counts as not meeting the version.
    val plugin = Mira.getPlugin("com.alvabex.tv.lelink")
    plugin != null && plugin.mVersionCode >= version
}.getOrDefault(false)


/**
 * 基于缓存的版本号判断，未安装或查询失败时版本号为-1
 */
fun isBizPluginAtLeast(version: Int): Boolean {
    val current = getCachedVersionCode()
    return current >= version
}


/**
 * 获取首次查询后缓存的版本号，之后不再重新查询
 */
fun getCachedVersionCode(): Int {
    return sBizPluginVersionCode
}

private fun queryBizPluginVersion(): Int = runCatching {
    val pluginSp = Pluto.getSharedPreferences(Mira.getAppContext(), "plugin_meta_data", Context.MODE_PRIVATE)
    val pluginVersionRootPath = PluginDirHelper.getDirPath("com.alvabex.tv.plugin")
    val versionDirs: Array<File> = File(pluginVersionRootPath).listFiles(VersionDirFilter)
    var tmpVersionCode = -1
    if (versionDirs.isNotEmpty()) {
        versionDirs.forEach { file ->
            val ver = file.name.split(Regex("-")).toTypedArray()[1].toInt()
            if (ver > tmpVersionCode) {
                val dexPruneTag = String.format("%s-%d", "com.alvabex.tv.plugin", ver)
                if (pluginSp.getBoolean(dexPruneTag, false)) {
                    val pluginApk = PluginDirHelper.getApkPath("com.alvabex.tv.plugin", ver)
                    if (File(pluginApk).exists()) {
                        tmpVersionCode = ver
                    }
                }
            }
        }
    }
    if (tmpVersionCode == -1) {
        //版本目录中没有可用版本时，从插件配置中读取
        PluginManager.getInstance().listPluginConfigs().forEach { plugin ->
            if ("com.alvabex.tv.plugin" == plugin.mPackageName) {
                // If several configs share the package name, the last one wins.
                tmpVersionCode = plugin.mVersionCode
            }
        }
    }
    tmpVersionCode
}.getOrDefault(-1)

private val sBizPluginVersionCode by lazy { getBizPluginVersion() }
