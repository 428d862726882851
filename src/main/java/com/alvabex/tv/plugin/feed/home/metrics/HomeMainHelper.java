/*
 * Binds the base main helper to an activity and turns onDestroy into a no-op.
 */
package com.alvabex.tv.plugin.feed.home.metrics;

import android.app.Activity;

import com.alvabex.hostcommon.proxy.common.main.BaseMainHelper;

public class HomeMainHelper extends BaseMainHelper {
    public HomeMainHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void onDestroy() {
    }
}
