/*
 * Abstract base for ad window callbacks that passes the delegate to WindowCallbackWrapper and adds
 * nothing of its own.
 */
package com.alvabex.tv.plugin.common.business.ad.window;

import android.view.Window;

import com.alvabex.commonui.view.window.WindowCallbackWrapper;

/**
 * @Desc Ad wrapper for window callback
 */

public abstract class AdWindowCallback extends WindowCallbackWrapper {

    public AdWindowCallback(Window.Callback delegate) {
        super(delegate);
    }
}
