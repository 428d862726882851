// Stand-in for the ad-tracking SDK's (obfuscated) tracker: set up once with config, device info, event sink and
// identifiers; it sends no tracking requests.
package com.bytedance.android.a.a;

import android.content.Context;

import java.util.List;

public class x30_d {
    private static volatile x30_d instance;

    private final Builder setup;

    private x30_d(Builder setup) {
        this.setup = setup;
    }

    /** The installed tracker; one without setup before a(Context)...a() has run. */
    public static x30_d a() {
        x30_d tracker = instance;
        return tracker != null ? tracker : new x30_d(new Builder(null));
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    /** Tracks an ad event by its tracking urls; the stand-in sends nothing. */
    public void a(Object ad, String tag, long eventId, List<String> urls, boolean isExt, long adId,
                  String logExtra, Object extra) {
    }

    public static class Builder {
        private final Context context;
        private com.bytedance.android.a.a.g.x30_a config;
        private x30_f deviceInfo;
        private com.bytedance.android.a.a.a.x30_a eventSink;
        private com.bytedance.android.a.b.x30_a identifiers;

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(com.bytedance.android.a.a.g.x30_a config) {
            this.config = config;
            return this;
        }

        public Builder a(x30_f deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder a(com.bytedance.android.a.a.a.x30_a eventSink) {
            this.eventSink = eventSink;
            return this;
        }

        public Builder a(com.bytedance.android.a.b.x30_a identifiers) {
            this.identifiers = identifiers;
            return this;
        }

        /** Installs the tracker built from this setup. */
        public x30_d a() {
            instance = new x30_d(this);
            return instance;
        }
    }
}
