// Stand-in for the splash ad SDK's (obfuscated) device ids for real-time requests: install id, device id, openudid.
package com.ss.android.ad.splash.d;

public class x30_a {
    public final String installId;
    public final String deviceId;
    public final String openUdid;

    x30_a(String installId, String deviceId, String openUdid) {
        this.installId = installId;
        this.deviceId = deviceId;
        this.openUdid = openUdid;
    }

    public static class x30_a_2 {
        private String installId;
        private String deviceId;
        private String openUdid;

        public x30_a_2 a(String installId) {
            this.installId = installId;
            return this;
        }

        public x30_a_2 b(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public x30_a_2 c(String openUdid) {
            this.openUdid = openUdid;
            return this;
        }

        public x30_a a() {
            return new x30_a(installId, deviceId, openUdid);
        }
    }
}
