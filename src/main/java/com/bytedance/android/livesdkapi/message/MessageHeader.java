package com.bytedance.android.livesdkapi.message;

import com.google.gson.annotations.SerializedName;

/**
 * The common part every live message carries: its id and the text it is shown with.
 */
public class MessageHeader {
    @SerializedName("msg_id")
    public long messageId;
    @SerializedName("display_text")
    public DisplayText displayText;
}
