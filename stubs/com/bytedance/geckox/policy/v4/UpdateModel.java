// Stand-in for the gecko updater's UpdateModel: what an occasion updates for one access key (groups and channels).
package com.bytedance.geckox.policy.v4;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateModel {
    private final String accessKey;
    private final List<String> groups = new CopyOnWriteArrayList<>();
    private final List<String> channels = new CopyOnWriteArrayList<>();

    public UpdateModel(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public List<String> getGroups() {
        return groups;
    }

    public List<String> getChannels() {
        return channels;
    }
}
