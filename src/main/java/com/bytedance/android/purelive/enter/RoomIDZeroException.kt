package com.bytedance.android.purelive.enter

/**
 * Internal Throwable exposing errorMessage, which defaults to a tag naming this type.
 */
internal class RoomIDZeroException(val errorMessage: String = "TYPE = RoomIDZeroException") : Throwable()
