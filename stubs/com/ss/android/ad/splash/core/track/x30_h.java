// Stand-in for the splash ad SDK's (obfuscated) tracking request result: user agent sent and status code.
package com.ss.android.ad.splash.core.track;

public class x30_h {
    public final String userAgent;
    public final int statusCode;

    x30_h(String userAgent, int statusCode) {
        this.userAgent = userAgent;
        this.statusCode = statusCode;
    }

    public static class x30_a {
        private String userAgent;
        private int statusCode;

        public x30_a a(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public x30_a a(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public x30_h a() {
            return new x30_h(userAgent, statusCode);
        }
    }
}
