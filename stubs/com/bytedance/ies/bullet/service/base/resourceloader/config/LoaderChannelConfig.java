// Stand-in for the bullet resource loader's LoaderChannelConfig: a loader order given per channel.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public class LoaderChannelConfig extends LoaderConfig {
    public LoaderChannelConfig(boolean customized) {
        super(customized);
    }
}
