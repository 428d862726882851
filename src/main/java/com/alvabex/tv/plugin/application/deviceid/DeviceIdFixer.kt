/*
 * Checks the device-registration header held by the device register library and, when the device's
 * identifiers look unusable, writes an app_trait value into it and asks for the device info to be
 * updated. The companion's fix() calls DeviceIdFixerHelper.fixDid. fixDid reaches the header
 * through reflection and tests it with shouldFix against the blackTraits and blackMacs sets. It
 * may then register the shared DeviceConfigListener before submitting UpdateDeviceInfoTask.
 * reportDidException and reportMacAppTrait send analytics events, the first when identifiers are
 * blacklisted, the second with eight candidate app_trait strings built from the same identifiers.
 */
package com.alvabex.tv.plugin.application.deviceid

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.application.startup.ReflectionFields
import com.alvabex.tv.plugin.application.device.DeviceIdReader as DeviceIdProvider
import com.alvabex.tv.plugin.application.util.StringCompat as CompatStrings
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.account.DeviceInfo
import com.alvabex.tv.plugin.library.common.utility.IpAddressUtils
import com.alvabex.utility.JsonUtil
import com.pluto.Pluto
import com.ss.android.common.applog.AppLog
import com.ss.android.deviceregister.DeviceRegisterManager
import org.json.JSONObject

/**
 * Holds no state of its own; the work is in DeviceIdFixerHelper and the companion's fix entry
 * point.
 */
class DeviceIdFixer {
  /**
   * Reacts only to remote config updates and records, in the "applog_stats" preferences, that the
   * fix event was logged; the other two callbacks do nothing.
   */
  internal class DeviceConfigListener : DeviceRegisterManager.OnDeviceConfigUpdateListener {
    override fun onRemoteConfigUpdate(isDidChanged: Boolean, isFirstLoadRemoteConfig: Boolean) {
      // Preferences are null when AbsPluginApplication.getInst() returns null, and every later
      // step then does nothing through the ?. calls.
      val settings: SharedPreferences? = AbsPluginApplication.getInst()?.let { Pluto.getSharedPreferences(it, "applog_stats", Context.MODE_PRIVATE) }
      val edit = settings?.edit()
      // Comparing with == false makes a null settings skip the block. The stored flag limits the
      // event to once per preference store: the first callback logs it with
      // isFirstLoadRemoteConfig as a string, and later callbacks only rewrite last_config_time.
      if (settings?.getBoolean("is_already_fix_xsg_did", false) == false) {
        edit?.putBoolean("is_already_fix_xsg_did", true)
        AppLogCompat.onEventV3("app_trait_fix_xsgdid", "new_did", AppLog.getServerDeviceId(), "no_previous_did", "$isFirstLoadRemoteConfig")
      }
      // Written on every callback whether or not the event fired; apply() writes both edits
      // together without blocking.
      edit?.putLong("last_config_time", Long.MAX_VALUE)
      edit?.apply()
    }

    override fun onDeviceRegistrationInfoChanged(oldDeviceId: String?, newDeviceId: String?) {
    }

    override fun onDidLoadLocally(didLoadedLocally: Boolean) {
    }
  }

