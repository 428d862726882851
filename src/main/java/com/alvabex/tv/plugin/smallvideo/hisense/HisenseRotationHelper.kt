/*
 * Decides whether the Hisense rotation flow may be used and launches it. A gate checks a plugin
 * setting and the author service, and a device check is cached after the first lookup. Rotate
 * flags are read from two persisted properties. To start the flow, the stream list and play index
 * are parked in TclRotateHelper.pendingRotateData for the rotate activity to pick up, and then
 * HisenseRotateActivity is started.
 */
package com.alvabex.tv.plugin.smallvideo.hisense

import android.content.Context
import android.content.Intent
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper as DeviceUtil
import com.alvabex.tv.plugin.app.framework.utils.TechConfigStore
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.smallvideo.tcl.RotateBean
import com.alvabex.tv.plugin.smallvideo.tcl.TclRotateHelper
import com.ss.android.videoshop.mediaview.SimpleMediaView

object HisenseRotationHelper {
    /**
     * Stays null until the gate is first open, then holds the device result for as long as this
     * object lives.
     */
    private var rotationSupported: Boolean? = null

    //系统属性值
    private var allowRotate = false
    /**
     * Both this flag and allowRotate are overwritten on every loadRotateFlags call.
     */
    private var selfAdjustRotate: Boolean = false


    fun isRotationSupported(): Boolean {
        if (!isRotateEnabled()) {
            // A disabled gate returns false and leaves the cache untouched, so the device result
            // still applies once the gate reopens.
            return false
        }
        if (rotationSupported == null) {
            // The brand match ignores case, so "HiSense" also passes; the property must also be
            // nonzero.
            rotationSupported =
                DeviceUtil.getBrand().toLowerCase().contains("hisense") && TechConfigStore.INSTANCE.getInt(
                    "ro.his.rotation_support",
                    0
                ) != 0
        }
        return rotationSupported!!
    }

    /**
     * The gate is open only when the Hisense rotate setting is enabled and AuthorService reports
     * itself not enabled.
     */
    private fun isRotateEnabled(): Boolean {
        return PluginSettings.inst().mHisenseRotateEnable.enable() && !PluginServiceLocator.obtainService(
            AuthorService::class.java
        ).isEnabled()
    }

    fun loadRotateFlags(): Boolean {
        // The default of 1 means a missing property counts as allowed.
        allowRotate = TechConfigStore.INSTANCE.getInt("persist.allow_rotate", 1) == 1
        selfAdjustRotate =
            TechConfigStore.INSTANCE.getInt("persist.selfajust_rotate", 1) == 1
        return allowRotate && selfAdjustRotate
    }

    fun launchRotation(
        context: Context?,
        list: List<StreamBean>?,
        playIndex: Int,
        simpleMediaView: SimpleMediaView
    ) {
        // Returns without pausing playback when either argument is null.
        if (list == null || context == null) {
            return
        }
        simpleMediaView.pause()
        // The list goes through a static field rather than the intent; the fragment reads and
        // clears it in initViews.
        TclRotateHelper.pendingRotateData = RotateBean(list, playIndex)
        with(Intent()) {
            setClass(context, HisenseRotateActivity::class.java)
            // NEW_TASK lets a non-activity context start the activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("hisense_key", "from_sv")
            context.startActivity(this)
        }
    }
}
