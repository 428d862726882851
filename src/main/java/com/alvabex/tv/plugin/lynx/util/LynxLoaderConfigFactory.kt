/*
 * Assembles a ResourceLoaderConfig from LynxCommonParams values and the LynxDelegate cache prefix
 * list. It adds a GeckoConfig that uses LynxResourceLoaderConfig as its callback, plus a fresh
 * ResourceLoader2. Every call builds new instances.
 */
package com.alvabex.tv.plugin.lynx.util

import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig as x30_h
import com.alvabex.tv.plugin.lynx.init.LynxCommonParams
import com.alvabex.tv.plugin.lynx.loader.ResourceLoader2

object LynxLoaderConfigFactory {
  fun buildLoaderConfig(): x30_h {
    val geckoRootDir = LynxCommonParams.rootDir
    val cipherCode = LynxCommonParams.accessKey
    // Positional order is access key, then root directory.
    val geckoConfig = GeckoConfig(cipherCode, geckoRootDir, LynxResourceLoaderConfig())
    val host = LynxCommonParams.host
    val appId = LynxCommonParams.aid.toString()
    val cachePrefixList = LynxDelegate.getInst().cachePrefixList
    val appVersion = LynxCommonParams.appVersion
    val appDeviceId = LynxCommonParams.deviceId
    val resourceLoader2 = ResourceLoader2()
    // The channel bundle, preload list and task settings are left null.
    return x30_h(
        host,
        "CN",
        cachePrefixList,
        appId,
        appVersion,
        appDeviceId,
        geckoConfig,
        channelBundleConfig = null,
        resourceLoader = resourceLoader2,
        preloadV2List = null,
        taskConfig = null
    )
  }
}
