// Stand-in for the APM SDK's start configuration.
package com.bytedance.apm.config;

import com.bytedance.apm.listener.IApmLogListener;
import com.bytedance.apm.listener.IApmStartListener;
import com.bytedance.services.apm.api.IWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApmStartConfig {
    private final int aid;
    private final String deviceId;
    private final String appVersion;
    private final String channel;
    private final List<String> configFetchUrls;
    private final boolean blockDetect;
    private final long blockThresholdMs;
    private final boolean batteryDetect;
    private final List<IWidget> widgets;
    private final IApmStartListener apmStartListener;
    private final IApmLogListener apmLogListener;

    private ApmStartConfig(Builder b) {
        aid = b.aid;
        deviceId = b.deviceId;
        appVersion = b.appVersion;
        channel = b.channel;
        configFetchUrls = Collections.unmodifiableList(new ArrayList<>(b.configFetchUrls));
        blockDetect = b.blockDetect;
        blockThresholdMs = b.blockThresholdMs;
        batteryDetect = b.batteryDetect;
        widgets = Collections.unmodifiableList(new ArrayList<>(b.widgets));
        apmStartListener = b.apmStartListener;
        apmLogListener = b.apmLogListener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getAid() {
        return aid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public List<String> getConfigFetchUrls() {
        return configFetchUrls;
    }

    public boolean isBlockDetect() {
        return blockDetect;
    }

    public long getBlockThresholdMs() {
        return blockThresholdMs;
    }

    public boolean isBatteryDetect() {
        return batteryDetect;
    }

    public List<IWidget> getWidgets() {
        return widgets;
    }

    public IApmStartListener getApmStartListener() {
        return apmStartListener;
    }

    public IApmLogListener getApmLogListener() {
        return apmLogListener;
    }

    public static final class Builder {
        private int aid;
        private String deviceId;
        private String appVersion;
        private String channel;
        private final List<String> configFetchUrls = new ArrayList<>();
        private boolean blockDetect;
        private long blockThresholdMs = 2500;
        private boolean batteryDetect;
        private final List<IWidget> widgets = new ArrayList<>();
        private IApmStartListener apmStartListener;
        private IApmLogListener apmLogListener;

        public Builder aid(int aid) {
            this.aid = aid;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder configFetchUrl(List<String> urls) {
            if (urls != null) {
                configFetchUrls.addAll(urls);
            }
            return this;
        }

        public Builder blockDetect(boolean blockDetect) {
            this.blockDetect = blockDetect;
            return this;
        }

        public Builder blockThresholdMs(long blockThresholdMs) {
            this.blockThresholdMs = blockThresholdMs;
            return this;
        }

        public Builder batteryDetect(boolean batteryDetect) {
            this.batteryDetect = batteryDetect;
            return this;
        }

        public Builder widget(IWidget widget) {
            if (widget != null) {
                widgets.add(widget);
            }
            return this;
        }

        public Builder apmStartListener(IApmStartListener listener) {
            this.apmStartListener = listener;
            return this;
        }

        public Builder apmLogListener(IApmLogListener listener) {
            this.apmLogListener = listener;
            return this;
        }

        public ApmStartConfig build() {
            return new ApmStartConfig(this);
        }
    }
}
