/*
 * Gson data holder with one list of long play-mode values, left null when the key is absent.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkerDetail {
    @SerializedName("linker_play_modes")
    public List<Long> linkerPlayModes;
}
