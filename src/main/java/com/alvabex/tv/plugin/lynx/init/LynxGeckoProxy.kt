/*
 * Implements ITTLynxGecko by forwarding every call unchanged to a private LynxGeckoManager. This
 * lets a public class serve the internal manager's behaviour.
 */
package com.alvabex.tv.plugin.lynx.init

import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGecko
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGeckoListener
import java.io.InputStream

class LynxGeckoProxy: ITTLynxGecko {
  /**
   * Each proxy creates its own manager, so listener, cached client and throttle times are not
   * shared between proxy instances.
   */
  private val manager: LynxGeckoManager = LynxGeckoManager()

  override fun useGeckoX(): Boolean {
    return manager.useGeckoX()
  }

  override fun addGeckoListener(listener: ITTLynxGeckoListener) {
    manager.addGeckoListener(listener)
  }

  override fun checkUpdate(needCallback: Boolean) {
    manager.checkUpdate(needCallback)
  }

  override fun checkUpdateChannel(channel: String, needCallback: Boolean) {
    manager.checkUpdateChannel(channel, needCallback)
  }

  override val geckoRootDir: String
    get() = manager.geckoRootDir

  override fun getGeckoXAccessKey(): String {
    return manager.getGeckoXAccessKey()
  }

  override fun isPackageActivate(channel: String): Boolean {
    return manager.isPackageActivate(channel)
  }

  override fun getInputStream(relativePath: String): InputStream? {
    return manager.getInputStream(relativePath)
  }

  override fun getFilePathWithChannel(channel: String, fileName: String): String {
    return manager.getFilePathWithChannel(channel, fileName)
  }

  override fun getActivateChannels(): MutableMap<String, String> {
    return manager.getActivateChannels()
  }

  override fun getChannelVersion(channel: String): Int {
    return manager.getChannelVersion(channel)
  }

  override fun getPrefetchChannels(): MutableList<String> {
    return manager.getPrefetchChannels()
  }
}
