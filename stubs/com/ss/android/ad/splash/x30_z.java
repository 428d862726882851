// Stand-in for the splash ad SDK's (obfuscated) network result: success flag and response JSON.
package com.ss.android.ad.splash;

import org.json.JSONObject;

public class x30_z {
    public final boolean success;
    public final JSONObject data;

    public x30_z(x30_a builder) {
        this.success = builder.success;
        this.data = builder.data;
    }

    public static class x30_a {
        private boolean success;
        private JSONObject data;

        public x30_a a(boolean success) {
            this.success = success;
            return this;
        }

        public x30_a a(JSONObject data) {
            this.data = data;
            return this;
        }
    }
}