  /**
   * Holds the reflection-based fix, the two report events, the eight app_trait builders and the
   * blacklists they all share.
   */
  object DeviceIdFixerHelper {
    @JvmStatic
    fun fixDid() {
      try {
        // Each step of the reflection chain must succeed: the static sInstance of
        // DeviceRegisterManager, then its mRegisterService, then the header field whose class and
        // name depend on the build type. Any failure jumps to the catch below.
        val instance = ReflectionFields.findField(DeviceRegisterManager::class.java, "sInstance").get(null)
        val registerService = ReflectionFields.findField(DeviceRegisterManager::class.java, "mRegisterService").get(instance)
        val field = ReflectionFields.findField(Class.forName(registerServiceClassName), registerServiceFieldName)
        val header: Any? = field.get(registerService)
        // When shouldFix returns false, the header is left untouched and nothing is registered or
        // submitted.
        if (shouldFix(header)) {
          if (header is JSONObject) {
            // Only a JSONObject header gains app_trait, but any other header type is still written
            // back and still triggers the update.
            var ethMac = DeviceInfo.getEthMac()
            // Example: an ethMac of "02:00:00:00:00:00" is in blackMacs, so app_trait becomes
            // "xsg1840" followed directly by the client UDID, with no separator.
            if (TextUtils.isEmpty(ethMac) || blackMacs.contains(ethMac)) {
              ethMac = "xsg1840" + DeviceRegisterManager.getClientUDID()
            }
            header.put("app_trait", ethMac)
            AppLogCompat.onEventV3("app_trait", "did", AppLog.getServerDeviceId(), "didfix_position", "plugin", "is_334_version", "1", "trait", ethMac)
          }
          // Stores the same header reference back into the field it was read from.
          ReflectionFields.setFieldValue(field, registerService, header)
          // The listener is added only when mIsForbidHostDeviceRegister is enabled, and the same
          // configListener instance is passed on every call.
          if (PluginSettings.inst().mIsForbidHostDeviceRegister.enable()) {
            DeviceRegisterManager.addOnDeviceConfigUpdateListener(configListener)
          }
          // The update runs through ThreadPlus after the header has been changed, not on the
          // calling thread.
          ThreadPlus.submitRunnable(UpdateDeviceInfoTask)
        }
      }catch (e: java.lang.Exception){
        Logger.e("DidFix", "DidFix Exception", e)
      }
    }
    /**
     * A single shared Runnable that only asks DeviceRegisterManager to update device info.
     */
    object UpdateDeviceInfoTask : Runnable {
      override fun run() {
        DeviceRegisterManager.updateDeviceInfo()
      }
    }

    /**
     * Returns true when mForeceRefreshDid is enabled. Otherwise it needs a bad MAC (empty, null or
     * in blackMacs) together with a blacklisted Build.SERIAL or open UDID. For example, header
     * "mc" of "" plus a serial of "unknown" gives true, while a valid "mc" gives false whatever
     * the serial. A non-JSONObject header falls back to NetworkUtils' MAC.
     */
    @JvmStatic
    private fun shouldFix(header: Any?): Boolean {
      val macAddress = when(header){
        is JSONObject -> {
          header.optString("mc")
        }
        else -> {
          NetworkUtils.getMacAddress(AbsPluginApplication.getInst())
        }
      }
      if(PluginSettings.inst().mForeceRefreshDid.enable()){
        return true
      }
      // A null open UDID becomes "", which blackTraits contains, so a missing open UDID counts as
      // blacklisted.
      val openUdid = DeviceRegisterManager.getOpenUdId() ?: ""
      if(!isNotBlacklisted(macAddress) &&  (blackTraits.contains(Build.SERIAL) || blackTraits.contains(openUdid))){
        return true
      }
      return false
    }

    /**
     * False for null, empty or any blackMacs entry. Only blackMacs is consulted, never
     * blackTraits.
     */
    private fun isNotBlacklisted(traitString: String?): Boolean {
      return !(TextUtils.isEmpty(traitString) || blackMacs.contains(traitString))
    }


