// Stand-in for the ad-tracking SDK's (obfuscated) config: debug flag and the stored tracker config.
package com.bytedance.android.a.a.g;

import org.json.JSONObject;

public class x30_a {
    public final boolean debug;
    public final JSONObject config;

    x30_a(boolean debug, JSONObject config) {
        this.debug = debug;
        this.config = config;
    }

    public static class x30_a_2 {
        private boolean debug;
        private JSONObject config;

        public x30_a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public x30_a_2 a(JSONObject config) {
            this.config = config;
            return this;
        }

        public x30_a a() {
            return new x30_a(debug, config);
        }
    }
}
