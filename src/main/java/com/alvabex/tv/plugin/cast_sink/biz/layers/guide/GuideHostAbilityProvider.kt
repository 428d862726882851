/*
 * Looks up CastHostAbility through PluginServiceLocator whenever invoked, serving as the provider
 * behind GuideLayer's lazy host ability.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.guide

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.projectcast.CastHostAbility

object GuideHostAbilityProvider : Function0<CastHostAbility?> {
    override fun invoke(): CastHostAbility? {
        return PluginServiceLocator.obtainService(CastHostAbility::class.java)
    }
}