    /**
     * Fires when both wired and wireless MACs are bad, or when the serial or open UDID is
     * blacklisted. Unlike shouldFix, a bad serial alone is enough here.
     */
    @JvmStatic
    fun reportDidException() {
      val wireMac = DeviceInfo.getEthMac() ?: ""
      val wirelessMac = NetworkUtils.getMacAddress(AbsPluginApplication.getInst()) ?: ""
      val openUdid = DeviceRegisterManager.getOpenUdId() ?: ""

      if ((!isNotBlacklisted(wireMac) && !isNotBlacklisted(wirelessMac)) || blackTraits.contains(Build.SERIAL) || blackTraits.contains(openUdid)) {
        // Both MACs are sent Base64-encoded without line breaks, and null MACs were already turned
        // into "" above.
        val encodedMc = CompatStrings.newString(Base64.encode(wirelessMac.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
        val encodedLmc = CompatStrings.newString(Base64.encode(wireMac.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
        val params = JsonUtil.buildJsonObject("user_id", AppLog.getUserId(), "device_id", AppLog.getServerDeviceId(), "mc", encodedMc, "lmc", encodedLmc, "android_id", openUdid, "build_serial", Build.SERIAL, "model", Build.MODEL)
        AppLogCompat.onEventV3("tv_did_info_exceptin", params)
      }
    }

    // Reports every candidate app_trait composition together with the raw identifiers they are built from
    @JvmStatic
    fun reportMacAppTrait() {
      val params = JsonUtil.buildJsonObject("app_trait_strategy1", buildStrategy1(),
              "app_trait_strategy2", buildStrategy2(),
              "app_trait_strategy3", buildStrategy3(),
              "app_trait_strategy4", buildStrategy4(),
              "app_trait_strategy5", buildStrategy5(),
              "app_trait_strategy6", buildStrategy6(),
              "app_trait_strategy7", buildStrategy7(),
              "app_trait_strategy8", buildStrategy8(),
              "link_local_ipv6", IpAddressUtils.getWlanIpv6(),
              "androidid", DeviceRegisterManager.getOpenUdId() ?: "",
              "android_id_own", DeviceInfo.getAndroidId() ?: "",
              "external_storage_did", DeviceIdProvider.getDeviceId() ?: "",
              "buildserial", DeviceInfo.getSerialNumber(), "build_serial_reflection", DeviceInfo.getSerialNumberByReflection())
      // Each of the five MAC sources below is Base64-encoded the same way, or sent as "" when
      // empty or null. fillJsonObject then adds them to the params built above before the event is
      // sent.
      val wm_eth0address = DeviceInfo.readEth0MacFromFile()
      val eth0ReadMacBase64 = if (!TextUtils.isEmpty(wm_eth0address)) {
        CompatStrings.newString(Base64.encode(wm_eth0address.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
      } else {
        ""
      }
      val wm_networkinterface = DeviceInfo.getEth0InterfaceMac()
      val eth0InterfaceMacBase64 = if(!TextUtils.isEmpty(wm_networkinterface)){
        CompatStrings.newString(Base64.encode(wm_networkinterface.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
      }else{
        ""
      }
      val wlm_wifimanager = DeviceInfo.getWifiMacAddress(AbsPluginApplication.getInst())
      val wifiMacAddressBase64 = if(!TextUtils.isEmpty(wlm_wifimanager)){
        CompatStrings.newString(Base64.encode(wlm_wifimanager.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
      }else{
        ""
      }
      val wlm_wlan0address = DeviceInfo.getWlanMac()
      val wlanMacBase64 = if(!TextUtils.isEmpty(wlm_wlan0address)){
        CompatStrings.newString(Base64.encode(wlm_wlan0address.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
      }else{
        ""
      }
      val wlm_networkinterface = DeviceInfo.getWlanInterfaceMac()
      val wlanInterfaceMacBase64 = if(!TextUtils.isEmpty(wlm_networkinterface)){
        CompatStrings.newString(Base64.encode(wlm_networkinterface.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
      }else{
        ""
      }
      JsonUtil.fillJsonObject(params, "wm_eth0address", eth0ReadMacBase64, "wm_networkinterface", eth0InterfaceMacBase64,
              "wlm_wifimanager", wifiMacAddressBase64, "wlm_wlan0address", wlanMacBase64,
              "wlm_networkinterface", wlanInterfaceMacBase64)
      AppLogCompat.onEventV3("tv_mac_apptrait_monitor", params)
    }

    /**
     * Every strategy starts with "xsg1840" and joins its parts with "-". Strategies 1 and 2 omit
     * the model. The secondary MAC is limited to SDK P or lower in 1, 2, 3, 6 and 8. The serial
     * appears in 2, 3, 4, 7 and 8, and the link-local IP in 5 to 8.
     */
    private fun buildStrategy1() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        appendSecondaryMac(appTrait)
      }
      return appTrait.toString()
    }

    private fun buildStrategy2() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        appendSecondaryMac(appTrait)
      }
      appendSerial(appTrait)
      return appTrait.toString()
    }

    /**
     * Example: model "X1", open UDID "abc", a blacklisted ethMac, SDK above P and serial "unknown"
     * give "xsg1840-X1-abc".
     */
    private fun buildStrategy3() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appTrait.append("-")
      appTrait.append(Build.MODEL)
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        appendSecondaryMac(appTrait)
      }
      appendSerial(appTrait)
      return appTrait.toString()
    }

    private fun buildStrategy4() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appTrait.append("-")
      appTrait.append(Build.MODEL)
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      appendSecondaryMac(appTrait)
      appendSerial(appTrait)
      return appTrait.toString()
    }

    private fun buildStrategy5() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appTrait.append("-")
      appTrait.append(Build.MODEL)
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      appendSecondaryMac(appTrait)
      appendLinkLocalIp(appTrait)
      return appTrait.toString()
    }

    private fun buildStrategy6() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appTrait.append("-")
      appTrait.append(Build.MODEL)
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        appendSecondaryMac(appTrait)
      }
      appendLinkLocalIp(appTrait)
      return appTrait.toString()
    }

    private fun buildStrategy7() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appTrait.append("-")
      appTrait.append(Build.MODEL)
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      appendSecondaryMac(appTrait)
      appendSerial(appTrait)
      appendLinkLocalIp(appTrait)
      return appTrait.toString()
    }

    private fun buildStrategy8() : String{
      val appTrait = StringBuilder("")
      appTrait.append("xsg1840")
      appTrait.append("-")
      appTrait.append(Build.MODEL)
      appendOpenUdId(appTrait)
      appendInterfaceMac(appTrait)
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        appendSecondaryMac(appTrait)
      }
      appendSerial(appTrait)
      appendLinkLocalIp(appTrait)
      return appTrait.toString()
    }

    /**
     * Each append helper adds "-" and its value only when the value passes its check, and does
     * nothing on a null builder.
     */
    private fun appendOpenUdId(builder: StringBuilder?){
      val openUdId = DeviceRegisterManager.getOpenUdId() ?: ""
      if(!blackTraits.contains(openUdId)){
        builder?.append("-")
        builder?.append(openUdId)
      }
    }

    /**
     * Unlike the open UDID and serial helpers, the MAC helpers check blackMacs through
     * isNotBlacklisted, so null and empty MACs are also skipped.
     */
    private fun appendInterfaceMac(builder: StringBuilder?){
      val ethMac = DeviceInfo.getEthMac() ?: ""
      if(isNotBlacklisted(ethMac)){
        builder?.append("-")
        builder?.append(ethMac)
      }
    }

    private fun appendSecondaryMac(builder: StringBuilder?){
      val deviceMacAddress = DeviceInfo.getDeviceMacAddress() ?: ""
      if(isNotBlacklisted(deviceMacAddress)){
        builder?.append("-")
        builder?.append(deviceMacAddress)
      }
    }

    private fun appendSerial(builder: StringBuilder?){
      val buildSerial = Build.SERIAL
      if(!blackTraits.contains(buildSerial)){
        builder?.append("-")
        builder?.append(buildSerial)
      }
    }

    /**
     * Skipped only when the IPv6 address is null or empty; no blacklist applies.
     */
    private fun appendLinkLocalIp(builder: StringBuilder?){
      val localIp = IpAddressUtils.getWlanIpv6()
      if(!TextUtils.isEmpty(localIp)){
        builder?.append("-")
        builder?.append(localIp)
      }
    }

    /**
     * Built once, when DeviceIdFixerHelper is first used: the fixed entries plus mBlackTraitSet.
     * Later changes to that setting are not picked up. The "" entry makes empty serials and open
     * UDIDs count as blacklisted.
     */
    @JvmStatic
    val blackTraits: HashSet<String> = hashSetOf("1234567890", "unknown", "01234567890ABCDEF", "").apply {
        addAll(PluginSettings.inst().mBlackTraitSet.get())
      }

    /**
     * Same once-only initialisation as blackTraits, extended with mErrorMacBlackSet.
     */
    @JvmStatic
    val blackMacs: HashSet<String> = hashSetOf("02:00:00:00:00:00", "00:00:00:00:00:00", "").apply {
      addAll(PluginSettings.inst().mErrorMacBlackSet.get())
    }

    /**
     * Chosen by DebugUtils.isBuildDebug(), together with registerServiceFieldName. If either name
     * fails to resolve, fixDid's reflection throws and the exception is logged.
     */
    @JvmStatic
    val registerServiceClassName: String =
      if(DebugUtils.isBuildDebug()){
        "com.ss.android.deviceregister.core.RegisterServiceController"
      }else{
        "com.ss.android.deviceregister.b.d"
      }

    @JvmStatic
    val registerServiceFieldName: String =
      if(DebugUtils.isBuildDebug()){
        "mHeader"
      }else{
        "l"
      }
  }

  /**
   * Holds the single listener instance and the public entry point.
   */
  companion object{
    private val configListener: DeviceIdFixer.DeviceConfigListener = DeviceConfigListener()

    /**
     * Runs the whole check and fix synchronously, apart from the update task it may submit.
     */
    @JvmStatic
    fun fix() {
      DeviceIdFixerHelper.fixDid()
    }

  }
}
