/*
 * Gson-mapped settings for the bottom buttons of the Mine tab, held as a list under
 * home_page_more_card. Each entry carries its label, icon, link, focus styling and a QR-code flag.
 * The beans only hold values: getters and setters read and write the private fields directly, with
 * no checks.
 */
package com.alvabex.tv.plugin.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 我的tab 底部按钮参数
 */
public class MineBottomSettingBean {

    /**
     * This field stays null when the key is absent. The getter returns this same list instance, so
     * a caller that changes the list changes this bean.
     */
    @SerializedName("home_page_more_card")
    private ArrayList<com.alvabex.tv.plugin.mine.model.MineBottomSettingBean.BottomButtonBean> homePageMoreCard;


    public ArrayList<com.alvabex.tv.plugin.mine.model.MineBottomSettingBean.BottomButtonBean> getHomePageMoreCard() {
        return homePageMoreCard;
    }

    public void setHomePageMoreCard(ArrayList<com.alvabex.tv.plugin.mine.model.MineBottomSettingBean.BottomButtonBean> homePageMoreCard) {
        this.homePageMoreCard = homePageMoreCard;
    }

    /**
     * One button entry. Its fields are private and are reached only through the accessors below.
     */
    public static class BottomButtonBean {


        /**
         * The focus color is kept as raw text and is not parsed or checked here.
         */
        @SerializedName("focus_color")
        private String focusColor;
        /**
         * When their keys are missing, focusFrameWidth stays 0 and includeQrcode stays false,
         * because Gson leaves primitive fields at their Java defaults.
         */
        @SerializedName("focus_frame_width")
        private int focusFrameWidth;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("txt")
        private String txt;
        @SerializedName("schema_url")
        private String schemaUrl;
        @SerializedName("include_qrcode")
        private boolean includeQrcode;

        public String getFocusColor() {
            return focusColor;
        }

        public void setFocusColor(String focusColor) {
            this.focusColor = focusColor;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getSchemaUrl() {
            return schemaUrl;
        }

        public void setSchemaUrl(String schemaUrl) {
            this.schemaUrl = schemaUrl;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public int getFocusFrameWidth() {
            return focusFrameWidth;
        }

        public void setFocusFrameWidth(int focusFrameWidth) {
            this.focusFrameWidth = focusFrameWidth;
        }

        public boolean isIncludeQrcode() {
            return includeQrcode;
        }

        public void setIncludeQrcode(boolean includeQrcode) {
            this.includeQrcode = includeQrcode;
        }
    }

}
