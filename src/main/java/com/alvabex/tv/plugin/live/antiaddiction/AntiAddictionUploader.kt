/*
 * Feeds watched time from a player into the anti-addiction controller. A main-thread coroutine
 * wakes after each configured delay, reads the played duration from the PlayDuration given to
 * setPlayDuration, and passes only the growth since the last reading to the controller.
 * lastPlayedDuration is shared by the periodic loop and the manual uploadNow path. Every entry
 * point returns early when the int setting item is disabled.
 */
package com.alvabex.tv.plugin.live.antiaddiction

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.ss.ttvideoengine.utils.PlayDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AntiAddictionUploader {
    
    private val service = PluginServiceLocator.obtainService(AntiAddictionComponents::class.java)
    
    private val tracker = service.controller
    private val scope = MainScope()
    private var uploadJob: Job? = null
    private var playDuration: PlayDuration? = null
    private var lastPlayedDuration: Long = 0L
    
    fun setPlayDuration(duration: PlayDuration?) {
        this.playDuration = duration
    }
    
    /**
     * 开始周期性上报观看时长
     */
    fun startUpload() {
        if(!service.intSettingItem.enable()) return
        tracker.showTimeoutDialog()
        tracker.getStatusText()
        stopUpload() // 先停止之前的任务
        
        uploadJob = scope.launch {
            while (isActive) {
                tracker.getStatusText()
                "startUploadWatchedDuration: Live delay ${tracker.getRemainingTime()}"
                // 按配置的间隔上报时长
                delay(service.longSettingItem.get())
                uploadDuration()
            }
        }
    }
    
    /**
     * 停止周期性上报
     */
    fun stopUpload() {
        tracker.getStatusText()
        uploadJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            uploadJob = null
        }
    }
    
    /**
     * 手动触发一次上报，并重置已记录的播放时长
     */
    fun uploadNow() {
        if(!service.intSettingItem.enable()) return
        tracker.getStatusText()
        uploadDuration(true)
    }
    
    /**
     * 获取并上报观看时长
     */
    private fun uploadDuration(isUploadNow: Boolean = false) {
        if(!service.intSettingItem.enable()) {
            // When this runs inside the loop, it cancels the loop's own job, so the while
            // (isActive) check ends the loop right after.
            stopUpload()
            return
        }
        
        val currentDuration = playDuration?.playedDuration ?: 0L
        // Example: a previous reading of 5000 and a current one of 8000 give a delta of 3000. A
        // null playDuration reads as 0, so the delta is negative and nothing is reported, but the
        // baseline drops to 0.
        val deltaDuration = currentDuration - lastPlayedDuration
        lastPlayedDuration = currentDuration
        
        if (deltaDuration > 0) {
            tracker.setRemainingTime(deltaDuration)
        }
        if (isUploadNow)
            // After a manual upload the baseline is 0, so the next tick treats the whole
            // playedDuration as new.
            lastPlayedDuration = 0L
    }
}
