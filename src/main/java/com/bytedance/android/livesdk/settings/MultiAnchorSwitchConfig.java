/*
 * Gson-mapped public switches for anchor-to-anchor linking. Cross-room gifting defaults to off,
 * and the PK entry switch and the multi-anchor switch default to on.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

// 主播连线
public class MultiAnchorSwitchConfig {

    // 是否允许PK和多房间中送礼给同一直播间
    @SerializedName("allow_send_gift_to_other_anchors")
    public boolean allowSendGiftToOtherAnchors = false;
    // 是否允许开关PK入口弹窗，默认为true
    @SerializedName("pk_anchor_switch")
    public boolean pkAnchorSwitch = true;

    @SerializedName("multi_anchor_switch")
    public boolean multiAnchorSwitch = true;

}
