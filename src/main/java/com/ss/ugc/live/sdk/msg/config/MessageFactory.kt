/*
 * Creates a MessageManager with no heartbeat plugins and returns it typed only as
 * ExtendedSubscriber.
 */
package com.ss.ugc.live.sdk.msg.config

import com.ss.ugc.live.sdk.message.api.ExtendedSubscriber
import com.ss.ugc.live.sdk.msg.MessageManager

object MessageFactory {

    @JvmStatic
    fun create(config: MessageComponents): ExtendedSubscriber {
        return MessageManager(config)
    }

}
