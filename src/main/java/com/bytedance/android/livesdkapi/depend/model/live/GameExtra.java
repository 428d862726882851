/*
 * Gson data holder for game details: a long id and three int codes for status and kinds.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class GameExtra {
    @SerializedName("game_id")
    public long gameId;
    @SerializedName("status")
    public int status;
    @SerializedName("game_kind")
    public int gameKind;
    @SerializedName("kind")
    public int kind;
}
