/*
 * Holds the bridge's settings. They are filled in through the nested Builder and frozen by
 * build(), which passes each builder field to the private constructor. Flags are kept as nullable
 * Boolean objects, and each flag getter turns an unset (null) value into false. The schema, auth
 * host, monitor interceptor and application context are returned as stored, so they may be null.
 */
package com.bytedance.sdk.bridge;

import android.content.Context;

import com.bytedance.sdk.bridge.api.BridgeMonitorInterceptor;

/**
 * <p>
 * 注意： 通过 {@link Builder } 实例化 {@link BridgeConfig}
 */
public class BridgeConfig {
    /**
     * Boolean flags stay null when the builder never set them; the is... getters and
     * jsCallSuccessCostEnable report null as false.
     */
    private Boolean debug;
    private String schema;
    private Boolean ignoreNameSpace;
    private Boolean jsCallSuccessCostEnabled;
    private Boolean compatiblePreLoadWebview;
    private BridgeMonitorInterceptor bridgeMonitorInterceptor;
    private Context application;

    private String authHost;

    private BridgeConfig(Boolean debug, String schema, Boolean ignoreNameSpace,
                         Boolean jsCallSuccessCostEnabled, Boolean compatiblePreLoadWebview,
                         BridgeMonitorInterceptor bridgeMonitorInterceptor, String authHost, Context application) {
        this.debug = debug;
        this.schema = schema;
        this.ignoreNameSpace = ignoreNameSpace;
        this.jsCallSuccessCostEnabled = jsCallSuccessCostEnabled;
        this.compatiblePreLoadWebview = compatiblePreLoadWebview;
        this.bridgeMonitorInterceptor = bridgeMonitorInterceptor;
        this.application = application;
        this.authHost = authHost;
    }

    /**
     * Null unless the builder's setApplication was called.
     */
    public Context getApplication() {
        return application;
    }

    public Boolean isDebug() {
        return debug == null ? false : debug;
    }
    public String getSchema() {
        return schema;
    }

    /**
     * Reads true by default because the builder starts this flag at true; it is false only if the
     * builder was given false or null.
     */
    public Boolean isIgnoreNameSpace() {
        return ignoreNameSpace == null ? false : ignoreNameSpace;
    }

    public Boolean jsCallSuccessCostEnable() {
        return jsCallSuccessCostEnabled == null ? false : jsCallSuccessCostEnabled;
    }

    public Boolean isCompatiblePreLoadWebview() {
        return compatiblePreLoadWebview == null ? false : compatiblePreLoadWebview;
    }

    public String getAuthHost() {
        return authHost;
    }

    public BridgeMonitorInterceptor getBridgeMonitorInterceptor() {
        return bridgeMonitorInterceptor;
    }

    public static class Builder {
        private Boolean debug;
        private String schema;
        /**
         * Starts at true, unlike the other flags, which start null and so read as false.
         */
        private Boolean ignoreNameSpace = true;
        private Boolean jsCallSuccessCostEnabled;

        private Boolean compatiblePreLoadWebview;

        private BridgeMonitorInterceptor bridgeMonitorInterceptor;
        private Context application;

        /**
         * Default auth host, kept unless setAuthConfigHost replaces it; passing null there makes
         * getAuthHost return null.
         */
        private String authHost = "https://jsb.bridge-auth.example/";

        /**
         * Schema has no default, so getSchema returns null unless this is called.
         */
        @Deprecated
        public Builder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder isDebug(Boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setIgnoreNameSpace(Boolean ignoreNameSpace) {
            this.ignoreNameSpace = ignoreNameSpace;
            return this;
        }

        public Builder jsCallSuccessCostEnable(Boolean jsCallSuccessCostEnabled) {
            this.jsCallSuccessCostEnabled = jsCallSuccessCostEnabled;
            return this;
        }

        public Builder isCompatiblePreLoadWebview(Boolean compatiblePreLoadWebview) {
            this.compatiblePreLoadWebview = compatiblePreLoadWebview;
            return this;
        }

        public Builder bridgeMonitorInterceptor(BridgeMonitorInterceptor monitor) {
            this.bridgeMonitorInterceptor = monitor;
            return this;
        }

        public Builder setApplication(Context application) {
            this.application = application;
            return this;
        }


        public Builder setAuthConfigHost(String host) {
            this.authHost = host;
            return this;
        }


        /**
         * Each call builds a new config from the current field values, so the builder can be
         * changed and built again without affecting configs already made.
         */
        public BridgeConfig build() {
            return new BridgeConfig(debug, schema,
                    ignoreNameSpace, jsCallSuccessCostEnabled, compatiblePreLoadWebview, bridgeMonitorInterceptor, authHost, application);
        }
    }

}
