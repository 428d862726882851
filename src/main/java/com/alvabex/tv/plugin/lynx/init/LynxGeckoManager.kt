/*
 * Manages Lynx template offline packages through GeckoX. It resolves local package paths, versions
 * and streams under the root directory and access key taken from LynxCommonParams. Update checks
 * from checkUpdate and checkUpdateChannel all go through checkChannels. That method throttles
 * non-user checks per channel to once an hour, then sends one multi-channel request keyed by the
 * access key through a lazily obtained GeckoClient. Download and activation results come back
 * through the inner UpdateListener, which forwards them to the single registered
 * ITTLynxGeckoListener.
 */
package com.alvabex.tv.plugin.lynx.init

import android.text.TextUtils
import com.bytedance.falconx.loader.GeckoResLoader
import com.bytedance.geckox.GeckoClient
import com.bytedance.geckox.GeckoConfig
import com.bytedance.geckox.listener.GeckoUpdateListener
import com.bytedance.geckox.model.CheckRequestBodyModel
import com.bytedance.geckox.model.UpdatePackage
import com.bytedance.geckox.utils.ResLoadUtils
import com.bytedance.android.standard.tools.logger.Logger2
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGecko
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGeckoListener
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.lynx.util.LynxDelegate
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * 通过 GeckoX 管理 Lynx 模板离线包
 */
internal class LynxGeckoManager : ITTLynxGecko {
  companion object

  /**
   * Kept after the first successful getGeckoClient and reused afterwards. It stays null while
   * required inputs are missing, so later calls retry creation.
   */
  private var geckoClient: GeckoClient? = null
  /**
   * Only one listener is held, and a later addGeckoListener replaces the earlier one.
   */
  private var listener: ITTLynxGeckoListener? = null
  /**
   * Maps each channel to the millisecond time it was last queued for a check. ConcurrentHashMap
   * allows reads and writes from different threads without external locking.
   */
  private val channelCheckTimes = ConcurrentHashMap<String, Long>()
  private val updateListener: UpdateListener = UpdateListener()

  override fun useGeckoX(): Boolean {
    return true
  }

  override fun addGeckoListener(listener: ITTLynxGeckoListener) {
    this.listener = listener
  }

  override fun checkUpdate(needCallback: Boolean) {
    // needCallback is passed on as fromUser, so true bypasses the one-hour throttle for every
    // channel.
    checkChannels(TemplateManager.getAllChannels(), needCallback)
  }

  /**
   * 下载channel
   */
  override fun checkUpdateChannel(channel: String, needCallback: Boolean) {
    checkChannel(channel, needCallback)
  }

  override val geckoRootDir: String
    get() = LynxCommonParams.rootDir

  override fun getGeckoXAccessKey(): String {
    return LynxCommonParams.accessKey
  }

  override fun isPackageActivate(channel: String): Boolean {
    return ResLoadUtils.checkExist(File(geckoRootDir), getGeckoXAccessKey(), channel)
  }

  override fun getFilePathWithChannel(channel: String, fileName: String): String {
    return ResLoadUtils.getChannelPath(File(geckoRootDir), getGeckoXAccessKey(), channel) + "/" + fileName
  }

  override fun getInputStream(relativePath: String): InputStream? {
    try {
      // A new GeckoResLoader is built on each call. IOException and RuntimeException are logged
      // and turn into a null return.
      return GeckoResLoader(HostApplicationUtils.getApplication(), getGeckoXAccessKey(), File(geckoRootDir)).getInputStream(relativePath)
    } catch (e: IOException) {
      Logger2.logStackTrace(e)
    } catch (e: RuntimeException) {
      Logger2.logStackTrace(e)
    }
    return null
  }

  // 假数据
  override fun getActivateChannels(): MutableMap<String, String> {
    return mutableMapOf()
  }

  /**
   * 获取 channel 的 version
   */
  override fun getChannelVersion(channel: String): Int {
    // Returns -1 when no local version is found for the channel.
    return ResLoadUtils.getLatestChannelVersion(File(geckoRootDir), getGeckoXAccessKey(), channel)?.toInt() ?: -1
  }

