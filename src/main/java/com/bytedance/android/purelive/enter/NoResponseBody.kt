package com.bytedance.android.purelive.enter

/**
 * Internal Throwable whose errorMessage defaults to a tag naming this type.
 */
internal class NoResponseBody(val errorMessage: String = "TYPE = NoResponseBody") : Throwable()
