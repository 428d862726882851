/*
 * Enter event holding the user's name, with isSpecial also forwarded to PureLiveOption.
 */
package com.bytedance.android.purelive.api.model

data class EnterAction(val enterUserName: String, val isSpecial: Boolean) : PureLiveOption(isSpecial)
