// Replacement for the falcon offline SDK's WebOfflineConfig: which urls (prefix patterns) are served from which offline directories.
package com.bytedance.falconx;

import android.content.Context;
import android.net.Uri;

import com.bytedance.falconx.statistic.IStatisticMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WebOfflineConfig {
    private final Context context;
    private final String accessKey;
    private final List<Uri> cacheDirs;
    private final List<Pattern> cachePrefix;
    private final String appVersion;
    private final String region;
    private final String deviceId;
    private final String host;
    private final boolean needServerMonitor;
    private final IStatisticMonitor statisticMonitor;

    private WebOfflineConfig(Builder builder) {
        context = builder.context;
        accessKey = builder.accessKey;
        cacheDirs = builder.cacheDirs;
        cachePrefix = builder.cachePrefix;
        appVersion = builder.appVersion;
        region = builder.region;
        deviceId = builder.deviceId;
        host = builder.host;
        needServerMonitor = builder.needServerMonitor;
        statisticMonitor = builder.statisticMonitor;
    }

    public Context getContext() {
        return context;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public List<Uri> getCacheDirs() {
        return cacheDirs;
    }

    public List<Pattern> getCachePrefix() {
        return cachePrefix;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getRegion() {
        return region;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHost() {
        return host;
    }

    public boolean isNeedServerMonitor() {
        return needServerMonitor;
    }

    public IStatisticMonitor getStatisticMonitor() {
        return statisticMonitor;
    }

    public static class Builder {
        private final Context context;
        private String accessKey;
        private List<Uri> cacheDirs = new ArrayList<>();
        private List<Pattern> cachePrefix = new ArrayList<>();
        private String appVersion;
        private String region;
        private String deviceId;
        private String host;
        private boolean needServerMonitor;
        private IStatisticMonitor statisticMonitor;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder needServerMonitor(boolean needServerMonitor) {
            this.needServerMonitor = needServerMonitor;
            return this;
        }

        public Builder accessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder cacheDirs(List<Uri> cacheDirs) {
            this.cacheDirs = cacheDirs == null ? new ArrayList<Uri>() : cacheDirs;
            return this;
        }

        public Builder cachePrefix(List<Pattern> cachePrefix) {
            this.cachePrefix = cachePrefix == null ? new ArrayList<Pattern>() : cachePrefix;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder statisticMonitor(IStatisticMonitor statisticMonitor) {
            this.statisticMonitor = statisticMonitor;
            return this;
        }

        public WebOfflineConfig build() {
            return new WebOfflineConfig(this);
        }
    }
}
