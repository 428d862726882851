/*
 * Gson model of a hot-word reply: a base block with capitalised status keys and a list of hot
 * words, each with a keyword and a group id.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotSugResponse {

    @SerializedName("base")
    public HotBaseInfo hotBaseInfo;

    @SerializedName("sati_hot_words")
    public List<HotSugItem> hotSugList;

    public static class HotBaseInfo {
        /**
         * Bound to capitalised keys, unlike the snake_case keys elsewhere in this class.
         */
        @SerializedName("StatusCode")
        public String status;
        @SerializedName("StatusMessage")
        public String message;
        @SerializedName("Extra")
        public String extra;
    }

    public static class HotSugItem {
        @SerializedName("key_word")
        public String keyWord;
        @SerializedName("group_id")
        public String groupId;
    }

}
