/*
 * Decides whether tapping the popup's mask may close it, using the fragment's config and load
 * state.
 */
package com.bytedance.sdk.ttlynx.container.popup

internal class CancelableProviderImpl constructor(private val providerLambda: CancelableProviderLambda) : TTLynxPopUpFragment.ICancelableProvider {
  public override fun isCancelable(): Boolean {
    val fragment: TTLynxPopUpFragment = providerLambda.fragment
    val config: TTLynxPopUpConfig = fragment.config
    // If closeByMask is false, the result is false; closeByMaskUntilLoaded then waits for
    // isLoaded; otherwise the result is true.
    if (!config.closeByMask) {
      return false
    } else if (config.closeByMaskUntilLoaded) {
      return fragment.isLoaded
    }
    return true
  }
}
