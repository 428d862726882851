// Stand-in for the bullet container's monitor config: the hybrid monitor's biz tag and virtual app id.
package com.bytedance.ies.bullet.service.base;

public class MonitorConfig {
    private final String bizTag;
    private final String virtualAID;

    private MonitorConfig(Builder builder) {
        bizTag = builder.bizTag;
        virtualAID = builder.virtualAID;
    }

    public String getBizTag() {
        return bizTag;
    }

    public String getVirtualAID() {
        return virtualAID;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String bizTag = "";
        private String virtualAID = "";

        public Builder bizTag(String bizTag) {
            this.bizTag = bizTag;
            return this;
        }

        public Builder virtualAID(String virtualAID) {
            this.virtualAID = virtualAID;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }
}
