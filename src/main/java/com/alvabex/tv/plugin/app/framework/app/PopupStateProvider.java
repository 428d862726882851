package com.alvabex.tv.plugin.app.framework.app;

public interface PopupStateProvider {

    /** True while a popup covers the page, so playback waits for it. */
    boolean isPopupShowing();
}
