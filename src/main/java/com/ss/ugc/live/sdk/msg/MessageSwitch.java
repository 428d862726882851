/*
 * A single query telling whether messaging is enabled.
 */
package com.ss.ugc.live.sdk.msg;

public interface MessageSwitch {

  boolean isEnabled();
}
