/*
 * Single-method contract that takes an event string and returns a boolean result.
 */
package com.bytedance.sdk.ttlynx.core.intercept;

public interface ITemplateEventUnifyHandler {

  boolean handleEvent(String event);
}
