/*
 * Gson target for a room: JSON key id fills roomId and owner fills owner.
 */
package com.bytedance.purelive.message.room;

import com.google.gson.annotations.SerializedName;

public class RoomInfo { // room info

    @SerializedName("id")
    long roomId;

    @SerializedName("owner")
    RoomOwner owner;

}
