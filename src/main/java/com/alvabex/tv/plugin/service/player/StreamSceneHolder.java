/*
 * Base holder that keeps one PlayerCallback, fixed at construction, for stream scene factories.
 */
package com.alvabex.tv.plugin.service.player;

public abstract class StreamSceneHolder {

    private final PlayerCallback listener;

    public final PlayerCallback getListener() {
        return listener;
    }

    public StreamSceneHolder(PlayerCallback listener) {
        this.listener = listener;
    }
}
