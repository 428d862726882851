/*
 * Span phases, each written by Gson as its one-letter code; the value field holds that same
 * letter, for example SPAN_BEGIN holds "B".
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import com.google.gson.annotations.SerializedName;

public enum PhaseType {
    @SerializedName("i")
    SPAN_INSTANT("i"),
    @SerializedName("B")
    SPAN_BEGIN("B"),
    @SerializedName("E")
    SPAN_END("E"),
    @SerializedName("X")
    SPAN_COMPLETE("X"),
    @SerializedName("M")
    SPAN_META("M"),
    @SerializedName("G")
    SPAN_GLOBAL_EXTRA("G");;

    private String value;

    private PhaseType(String type) {
        this.value = type;
    }

}
