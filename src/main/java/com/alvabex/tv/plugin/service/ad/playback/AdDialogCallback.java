package com.alvabex.tv.plugin.service.ad.playback;

/**
 * Events of a radical (task) ad dialog: shown, dismissed, and its two buttons, "think again" and
 * "exit".
 */
public interface AdDialogCallback {

    void onShown();

    void onDismissed();

    /** The "think again" button: the user stays. */
    void onThink();

    /** The "exit" button: the user goes on with leaving (e.g. logging out). */
    void onExit();

    /**
     * Does nothing by default; "think again" is a close click and "exit" a logout click.
     */
    class Adapter implements AdDialogCallback {

        @Override
        public void onShown() {
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public void onThink() {
            onCloseClick();
        }

        @Override
        public void onExit() {
            onLogoutClick();
        }

        public void onCloseClick() {
        }

        public void onLogoutClick() {
        }
    }
}
