package com.bytedance.android.purelive.enter

/**
 * Internal Throwable with an errorMessage that defaults to its own type tag.
 */
internal class RoomFinishException(val errorMessage: String = "TYPE = RoomFinishException") : Throwable()
