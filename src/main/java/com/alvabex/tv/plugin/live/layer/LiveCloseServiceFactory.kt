/*
 * Supplies a new LiveCloseService on each call to code that takes a factory function.
 */
package com.alvabex.tv.plugin.live.layer

import com.alvabex.tv.plugin.common.business.live.LiveCloseService

object LiveCloseServiceFactory: () -> LiveCloseService {

    override fun invoke(): LiveCloseService {
        return LiveCloseService()
    }
}
