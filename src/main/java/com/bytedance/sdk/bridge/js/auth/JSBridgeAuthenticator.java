/*
 * Provides one shared JSBridgeAuthenticator, created through a holder class on the first inst()
 * call.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.auth.AbsBridgeAuthenticator;

public class JSBridgeAuthenticator extends AbsBridgeAuthenticator<String> {

  private static class Inner {

    static JSBridgeAuthenticator instance = new JSBridgeAuthenticator();
  }

  public static JSBridgeAuthenticator inst() {
    return Inner.instance;
  }
}
