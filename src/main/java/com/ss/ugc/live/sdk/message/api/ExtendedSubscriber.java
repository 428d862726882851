/*
 * A message subscriber that can also say whether it is currently active.
 */
package com.ss.ugc.live.sdk.message.api;

public interface ExtendedSubscriber extends MessageSubscriber {
  boolean isActive();
}
