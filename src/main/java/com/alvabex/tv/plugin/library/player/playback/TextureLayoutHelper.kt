/*
 * Keeps a global texture-layout switch and copies it onto stream or episode business models as 1
 * or 0. applyTextureLayout writes the stored switch. updateEpisodeTextureLayout instead writes
 * whether the player is currently playing on the given view, unless the channel is excluded. Both
 * return without change when either argument is null.
 */
package com.alvabex.tv.plugin.library.player.playback

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider
import com.ss.android.videoshop.mediaview.SimpleMediaView

object TextureLayoutHelper {

var textureLayoutEnabled = false
    /**
     * The accessors are renamed for the JVM so they do not clash with the explicit
     * getTextureLayoutEnabled and setTextureLayoutEnabled methods.
     */
    @JvmName("textureLayoutEnabledValue") get
    @JvmName("textureLayoutEnabledValue") set

@JvmStatic fun setTextureLayoutEnabled(enabled: Boolean) {
    textureLayoutEnabled = enabled
}

@JvmStatic fun getTextureLayoutEnabled(): Boolean {
    return textureLayoutEnabled
}

@JvmStatic fun applyTextureLayout(streamBean: StreamBean?, simpleMediaView: SimpleMediaView?) {
    streamBean ?: return
    // The view must be non-null even though only the switch is written.
    simpleMediaView ?: return
    streamBean.businessModel.textureLayout = if (textureLayoutEnabled) 1 else 0
}

@JvmStatic fun updateEpisodeTextureLayout(
    episode: Episode?,
    inExcludeChannel: Boolean,
    itemView: SimpleMediaView?
) {
    episode ?: return
    itemView ?: return
    // In excluded channels the episode keeps its existing textureLayout.
    if (!inExcludeChannel) {
        episode.businessModel.textureLayout = if (PluginServiceLocator.obtainService(PlayerProvider::class.java).getPlayerCommands().isPlayingOn(itemView)) 1 else 0
    }
}
}