  override fun getPrefetchChannels(): MutableList<String> {
    return LynxDelegate.getInst().getPrefetchChannels() ?: mutableListOf()
  }

  private fun checkChannel(channel: String?, fromUser: Boolean) {
    // A null or empty channel is dropped without sending any request.
    if (!channel.isNullOrEmpty()) {
      val channelList: List<String> = listOf(channel)
      checkChannels(channelList, fromUser)
    }
  }

  private fun checkChannels(channels: List<String>?, fromUser: Boolean) {
    val targetChannels: MutableList<CheckRequestBodyModel.TargetChannel> = mutableListOf()
    if (channels.isNullOrEmpty()) {
      return
    }
    for (channel in channels) {
      if (!fromUser) {
        val currentTime = System.currentTimeMillis()
        val lastCheckTime = channelCheckTimes[channel] ?: 0L
        // Example: a channel last queued 3,540,000 ms ago gives 3,540,000 ≤ 3,600,000 and is
        // skipped. A channel never checked reads 0 and always passes.
        if (currentTime - lastCheckTime <= 1 * 60 * 60 * 1000L) { // 与上次的间隔小于1小时，本次跳过
          continue
        }
      }

      targetChannels.add(CheckRequestBodyModel.TargetChannel(channel))
      // The time is recorded when the channel is queued, before any response. So even a request
      // that is never sent or fails starts the one-hour wait for non-user checks.
      channelCheckTimes[channel] = System.currentTimeMillis()
    }
    if (targetChannels.isEmpty()) {
      return
    }
    val params: MutableMap<String, MutableList<CheckRequestBodyModel.TargetChannel>> = mutableMapOf()
    params[getGeckoXAccessKey()] = targetChannels
    val geckoClient: GeckoClient? = getGeckoClient()
    // When no client is available, nothing is sent.
    geckoClient?.checkUpdateMulti(params, updateListener)
  }

  @JvmName("obtainGeckoClient")
  private fun getGeckoClient(): GeckoClient? {
    // While Gecko is disabled, null is returned even if a client was created earlier.
    if (!LynxDelegate.getInst().isGeckoEnabled) {
      return null
    }
    if (geckoClient != null) {
      return geckoClient
    }
    // 宿主能力注入
    geckoClient = LynxDelegate.getInst().createGeckoClient()
    if (geckoClient != null) {
      return geckoClient
    }
    val rootStr = geckoRootDir
    if (TextUtils.isEmpty(rootStr)) {
      return null
    }
    val rootFile = File(rootStr)
    if (!rootFile.exists()) {
      rootFile.mkdirs()
    }
    val deviceId = LynxCommonParams.deviceId
    // An empty device ID stops creation and leaves geckoClient null, so the next call tries again.
    if (TextUtils.isEmpty(deviceId)) {
      return null
    }
    geckoClient = GeckoClient.create(
      GeckoConfig.Builder(HostApplicationUtils.getApplication())
        .resRootDir(rootFile)
        .accessKey(getGeckoXAccessKey())
        .allLocalAccessKeys(getGeckoXAccessKey())
        .appVersion(LynxCommonParams.appVersion)
        .deviceId(deviceId)
        .netStack(LynxCommonParams.netStack)
        .host(LynxCommonParams.host)
        .appId(LynxCommonParams.aid)
        .region(LynxCommonParams.region)
        .build())

    return geckoClient
  }

  /**
   * As an inner class, it reads the current listener field when each callback fires. A listener
   * set after a request started still receives that request's results.
   */
  private inner class UpdateListener : GeckoUpdateListener() {
    // 下载失败时回调
    override fun onDownloadFail(pack: UpdatePackage?, e: Throwable?) {
      super.onDownloadFail(pack, e)
      listener?.notifyUpdateFailed(pack?.channel)
    }

    // 解压激活失败时回调
    override fun onActivateFail(pack: UpdatePackage?, e: Throwable?) {
      super.onActivateFail(pack, e)
      listener?.notifyUpdateFailed(pack?.channel)
    }

    // 解压激活成功时回调
    override fun onActivateSuccess(pack: UpdatePackage?) {
      super.onActivateSuccess(pack)
      listener?.notifyActivateSuccess(pack?.channel)
    }
  }
}
