// Stand-in for the live-optimizer SDK's configuration.
package com.ss.optimizer.live.sdk.base;

public final class SdkConfig {
    private final String host;
    private final int clientId;
    private final boolean debug;
    private final SdkCallback callback;

    private SdkConfig(SdkConfigBuilder b) {
        host = b.host;
        clientId = b.clientId;
        debug = b.debug;
        callback = b.callback;
    }

    public String getHost() {
        return host;
    }

    public int getClientId() {
        return clientId;
    }

    public boolean isDebug() {
        return debug;
    }

    public SdkCallback getCallback() {
        return callback;
    }

    public static final class SdkConfigBuilder {
        private String host;
        private int clientId;
        private boolean debug;
        private SdkCallback callback;

        public SdkConfigBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public SdkConfigBuilder setClientId(int clientId) {
            this.clientId = clientId;
            return this;
        }

        public SdkConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfigBuilder setCallback(SdkCallback callback) {
            this.callback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
