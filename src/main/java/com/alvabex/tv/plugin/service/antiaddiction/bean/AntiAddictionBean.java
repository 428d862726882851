/*
 * Gson fills these fields by their SerializedName keys, and keys missing from the JSON leave 0 or
 * null. The nested classes are separate shapes: ToastBean and its Icon describe a toast's text,
 * icon and gradient colours, and UploadResponse carries an upload reply's message.
 */
package com.alvabex.tv.plugin.service.antiaddiction.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Anti-addiction detail response: aaType tells what rawData holds (1 a video cell, 2 a toast).
 */
public class AntiAddictionBean {

    /**
     * Left at 0 when the key is missing, which matches neither the cell type nor the toast type.
     */
    @SerializedName("aa_type")
    private int aaType;

    @SerializedName("raw_data")
    private String rawData;

    @SerializedName("strategy_type")
    private int strategyType;

    public int getAaType() {
        return aaType;
    }

    public String getRawData() {
        return rawData;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public static class ToastBean {

        @SerializedName("text")
        private String text;

        @SerializedName("icon")
        private Icon icon;

        /**
         * The colours stay as raw strings; parsing them is left to the code that reads them.
         */
        @SerializedName("start_color")
        private String startColor;

        @SerializedName("center_color")
        private String centerColor;

        @SerializedName("end_color")
        private String endColor;

        public String getText() {
            return text;
        }

        public Icon getIcon() {
            return icon;
        }

        public String getStartColor() {
            return startColor;
        }

        public String getCenterColor() {
            return centerColor;
        }

        public String getEndColor() {
            return endColor;
        }
    }

    public static class Icon {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class UploadResponse {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
