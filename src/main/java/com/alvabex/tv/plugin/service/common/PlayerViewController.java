package com.alvabex.tv.plugin.service.common;

import android.view.View;

/**
 * Lets a player overlay show a button with a click listener and hide or show the overlay.
 */
public interface PlayerViewController {
    void showButton(View.OnClickListener listener, String text, int value, int flags);

    void hideOverlay();

    void showOverlay();
}
