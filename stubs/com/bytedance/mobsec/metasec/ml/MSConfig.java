// Stand-in for the security SDK's configuration (app id, license token and ids).
package com.bytedance.mobsec.metasec.ml;

public final class MSConfig {
    final String appId;
    final String license;
    final String deviceId;
    final String installId;
    final int clientType;

    private MSConfig(Builder b) {
        appId = b.appId;
        license = b.license;
        deviceId = b.deviceId;
        installId = b.installId;
        clientType = b.clientType;
    }

    public static final class Builder {
        private final String appId;
        private final String license;
        private String deviceId;
        private String installId;
        private int clientType;

        public Builder(String appId, String license) {
            this.appId = appId;
            this.license = license;
        }

        public Builder setBDDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setInstallID(String installId) {
            this.installId = installId;
            return this;
        }

        public Builder setClientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        public MSConfig build() {
            return new MSConfig(this);
        }
    }
}
