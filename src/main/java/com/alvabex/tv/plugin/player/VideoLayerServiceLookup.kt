/*
 * Supplies the PlayerComponentFactory by asking the plugin service locator on every invoke instead
 * of holding a reference.
 */
package com.alvabex.tv.plugin.player

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory

internal object VideoLayerServiceLookup : () -> PlayerComponentFactory {

    override fun invoke(): PlayerComponentFactory {
        return PluginServiceLocator.obtainService(PlayerComponentFactory::class.java)
    }
}
