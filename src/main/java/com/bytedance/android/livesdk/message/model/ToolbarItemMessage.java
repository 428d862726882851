/*
 * Toolbar item message giving an action type, a toolbar item id and a bubble config, each with a
 * default so that omitted JSON keys keep non-null values.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.android.livesdkapi.message.RichText;
import com.google.gson.annotations.SerializedName;

public class ToolbarItemMessage extends BaseMessage {
    @SerializedName("action_type")
    public int actionType = 0;
    @SerializedName("bubble_config")
    public BubbleConfig bubbleConfig = new BubbleConfig();
    @SerializedName("toolbar_item_id")
    public int toolbarItemId = 0;

    /**
     * Bubble settings; duration defaults to 3 and richText to a fresh RichText when they are not
     * given.
     */
    public static class BubbleConfig {
        @SerializedName("content")
        public String content = "";
        @SerializedName("duration")
        public int duration = 3;
        @SerializedName("rich_text")
        public RichText richText = new RichText();
        @SerializedName("scheme_url")
        public String schemeUrl = "";
    }

    public ToolbarItemMessage() {
        this.type = MessageType.TOOLBAR_ITEM_MESSAGE;
    }
}
