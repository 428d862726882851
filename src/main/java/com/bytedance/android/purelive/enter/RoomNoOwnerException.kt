package com.bytedance.android.purelive.enter

/**
 * Internal Throwable carrying errorMessage, which defaults to this type's tag.
 */
internal class RoomNoOwnerException(val errorMessage: String = "TYPE = RoomNoOwnerException") : Throwable()
