/*
 * Contract for deciding whether an offline channel is ready; the channel version lookup returns an
 * empty string unless overridden.
 */
package com.bytedance.sdk.ttlynx.api.resource

import java.io.File

interface IOfflineSourceCheck {
    fun isSourceReady(
        rootDir: String,
        channel: String,
        accessKey: String,
        strict: Boolean
    ): Boolean
    fun getChannelVersion(rootDir: File, accessKey: String, channel: String) = ""
}
