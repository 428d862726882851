/*
 * Collects device, app, user and environment values into one map for Lynx views. Most values are
 * read fresh from LynxDelegate on every access. The access key and root directory are cached once
 * the delegate returns a non-empty value. buildCommonParams puts everything into an
 * insertion-ordered map and nests a user_info map inside it, which has entries only for a
 * logged-in user.
 */
package com.alvabex.tv.plugin.lynx.init

import android.os.Build
import android.text.TextUtils
import com.bytedance.common.utility.UIUtils
import com.bytedance.geckox.net.INetWork
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.lynx.util.LynxDelegate
import com.alvabex.tv.plugin.lynx.util.LynxDeviceUtil
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.lynx.tasm.LynxEnv
import com.ss.ttm.utils.MemoryInfo
import java.util.LinkedHashMap

/*
This class is responsible for generating common parameters for lynx view.
 */
object LynxCommonParams {
  /**
   * Set only when LynxDelegate returns a non-empty key. A null or empty result is not kept, so the
   * next read asks the delegate again.
   */
  private var accessKeyCache: String? = null

  val accessKey: String
    get() {
      if (TextUtils.isEmpty(accessKeyCache)) {
        accessKeyCache = LynxDelegate.getInst().accessKey()
      }
      // Falls back to an empty string when the delegate gave null, so this getter never returns
      // null.
      return accessKeyCache ?: ""
    }
  val appName: String
    get() = LynxDelegate.getInst().appName()
  val aid: Long
    get() = LynxDelegate.getInst().aid()
  val deviceId: String
    get() = LynxDelegate.getInst().deviceId()
  val appVersion: String
    get() = LynxDelegate.getInst().appVersion()
  val versionCode: Int
    get() = LynxDelegate.getInst().versionCode()
  val host: String
    get() = LynxDelegate.getInst().host()
  val region: String
    get() = LynxDelegate.getInst().region()
  /**
   * Cached the same way as accessKeyCache: empty results are re-fetched on the next read.
   */
  private var rootDirCache: String? = null
  val rootDir: String
    get() {
      if (TextUtils.isEmpty(rootDirCache)) {
        rootDirCache = LynxDelegate.getInst().rootDir()
      }
      return rootDirCache ?: ""
    }
  val netStack: INetWork
    get() = LynxDelegate.getInst().netStack()

  fun buildCommonParams(): Map<String, Any?> {
    // LinkedHashMap keeps keys in the order they are written below, so the returned map iterates
    // in that order.
    val templateData: MutableMap<String, Any?> = LinkedHashMap()
    templateData["deviceId"] = deviceId
    templateData["aid"] = aid
    templateData["appVersion"] = appVersion
    templateData["device_model"] = Build.MODEL
    templateData["device_brand"] = Build.BRAND
    templateData["osVersion"] = Build.VERSION.SDK_INT;
    templateData["update_version_code"] = HostApplicationUtils.getUpdateVersionCode()
    templateData["os"] = "Android"
    // Width and height pass through UIUtils.px2dip with the application context. The display
    // density itself is reported separately as devicePixelRatio further down.
    templateData["screenWidth"] = UIUtils.px2dip(HostApplicationUtils.getApplication(), UIUtils.getScreenWidth(HostApplicationUtils.getApplication()).toFloat())
    templateData["screenHeight"] = UIUtils.px2dip(HostApplicationUtils.getApplication(), UIUtils.getScreenHeight(HostApplicationUtils.getApplication()).toFloat())
    val inst = LynxEnv.inst()
    templateData["lynxSdkVersion"] = inst.getLynxVersion()
    templateData["channel"] = LynxDelegate.getInst().getChannel()
    templateData["plugin_version_code"] = LynxDelegate.getInst().pluginVersionCode()
    templateData["tv_lynx_plugin_version"] = LynxDelegate.getInst().pluginVersion()
    templateData["play_param"] = LynxDelegate.getInst().playParams
    val userInfo: MutableMap<String, Any> = LinkedHashMap()

    // For a logged-out user, user_info is still added, as an empty map rather than null.
    if (LynxDelegate.getInst().isLogin()) {
      userInfo["user_name"] = LynxDelegate.getInst().userName()
      userInfo["user_avatar"] = LynxDelegate.getInst().avatarUrl()
      userInfo["user_id"] = LynxDelegate.getInst().userId() // 数字型
      userInfo["userID"] = LynxDelegate.getInst().userId().toString() // String 型
    }
    templateData["user_info"] = userInfo
    templateData["appName"] = appName
    templateData["version_code"] = versionCode
    templateData["is_low_device"] = LynxDelegate.getInst().isLowDevice()
    templateData["is_close_auto_play"] = LynxDelegate.getInst().isCloseAutoPlay()
    val cpuCount = LynxDeviceUtil.getCpuCount()
    templateData["cpu_count"] = cpuCount
    val totalMemory = LynxDeviceUtil.getTotalMemory(HostApplicationUtils.getApplication())
    templateData["total_memory"] = totalMemory

    val availMemory = MemoryInfo.getAvailMemory(HostApplicationUtils.getApplication())
    templateData["avail_memory"] = availMemory
    val controlSettings = LynxDelegate.getInst().lynxControlSetting
    templateData["lynx_control_settings"] = controlSettings
    // ppe_env and boe_env both take XGBoeProxyHelper.getEnv() but under different switches. Each
    // is an empty string when its switch is off, and both hold the same value when both switches
    // are on.
    val ppeEnv = if (XGBoeProxyHelper.isUsePPE()) XGBoeProxyHelper.getEnv() else ""
    templateData["ppe_env"] = ppeEnv
    val boeEnv = if (XGBoeProxyHelper.isEnabled()) XGBoeProxyHelper.getEnv() else ""
    templateData["boe_env"] = boeEnv
    templateData["devicePixelRatio"] = HostApplicationUtils.getApplication().resources.displayMetrics.density
    templateData["hide_qr_code"] = ChannelUtils.isQrCodeHidden()
    templateData["host_api"] = TvConstants.getApi()
    templateData["package_type"] = ChannelUtils.getPackageType()

    // A/B 实验相关数据
    templateData["ab_version"] = HostApplicationUtils.getAbVersion()

    // Exposed as a read-only Map type, although the object behind it is the mutable LinkedHashMap
    // built above.
    return templateData
  }
}
