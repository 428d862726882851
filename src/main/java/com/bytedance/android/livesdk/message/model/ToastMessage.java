/*
 * Toast message carrying a content string from Gson; the constructor only sets its type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class ToastMessage extends BaseMessage {
    @SerializedName("content")
    String content;

    public ToastMessage() {
        this.type = MessageType.TOAST_MESSAGE;
    }
}
