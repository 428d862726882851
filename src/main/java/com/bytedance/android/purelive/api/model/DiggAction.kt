/*
 * Event payload naming the user behind a digg; always passes false upward.
 */
package com.bytedance.android.purelive.api.model

data class DiggAction(val diggUserName: String) : PureLiveOption(false)
