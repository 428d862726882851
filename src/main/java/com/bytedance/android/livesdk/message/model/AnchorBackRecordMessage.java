/*
 * Holds one record message whose JSON keys map to fields through Gson annotations: a playlist URL,
 * a list of segment URLs, an execution id, a success flag, and a start and end time.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnchorBackRecordMessage extends BaseMessage {

    @SerializedName("m3u8_url")
    public String m3u8Url = null;

    @SerializedName("ts_urls")
    public List<String> tsUrls = null;

    @SerializedName("execution_id")
    public String executionId = null;

    @SerializedName("succeed")
    public boolean succeed = false;

    @SerializedName("start_time")
    public long startTime = 0;

    @SerializedName("end_time")
    public long endTime = 0;

    /**
     * Sets the inherited type field at construction, so every instance reports the same message
     * type.
     */
    public AnchorBackRecordMessage() {
        type = MessageType.ANCHOR_BACK_RECORD_MESSAGE;
    }
}
