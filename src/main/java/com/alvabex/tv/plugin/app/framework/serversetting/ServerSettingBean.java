/*
 * Gson model of the server settings response. The top-level object holds a base response plus
 * common and device sections, each a nested static class whose fields are bound to JSON keys by
 * SerializedName. ServerSettingManager keeps one instance and replaces only its two sections on
 * later updates, so baseResp stays as it came in the first response.
 */
package com.alvabex.tv.plugin.app.framework.serversetting;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.resp.BaseResp;

public class ServerSettingBean {
    @SerializedName("base_resp")
    private BaseResp baseResp;
    @SerializedName("common_settings")
    private CommonSettingsBean commonSettings;
    @SerializedName("device_settings")
    private DeviceSettingsBean deviceSettings;

    /**
     * Settings for the first page's top area; its JSON keys are capitalised, unlike the snake_case
     * keys of the outer object.
     */
    public static class FirstPageTopConf {
        @SerializedName("BackUpTxt")
        private String backUpTxt;
        @SerializedName("IconUrl")
        private String iconUrl;
        @SerializedName("IncludeQrcode")
        private boolean includeQrcode;
        /**
         * Not part of the JSON: transient keeps Gson from reading or writing it, and volatile
         * makes a value set on one thread visible to others.
         */
        public transient volatile boolean isIconDownloaded;
        @SerializedName("SchemaUrl")
        private String schemaUrl;
        @SerializedName("Txt")
        private String txt;

        public String getTxt() {
            return this.txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getBackUpTxt() {
            return this.backUpTxt;
        }

        public void setBackUpTxt(String backUpTxt) {
            this.backUpTxt = backUpTxt;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getSchemaUrl() {
            return this.schemaUrl;
        }

        public void setSchemaUrl(String schemaUrl) {
            this.schemaUrl = schemaUrl;
        }

        public boolean getIncludeQrcode() {
            return this.includeQrcode;
        }

        public void setIncludeQrcode(boolean includeQrcode) {
            this.includeQrcode = includeQrcode;
        }
    }

    public static class CommonSettingsBean {
        @SerializedName("FirstPageTopConf")
        private FirstPageTopConf firstPageTopConf;
        /**
         * Public and without accessors, unlike the other fields, so callers read these two flags
         * directly.
         */
        @SerializedName("SupportLvideoPay")
        public boolean mSupportLvideoPay;
        @SerializedName("SupportLvideoVip")
        public boolean mSupportLvideoVip;

        public FirstPageTopConf getFirstPageTopConf() {
            return this.firstPageTopConf;
        }

        public void setFirstPageTopConf(FirstPageTopConf firstPageTopConf) {
            this.firstPageTopConf = firstPageTopConf;
        }
    }

    /**
     * Holds only the agreement flag; if the key is missing, the flag stays false.
     */
    public static class DeviceSettingsBean {
        @SerializedName("NeedPopAgreement")
        private boolean needPopAgreement;

        public boolean isNeedPopAgreement() {
            return this.needPopAgreement;
        }

        public void setNeedPopAgreement(boolean needPopAgreement) {
            this.needPopAgreement = needPopAgreement;
        }
    }

    public DeviceSettingsBean getDeviceSettings() {
        return this.deviceSettings;
    }

    public CommonSettingsBean getCommonSettings() {
        return this.commonSettings;
    }

    /**
     * These setters let ServerSettingManager swap in sections from a newer response without
     * replacing the stored object.
     */
    public void setDeviceSettings(DeviceSettingsBean deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public void setCommonSettings(CommonSettingsBean commonSettings) {
        this.commonSettings = commonSettings;
    }
}
