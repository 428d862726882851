/*
 * A cancel request between two open ids with a numeric cancel type; Gson maps it from JSON and
 * LinkCancelRequestAdapter fills it from protobuf.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class LinkCancelRequest {
    @SerializedName("cancel_type")
    public long cancelType;
    @SerializedName("from_open_id")
    public String fromOpenId;
    @SerializedName("to_open_id")
    public String toOpenId;
}
