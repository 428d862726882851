/*
 * Reminder message whose many text fields Gson fills from JSON; supportDisplayText depends only on
 * the base message's display text, not on the displayText field declared here.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.android.livesdkapi.message.RichText;
import com.google.gson.annotations.SerializedName;

public class RemindMessage extends BaseMessage {
    @SerializedName("content")
    public String content;
    /**
     * Separate from the base message's displayText, which is the one that supportDisplayText
     * checks.
     */
    @SerializedName("display_text")
    public RichText displayText;
    @SerializedName("notice_content")
    public RichText noticeContent;
    @SerializedName("notice_title")
    public RichText noticeTitle;
    @SerializedName("notice_type")
    public int noticeType;
    @SerializedName("style")
    public String style;
    @SerializedName("tips_title")
    public RichText tipsTitle;
    @SerializedName("tips_url")
    public String tipsUrl;
    @SerializedName("title")
    public RichText title;
    @SerializedName("violation_reason")
    public RichText violationReason;

    public RemindMessage() {
        this.type = MessageType.REMIND;
    }

    @Override
    public boolean supportDisplayText() {
        // False if the base message or its displayText is null.
        return (getBaseMessage() == null || getBaseMessage().displayText == null) ? false : true;
    }
}
