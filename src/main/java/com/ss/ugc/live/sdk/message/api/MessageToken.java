/*
 * Marker type with no methods, held by ChannelConfig as its token.
 */
package com.ss.ugc.live.sdk.message.api;

public interface MessageToken {
}
