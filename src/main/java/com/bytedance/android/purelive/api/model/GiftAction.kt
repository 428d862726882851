/*
 * Gift event pairing the owner's name with a description; always passes false upward.
 */
package com.bytedance.android.purelive.api.model

data class GiftAction(val giftOwnerName: String, val desc: String) : PureLiveOption(false)
