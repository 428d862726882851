/*
 * Supplies one fixed XBridge method to a call handler and sets the context provider factory on it
 * before each return.
 */
package com.bytedance.sdk.ttlynx.container.popup

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgeMethodProvider
import com.bytedance.ies.xbridge.XBridgeRegister
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory

class BridgeMethodProvider constructor(private val bridgeMethod: XBridgeMethod, private val register: XBridgeRegister, private val fragment: TTLynxPopUpFragment, private val contextProviderFactory: XContextProviderFactory) : XBridgeMethodProvider {

  public override fun provideMethod(): XBridgeMethod {
    // Runs on every provideMethod call, so the factory is set again each time.
    bridgeMethod.setProviderFactory(contextProviderFactory);
    return bridgeMethod;
  }
}
