// Stand-in for the bullet resource loader's LoaderTaskConfig: a TaskConfig whose loader order is given as a channel config.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public class LoaderTaskConfig extends TaskConfig {
    public LoaderConfig getChannelConfig() {
        return getLoaderConfig();
    }

    public void setChannelConfig(LoaderConfig channelConfig) {
        setLoaderConfig(channelConfig);
    }
}
