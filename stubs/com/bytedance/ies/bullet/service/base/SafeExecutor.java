// Stand-in for the bullet container's SafeExecutor: the channel/bundle model a loaded template carries.
package com.bytedance.ies.bullet.service.base;

public class SafeExecutor extends ChannelBundleModel {
    public SafeExecutor() {
    }

    public SafeExecutor(String channel, String bundle) {
        super(channel, bundle);
    }

    public SafeExecutor(String channel, String bundle, boolean offline) {
        super(channel, bundle, offline);
    }
}
