package com.alvabex.tv.plugin.utils;

import android.view.View;

public final class ViewFocusUtils {

    private ViewFocusUtils() {
    }

    /**
     * Gives the view focus; a view not laid out yet gets it once it is attached and laid out.
     */
    public static void requestFocus(final View view) {
        if (view == null) {
            return;
        }
        if (!view.isFocusable()) {
            view.setFocusable(true);
        }
        if (view.isLaidOut()) {
            view.requestFocus();
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                }
            });
        }
    }
}
