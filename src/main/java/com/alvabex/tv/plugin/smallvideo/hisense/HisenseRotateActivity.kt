/*
 * Hosts the HisenseSmallVideoFragment scene in an activity that saves no instance state and does
 * not support restore. On create it records in shared memory whether it was launched with the
 * from_sp key, sets portrait screen parameters for the video context, and registers a
 * HisenseStopReceiver for two broadcast actions, which onDestroy unregisters. The shared
 * full-screen flag is set on resume and cleared on stop, and suppression changes are passed on to
 * the receiver.
 */
package com.alvabex.tv.plugin.smallvideo.hisense

import android.content.IntentFilter
import android.os.Bundle
import com.alvabex.tv.plugin.app.framework.app.AppStartReport
import com.alvabex.tv.plugin.library.common.utility.video.SharedMemoryHolder
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.context.VideoContext

class HisenseRotateActivity: TvSceneActivity(), HisenseStateListener{
    override fun getSceneClass() = HisenseSmallVideoFragment::class.java

    private var motoReceiver: HisenseStopReceiver ? = null

    override fun onSaveInstanceState(outState: Bundle) {
        // intentionally does not save any state
    }

    override fun supportRestore(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Written before super.onCreate so the flag is already set when it runs.
        SharedMemoryHolder.getSharedData().put(
            "is_from_launchpage",
            intent.getStringExtra("hisense_key") == "from_sp")
        super.onCreate(savedInstanceState)
        // 这是使用了video的竖屏宽高
        VideoContext.getVideoContext(this).setCustomScreenParams(
            VUIUtils.getScreenPortraitWidth(this),
            VUIUtils.getScreenPortraitHeight(this))
        // 开启广播
        motoReceiver = HisenseStopReceiver()
        val filter = IntentFilter()
        filter.addAction("com.zalmevik.set_moto_spin")
        filter.addAction("com.zalmevik.moto_stop")
        registerReceiver(motoReceiver, filter)
        AppStartReport.reportAppStart(intent,AppStartReport.AppStartSoucrce.HISENSE_ROTATE)
    }

    override fun onResume() {
        SharedMemoryHolder.getSharedData().put("small_video_fullscreen", true)
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        SharedMemoryHolder.getSharedData().put("small_video_fullscreen", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(motoReceiver)
    }

    /**
     * Passes the suppression state straight to the receiver; nothing happens if the receiver has
     * not been created yet.
     */
    override fun onSuppressChanged(isSuppress: Boolean) {
        motoReceiver?.setSuppressFinish(isSuppress)
    }
}
