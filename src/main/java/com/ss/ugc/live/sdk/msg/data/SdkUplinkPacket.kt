package com.ss.ugc.live.sdk.msg.data

/**
 * One packet sent up the message channel, with the headers it carries.
 */
class SdkUplinkPacket(val payload: ByteArray?, val headers: Map<String, String>?)
