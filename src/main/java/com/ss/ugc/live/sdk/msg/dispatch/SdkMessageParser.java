package com.ss.ugc.live.sdk.msg.dispatch;

/**
 * Parser that a client of the message SDK supplies to turn its raw messages into data messages.
 */
public interface SdkMessageParser extends MessageParser {
}
