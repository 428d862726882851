/*
 * Gson target for a room reply, mapping data to room and status_code to statusCode.
 */
package com.bytedance.purelive.message.room;

import com.google.gson.annotations.SerializedName;

public class RoomResponse {

    @SerializedName("data")
    RoomInfo room;
    @SerializedName("status_code")
    int statusCode;

}
