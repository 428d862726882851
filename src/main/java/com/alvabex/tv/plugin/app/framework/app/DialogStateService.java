package com.alvabex.tv.plugin.app.framework.app;

/**
 * State of the start-up dialog (brand update / privacy) as seen by the rest of the app.
 */
public interface DialogStateService {

    /** Starts the work the feed needs before the dialog goes away. */
    void prepare();

    boolean isPrivacyPageOpened();
}
