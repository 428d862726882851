/*
 * Holds a message method and how many of its messages each dispatch pass must deliver.
 */
package com.ss.ugc.live.sdk.msg.dispatch

internal data class DispatchEnsure(val method: String?, val expectCountPerDispatch: Int)
