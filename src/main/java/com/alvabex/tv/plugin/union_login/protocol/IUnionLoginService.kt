/*
 * Declares a silent sign-in contract with success, failure and cancel callbacks, where force
 * defaults to true.
 */
package com.alvabex.tv.plugin.union_login.protocol

import android.content.Context

interface IUnionLoginService {

    fun silentSignInByHwId(
        context: Context,
        onSuccess: Runnable?,
        force: Boolean = true,
        source: String = "",
        onFail: Runnable? = null,
        onCancel: Runnable? = null,
    )
}
