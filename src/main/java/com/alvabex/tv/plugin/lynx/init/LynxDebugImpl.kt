/*
 * Answers TTLynx debug queries by forwarding each ban and enable switch to LynxDebugConfig. The
 * push-in template path is a fixed string, and barcode scanning does nothing.
 */
package com.alvabex.tv.plugin.lynx.init

import android.app.Activity
import com.bytedance.sdk.ttlynx.api.debug.IBarcodeCallback
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxDebug
import com.alvabex.tv.plugin.lynx.debug.LynxDebugConfig

/**
 * Debug switches for TTLynx, read from LynxDebugConfig.
 */
class LynxDebugImpl : ITTLynxDebug {

  // 关闭内置 bundle 加载能力
  override fun banBuiltinTemplate(): Boolean {
    return LynxDebugConfig.isBanLocalEnabled()
  }

  override fun banGeckoTemplate(): Boolean {
    // 关闭 Gecko 模板加载能力
    return LynxDebugConfig.isBanGeckoEnabled()
  }

  override fun banCdnTemplate(): Boolean {
    // 关闭 Cdn 模板加载能力
    return LynxDebugConfig.isBanCdnEnabled()
  }

  // 关闭 bundle 缓存加载能力
  override fun banUrlCacheTemplate(): Boolean {
    // Reads the same memory switch as banMemoryCacheTemplate, so the URL-cache and memory-cache
    // bans always turn on and off together.
    return LynxDebugConfig.isBanMemoryEnabled()
  }

  override fun banMemoryCacheTemplate(): Boolean {
    return LynxDebugConfig.isBanMemoryEnabled()
  }

  override fun devtoolEnable(): Boolean {
    // 是否开启调试能力
    return LynxDebugConfig.isDevtoolEnabled()
  }

  override fun localDebugEnable(): Boolean {
    // 是否开启本地调试能力
    return LynxDebugConfig.isLocalDebugEnabled()
  }

  override fun usePushInTemplate(): Boolean {
    // 直接使用 push 进去的 lynx 模版
    return LynxDebugConfig.isLocalPushEnabled()
  }

  override fun getPushInTemplatePath(): String {
    // Returned whether or not usePushInTemplate is on, and the file's existence is not checked
    // here.
    return "/sdcard/Android/data/com.alvabex.android.tv.wasu/files/template.js"
  }

  /**
   * Empty body, so the callback is never invoked.
   */
  override fun startBarCodeScan(context: Activity, callback: IBarcodeCallback) {
  }
}
