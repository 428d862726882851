// Stand-in for the splash ad SDK's (obfuscated) config: app info, real-time request hook, executor and switches, built once and registered with x30_n.
package com.ss.android.ad.splash;

import java.util.concurrent.Executor;

public class x30_s {
    public final com.ss.android.ad.splash.x30_a appInfo;
    public final com.ss.android.ad.splash.d.x30_d realtimeRequester;
    public final Executor executor;
    /** Whether the SDK is switched on; the stand-in shows no ad either way. */
    public final boolean enabled;

    x30_s(x30_a builder) {
        this.appInfo = builder.appInfo;
        this.realtimeRequester = builder.realtimeRequester;
        this.executor = builder.executor;
        this.enabled = builder.enabled;
    }

    public static class x30_a {
        private com.ss.android.ad.splash.x30_a appInfo;
        private com.ss.android.ad.splash.d.x30_d realtimeRequester;
        private Executor executor;
        private boolean realtime;
        private boolean flag;
        private boolean enabled;

        public x30_a a(com.ss.android.ad.splash.x30_a appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        /** Whether real-time ad requests are supported. */
        public x30_a a(boolean realtime) {
            this.realtime = realtime;
            return this;
        }

        public x30_a a(com.ss.android.ad.splash.d.x30_d realtimeRequester) {
            this.realtimeRequester = realtimeRequester;
            return this;
        }

        public x30_a c(boolean flag) {
            this.flag = flag;
            return this;
        }

        public x30_a a(Executor executor) {
            this.executor = executor;
            return this;
        }

        public x30_a b(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public x30_s a() {
            return new x30_s(this);
        }
    }
}
