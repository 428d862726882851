// Stand-in for the ad-tracking SDK's (obfuscated) identifier settings: whether to fill device identifiers, and their source.
package com.bytedance.android.a.b;

public class x30_a {
    public final boolean enabled;
    public final com.bytedance.android.a.b.a.x30_a provider;

    x30_a(boolean enabled, com.bytedance.android.a.b.a.x30_a provider) {
        this.enabled = enabled;
        this.provider = provider;
    }

    public static class x30_a_2 {
        private boolean enabled;
        private com.bytedance.android.a.b.a.x30_a provider;

        public x30_a_2 a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public x30_a_2 a(com.bytedance.android.a.b.a.x30_a provider) {
            this.provider = provider;
            return this;
        }

        public x30_a a() {
            return new x30_a(enabled, provider);
        }
    }
}
