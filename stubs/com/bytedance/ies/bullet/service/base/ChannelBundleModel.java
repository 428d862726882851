// Stand-in for the bullet container's ChannelBundleModel: the channel and bundle a resource was found in.
package com.bytedance.ies.bullet.service.base;

public class ChannelBundleModel {
    private String channel;
    private String bundle;
    private boolean offline;

    public ChannelBundleModel() {
    }

    public ChannelBundleModel(String channel, String bundle) {
        this(channel, bundle, false);
    }

    public ChannelBundleModel(String channel, String bundle, boolean offline) {
        this.channel = channel;
        this.bundle = bundle;
        this.offline = offline;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /**
     * True when the resource was found in an offline (gecko) package.
     */
    public boolean isOffline() {
        return offline;
    }
}
