/*
 * Gson-mapped public switches for multi-guest linking: gifting to a linked guest defaults to off,
 * while intimate chat, big party and audio chat default to on.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

// 多人连线
public class LinkerSwitchConfig {

    @SerializedName("allow_send_gift_to_linker")
    public boolean allowSendGiftToLinker = false;
    @SerializedName("intimate_chat_switch")
    public boolean intimateChatSwitch = true;
    @SerializedName("big_party_switch")
    public boolean bigPartySwitch = true;
    @SerializedName("audio_chat_switch")
    public boolean audioChatSwitch = true;

}
