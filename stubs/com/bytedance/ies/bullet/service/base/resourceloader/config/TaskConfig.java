// Stand-in for the bullet resource loader's TaskConfig: what to load (access key, group, channel, bundle) and how.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

import java.util.ArrayList;

public class TaskConfig extends ResourceTaskConfig {
    private String accessKey = "";
    private String group = "";
    private String channel = "";
    private String bundle = "";
    private int loadMode;
    private int retryCount;
    private long timeoutMillis;
    private LoaderConfig loaderConfig = new LoaderConfig(false);

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey == null ? "" : accessKey;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group == null ? "" : group;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle == null ? "" : bundle;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    /** How many times a failed load is retried. */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** How long one load may take, in ms. */
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public LoaderConfig getLoaderConfig() {
        return loaderConfig;
    }

    public void setLoaderConfig(LoaderConfig loaderConfig) {
        this.loaderConfig = loaderConfig == null ? new LoaderConfig(false) : loaderConfig;
    }

    /**
     * Copies every setting of other into this config, the loader order as a new list.
     */
    public TaskConfig merge(TaskConfig other) {
        if (other == null) {
            return this;
        }
        accessKey = other.accessKey;
        group = other.group;
        channel = other.channel;
        bundle = other.bundle;
        loadMode = other.loadMode;
        retryCount = other.retryCount;
        timeoutMillis = other.timeoutMillis;
        setPriority(other.getPriority());
        LoaderConfig copy = new LoaderConfig(other.loaderConfig.isCustomized());
        copy.setLoaderTypes(new ArrayList<>(other.loaderConfig.getLoaderTypes()));
        loaderConfig = copy;
        return this;
    }
}
