/*
 * When run, hides the sub-ad controller and makes the fragment's video list visible, so the two
 * swap places in one step.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.service.ad.subad.SubAdController

internal class ShowCoverRunnable(private val subAd: SubAdController, private val fragment: SmallVideoFragment) : Runnable {
    override fun run() {
        subAd.setVisible(false)
        UIUtils.setViewVisibility(fragment.mRvVideos, View.VISIBLE)
    }
}
