/*
 * Internal unchecked exception for the enter package; the message argument is optional.
 */
package com.bytedance.android.purelive.enter

internal class EnterRoomFailedException(errorMessage: String = "") : RuntimeException()
