/*
 * Answers the resource loader's callback queries from the gecko on-disk layout. Channel existence
 * and the latest version come from ResLoadUtils, updates go through TTLynxDepend.geckoImpl, and
 * file paths are assembled from the offline directory, access key and channel.
 */
package com.alvabex.tv.plugin.lynx.util

import com.bytedance.geckox.utils.ResLoadUtils
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceCallback
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.UpdateCallback
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import java.io.File

class LynxResourceLoaderConfig : ResourceCallback {

  private var resourceLoaderService: IResourceLoaderService? = null

  override fun isChannelReady(rootDir: String, accessKey: String, channel: String): Boolean {
    return ResLoadUtils.checkExist(File(rootDir), accessKey, channel)
  }

  override fun updateChannels(config: ResourceLoaderConfig, channelList: MutableList<String>, listener: UpdateCallback?) {
    // Each channel gets its own update check with false as the second argument; a null geckoImpl
    // turns every call into a no-op.
    channelList.forEach {
      TTLynxDepend.geckoImpl?.checkUpdateChannel(it, false)
    }
  }

  override fun getOfflineFiles(offlineDir: String, accessKey: String): Map<String, String> {
    // Always empty, so no offline files are reported.
    return LinkedHashMap()
  }

  // Builds <offlineDir>/<accessKey>/<channel>/<latest version>/res<rest of the relative path>
  override fun resolveFilePath(offlineDir: String, accessKey: String, relativePath: String): String {
    val relPath = if (relativePath.startsWith("/")) relativePath.substring(1) else relativePath
    val root = if (offlineDir.endsWith("/")) offlineDir.substring(0, offlineDir.length - 1) else offlineDir
    // Example: offlineDir "/data/g/", accessKey "k" and relativePath "/ch/a/b.js" give relPath
    // "ch/a/b.js", channel "ch" and the path "/data/g/k/ch/<latest>/res/a/b.js".
    val channel = if (relPath.indexOf("/") > 0) {
      relPath.substring(0, relPath.indexOf("/"))
    } else {
      ""
    }
    return root + File.separator + accessKey + File.separator + channel + File.separator +
        ResLoadUtils.getLatestChannelVersion(File(root), accessKey, channel) + File.separator + "res" + relPath.substring(channel.length)
  }

  override fun setService(service: IResourceLoaderService?) {
    this.resourceLoaderService = service
  }
}
