/*
 * Holds four invite-related URI strings, empty by default, and shares one eagerly created instance
 * through a static getter.
 */
package com.bytedance.android.livesdk.settings

import com.google.gson.annotations.SerializedName

class InviteUriConfig {

    @SerializedName("sender_uri")
    private var senderUri: String = ""

    @SerializedName("anchor_uri")
    private var anchorUri: String = ""

    @SerializedName("invite_uri")
    private var inviteUri: String = ""

    @SerializedName("reward_uri")
    private var rewardUri: String = ""

    companion object {
        private val instance = InviteUriConfig()

        /**
         * JvmStatic lets Java call InviteUriConfig.getInstance() directly, without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): InviteUriConfig {
            return InviteUriConfig.instance
        }
    }
}
