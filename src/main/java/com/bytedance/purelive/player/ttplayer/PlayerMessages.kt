package com.bytedance.purelive.player.ttplayer

import com.bytedance.android.livesdk.player.ITTLivePlayer

// Payloads of the messages SingleThreadLivePlayer posts to its player thread.

internal class DataSourceNew(val pullStreamData: String, val defaultResolution: String?)

internal class DataSourceOld(
    val url: String?,
    val headers: Map<String, String>?,
    val streamType: ITTLivePlayer.StreamType
)

internal class IntOption(val key: Int, val value: Int)

/** Values for player options 63 and 64. */
internal class LiveParams(val firstValue: Int, val secondValue: Int)

/** Super resolution settings; the player applies none. */
class SuperResolutionOption
