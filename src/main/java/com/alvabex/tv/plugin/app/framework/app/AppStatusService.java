package com.alvabex.tv.plugin.app.framework.app;

public interface AppStatusService {

    /** True while the app is suspended and must not start playback. */
    boolean isSuspended();
}
