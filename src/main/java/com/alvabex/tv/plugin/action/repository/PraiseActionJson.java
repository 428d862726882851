package com.alvabex.tv.plugin.action.repository;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the praise (digg) request; a non-empty message means it succeeded.
 */
public class PraiseActionJson {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
