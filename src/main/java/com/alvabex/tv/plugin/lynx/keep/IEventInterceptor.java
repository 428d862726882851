/*
 * Intercept hook for a view event with tag, message and JSON parameters; the default returns
 * false, so implementations override it to claim events.
 */
package com.alvabex.tv.plugin.lynx.keep;

import android.view.View;

public interface IEventInterceptor {
    default boolean onInterceptEvent(View view, String tag, String msg, String jsonParams) {
        return false;
    }
}
