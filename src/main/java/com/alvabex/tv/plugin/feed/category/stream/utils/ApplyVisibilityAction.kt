/*
 * Wraps one call to ImmersiveSceneManager.applySceneVisibility with a fixed activity and show
 * flag, so it can run later as a no-argument function.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import android.app.Activity

private class ApplyVisibilityAction(val activity: Activity, val isShow: Boolean) : () -> Unit {
    override fun invoke() {
        ImmersiveSceneManager.applySceneVisibility(activity, isShow)
    }
}
