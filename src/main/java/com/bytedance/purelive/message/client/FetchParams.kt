/*
 * Supplies the message client's fetch settings: the HTTP fetch URL, the request headers, the
 * network client, the parser and the timing values. The headers are computed once, when the object
 * is built, from the live service's identifiers and from the room id, token and message type codes
 * of the MessageConfig, so the live service must be reachable by then. Requests go through a
 * RoomHttpClient for the config's room. Fetched messages are decoded by a single MessageParser
 * that is reused across calls.
 */
package com.bytedance.purelive.message.client

import com.bytedance.purelive.message.MessageConfig
import com.bytedance.purelive.message.message.MessageType
import com.bytedance.purelive.player.util.MainThread
import com.ss.ugc.live.sdk.msg.config.ClientOptions
import com.ss.ugc.live.sdk.msg.config.MessageEncoder
import com.ss.ugc.live.sdk.msg.dispatch.SdkMessageParser
import com.ss.ugc.live.sdk.msg.network.ConnectionFactory
import com.ss.ugc.live.sdk.msg.network.EmptyWsClient
import com.ss.ugc.live.sdk.msg.network.NetworkClient2

class FetchParams(private val config: MessageConfig) : ClientOptions {
    /**
     * One parser instance is created with the options and returned on every getConnector call.
     */
    private val parser = MessageParser()
    override fun getAuthToken(): String? {
        return ClientOptions.Defaults.defaultAuthToken(this)
    }

    override fun isReconnectEnabled(): Boolean {
        // Messages come by HTTP fetch only (see getConnectionInfo), so there is no socket to
        // reconnect.
        return false
    }

    override fun getUrl(): String {
        // The host is read from the live service on each call rather than cached.
        return "https://${MainThread.getLiveService().host}/webcast/openapi/im/fetch/"
    }

    override fun getNetworkConfig(): NetworkClient2 {
        return RoomHttpClient(config.roomId)
    }

    override fun getConnector(): SdkMessageParser {
        return parser
    }

    /**
     * These identifiers are read once at construction. They must stay declared above params,
     * because Kotlin runs property initializers in declaration order and params reads them.
     */
    private val aid = MainThread.getLiveService().aid
    private val versionCode =MainThread.getLiveService().versionCode
    private val webcastAppId = MainThread.getLiveService().webcastAppId
    private val deviceId = MainThread.getLiveService().deviceId
    /**
     * Built once per instance. A null token is sent as an empty user_id, and fetch_method holds
     * the ws methods of the requested types as joined by buildFetchMethod.
     */
    private val params = hashMapOf(
        "webcast_sdk_version" to 2590.toString(),
        "aid" to aid.toString(),
        "webcast_app_id" to webcastAppId.toString(),
        "device_id" to deviceId,
        "bd_did" to deviceId,
        "version_code" to versionCode.toString(),
        "live_id" to 1.toString(),
        "device_platform" to "android",
        "did_rule" to 0.toString(),
        "room_id" to config.roomId.toString(),
        "rid" to config.roomId.toString(),
        "user_id" to (config.token ?: ""),
        "identity" to "audience",
        "fetch_method" to buildFetchMethod()
    )

    override fun getHeaders(): Map<String, String> {
        // Returns the same HashMap instance on every call, so a change a caller makes to it is
        // seen by later requests.
        return paramMap()
    }

    private fun paramMap(): Map<String, String> {
        return params
    }

    override fun getConnectionInfo(): ConnectionFactory {
        return EmptyWsClient()
    }

    override fun getHeartbeatMillis(): Long {
        // Comes from the MessageConfig, so the interval is chosen by whoever builds the config.
        return config.heartbeatInterval
    }

    override fun getRetryDelayMillis(): Long {
        // Retry delay in milliseconds, so five seconds.
        return 5000
    }

    override fun isSecure(): Boolean {
        return false
    }

    override fun getEncoder(): MessageEncoder? {
        return null
    }

    override fun isCompressed(): Boolean {
        return false
    }

    // Joins the ws methods of every requested message type code with "_".
    private fun buildFetchMethod(): String {
        val builder = StringBuilder()
        for (type in config.msgTypes) {
            if (builder.isNotEmpty()) {
                builder.append("_")
            }
            // Example: msgTypes of 1003 then 1004 gives CONTROL's method, then "_", then the
            // ENTER, GIFT and LIKE_MESSAGE methods joined by "_", because 1004 stands for all
            // three. An empty list gives an empty string, and other codes add no method name.
            when (type.toInt()) {
                1003 -> {
                    builder.append(MessageType.CONTROL.wsMethod)
                }
                1000 -> {
                    builder.append(MessageType.USER_SEQ.wsMethod)
                }
                1001 -> {
                    builder.append(MessageType.VS_ROOM_SHOW_WATCH_INFO_MESSAGE.wsMethod)
                }
                1002 -> {
                    builder.append(MessageType.LIVE_SHOPPING.wsMethod)
                }
                1004 -> {
                    builder.append(MessageType.ENTER.wsMethod)
                        .append("_")
                        .append(MessageType.GIFT.wsMethod)
                        .append("_")
                        .append(MessageType.LIKE_MESSAGE.wsMethod)
                }
            }
        }
        return builder.toString()
    }

}
