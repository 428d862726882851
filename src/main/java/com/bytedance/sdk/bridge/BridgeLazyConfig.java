/*
 * Holds the auth request settings: aid, app version, device id, access key, the new-auth flag and
 * a local file URL. They are set through the Builder and read through getters that pass through to
 * one private model object, which build() fills from the builder's fields.
 */
package com.bytedance.sdk.bridge;

/**
 * <p>
 * 注意： 通过 {@link Builder } 实例化 {@link BridgeLazyConfig}
 */
public class BridgeLazyConfig {
    /**
     * Never null for instances from build(), which is the only caller of the private constructor.
     */
    private NewAuthRequestModel requestModel;

    private BridgeLazyConfig(NewAuthRequestModel requestModel) {
        this.requestModel = requestModel;
    }


    /**
     * Returns 0 when the builder's aid was never set, since int fields start at 0.
     */
    public int getAid() {
        return requestModel.aid;
    }

    public String getAppVersion() {
        return requestModel.appVersion;
    }

    public String getDeviceId() {
        return requestModel.deviceId;
    }

    public String getAccessKey() {
        return requestModel.accessKey;
    }

    /**
     * False unless newAuthRequestEnable(true) was called on the builder.
     */
    public boolean isNewAuthRequestEnable() {
        return requestModel.newAuthRequestEnable;
    }

    public String getLocalFileUrl() {
        return requestModel.localFileUrl;
    }

    /**
     * Private holder whose fields are public only so the outer class and its builder can read and
     * write them.
     */
    private static class NewAuthRequestModel {
        public int aid;
        public String appVersion;
        public String deviceId;
        public String accessKey;
        public boolean newAuthRequestEnable;
        public String localFileUrl;
    }

    public static class Builder {
        private int aid;
        private String appVersion;
        private String deviceId;
        private String accessKey;
        private boolean newAuthRequestEnable;
        private String localFileUrl;

        public Builder aid(int aid) {
            this.aid = aid;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder accessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder newAuthRequestEnable(boolean newAuthRequestEnable) {
            this.newAuthRequestEnable = newAuthRequestEnable;
            return this;
        }
        public Builder localFileUrl(String localFileUrl) {
            this.localFileUrl = localFileUrl;
            return this;
        }


        /**
         * Copies each builder field into a new model, so later changes to the builder do not reach
         * configs already built; unset strings stay null.
         */
        public BridgeLazyConfig build() {
            NewAuthRequestModel model = new NewAuthRequestModel();
            model.accessKey = this.accessKey;
            model.aid = this.aid;
            model.appVersion = this.appVersion;
            model.deviceId = this.deviceId;
            model.newAuthRequestEnable = this.newAuthRequestEnable;
            model.localFileUrl = this.localFileUrl;
            return new BridgeLazyConfig(model);
        }
    }
}
