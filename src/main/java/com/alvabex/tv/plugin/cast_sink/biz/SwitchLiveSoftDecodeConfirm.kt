/*
 * When invoked, sends soft-decode switch result 1 to the alive sink proxy, if one exists.
 */
package com.alvabex.tv.plugin.cast_sink.biz

import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl

internal object SwitchLiveSoftDecodeConfirm : () -> Unit {
    override fun invoke() {
        HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendSwitchSoftDecodeResult(1)
    }
}
