/*
 * Stateless singleton function that returns a new popup fragment on every call.
 */
package com.bytedance.sdk.ttlynx.container.popup

internal object CreateTTLynxPopUpFragment : Function0<TTLynxPopUpFragment> {
  override fun invoke(): TTLynxPopUpFragment {
    return TTLynxPopUpFragment();
  }
}
