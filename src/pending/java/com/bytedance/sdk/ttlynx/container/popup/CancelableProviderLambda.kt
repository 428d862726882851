/*
 * Function that builds a cancelable provider bound to the stored fragment.
 */
package com.bytedance.sdk.ttlynx.container.popup

internal class CancelableProviderLambda constructor(val fragment: TTLynxPopUpFragment) : Function0<CancelableProviderImpl> {
  override fun invoke(): CancelableProviderImpl {
    return CancelableProviderImpl(this);
  }
}
