/*
 * Carries one feed page as Gson reads it: a has-more flag, a message, an opaque server extra
 * string and a list of raw items, plus a log id that Gson never fills. The setters let callers
 * build or patch a page by hand, as they must for the log id after parsing.
 */
package com.alvabex.tv.plugin.library.common.model.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a feed: each entry of data holds one item as a JSON string in content, parsed later
 * by its cell type. logId is not part of the JSON; callers take it from the response headers.
 */
public class StreamJson {
    /**
     * Stays false when the key is absent, since Gson leaves a missing primitive at its default.
     */
    @SerializedName("has_more")
    private boolean has_more;
    @SerializedName("message")
    private String message;
    /**
     * Kept as one unparsed string; whatever structure it has is left to its readers.
     */
    @SerializedName("server_extra")
    private String serverExtra;
    @SerializedName("data")
    private List<DataBean> data;
    /**
     * Transient, so Gson leaves it null; getLogId returns null until setLogId has been called.
     */
    private transient String logId;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getServerExtra() {
        return serverExtra;
    }

    public void setServerExtra(String serverExtra) {
        this.serverExtra = serverExtra;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * One raw feed item: a code, a cell type and the item body still as a JSON string; turning
     * content into a typed model is left to the consumer, which picks the model by getCellType.
     */
    public static class DataBean {
        @SerializedName("code")
        private String code;
        @SerializedName("content")
        private String content;
        /**
         * Reads as 0 when the item has no cell_type key, so 0 must not be mistaken for a real
         * type.
         */
        @SerializedName("cell_type")
        private int cellType;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCellType() {
            return cellType;
        }

        public void setCellType(int cellType) {
            this.cellType = cellType;
        }
    }
}
