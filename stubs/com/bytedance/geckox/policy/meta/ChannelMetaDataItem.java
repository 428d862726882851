// Stand-in for the gecko updater's ChannelMetaDataItem: the meta data of one channel of an access key.
package com.bytedance.geckox.policy.meta;

public class ChannelMetaDataItem {
    private final String accessKey;
    private final String channel;
    private final long version;
    private final String extra;

    public ChannelMetaDataItem(String accessKey, String channel, long version, String extra) {
        this.accessKey = accessKey;
        this.channel = channel;
        this.version = version;
        this.extra = extra;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getChannel() {
        return channel;
    }

    public long getVersion() {
        return version;
    }

    public String getExtra() {
        return extra;
    }
}
