/*
 * Two public static fields that hold a window callback wrapper and a Window.Callback for the whole
 * process.
 */
package com.alvabex.tv.plugin.common.business.ad.window;

import android.view.Window;

import com.alvabex.commonui.view.window.WindowCallbackWrapper;

public class AdWindowHolder {

    public static WindowCallbackWrapper wrapper;

    public static Window.Callback callback;
}
