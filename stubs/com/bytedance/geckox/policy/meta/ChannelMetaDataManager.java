// Stand-in for the gecko updater's ChannelMetaDataManager: the channel meta data kept in memory (none arrives without a server).
package com.bytedance.geckox.policy.meta;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelMetaDataManager {
    public static final ChannelMetaDataManager INSTANCE = new ChannelMetaDataManager();

    private final Map<String, ChannelMetaDataItem> items = new ConcurrentHashMap<>();
    private Context context;

    private ChannelMetaDataManager() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public void putChannelMeta(ChannelMetaDataItem item) {
        if (item != null) {
            items.put(item.getAccessKey() + "/" + item.getChannel(), item);
        }
    }

    public ChannelMetaDataItem getChannelMeta(String accessKey, String channel) {
        return items.get(accessKey + "/" + channel);
    }
}
