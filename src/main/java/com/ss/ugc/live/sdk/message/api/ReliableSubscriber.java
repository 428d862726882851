/*
 * Marker subtype of MessageSubscriber that adds no methods of its own.
 */
package com.ss.ugc.live.sdk.message.api;

public interface ReliableSubscriber extends MessageSubscriber {
}
