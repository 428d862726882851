/*
 * Drops the player to a strategy-chosen resolution on pause and restores the earlier one on
 * resume. Subclasses pick the level through getTargetResolution. pause records the pre-switch
 * resolution in resolution and the level it switched to in lastResolution. resume switches back to
 * resolution and clears both. Reporting, the preload key and scheduleCheck run only when
 * getWatchType finds an entry for the play entity.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import com.ss.android.videoshop.command.ResolutionChangeCommand
import com.ss.android.videoshop.layer.ILayer
import com.ss.ttvideoengine.Resolution
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter
import org.json.JSONObject

abstract class InvalidWatchStrategy : InvalidWatchStrategy2() {

    /**
     * This is filled only on the first successful switch while it is null, so repeated pauses keep
     * the resolution from before the first one.
     */
    var resolution: Resolution? = null
        private set

    /**
     * Holds the basis for the next target. The first pause seeds it with the current resolution,
     * and each reported switch moves it to the target, so a second pause derives its target from
     * the first target.
     */
    private var lastResolution: Resolution? = null

    abstract fun getTargetResolution(curResolution: Resolution): Resolution

    override fun pause(layer: ILayer, fromCard: Boolean) {
        // Pauses from a card leave the resolution and state untouched, while resume has no such
        // check.
        if (fromCard) return
        if (lastResolution == null) lastResolution = layer.videoStateInquirer?.resolution
        layer.videoStateInquirer?.let { videoStateInquirer ->
            videoStateInquirer.videoModel?.let { videoModel ->
                (lastResolution ?: videoStateInquirer.resolution)?.let { lastLevel ->
                    val targetLevel = getTargetResolution(lastLevel)
                    // Without info for the target level nothing is switched, though lastResolution
                    // may already have been seeded above.
                    videoModel.getVideoInfo(targetLevel, false) ?: return
                    if (resolution == null) resolution = videoStateInquirer.resolution
                    layer.execCommand(
                        ResolutionChangeCommand(
                            targetLevel.toString(),
                            false
                        )
                    )
                    getWatchType(layer.host?.playEntity)?.let { invalidWatch ->
                        lastResolution = targetLevel
                        VideoPreloadManager.instance.putResolution(
                            "key_from_invalid_watch",
                            targetLevel
                        )
                        invalidWatch.scheduleCheck(true)
                        val extra = JSONObject()
                        extra.put("clarity_switch_situation", "无人看")
                        extra.put("last_clarity", lastLevel.toString())
                        PlayControlReporter.reportClaritySwitch(
                            targetLevel.toString(),
                            3,
                            extra = extra
                        )
                    }
                }
            }
        }
    }

    override fun resume(layer: ILayer, fromCard: Boolean) {
        resolution?.let {
            layer.videoStateInquirer?.let { videoStateInquirer ->
                videoStateInquirer.videoModel?.let { videoModel ->
                    val currentLevel = videoStateInquirer.resolution
                    // return@let leaves only the outer let, so the state below is still cleared.
                    videoModel.getVideoInfo(it, false) ?: return@let
                    layer.execCommand(ResolutionChangeCommand(it.toString(), false))
                    getWatchType(layer.host?.playEntity)?.let { invalidWatch ->
                        VideoPreloadManager.instance.removeResolution("key_from_invalid_watch")
                        invalidWatch.scheduleCheck(true)
                        val extra = JSONObject()
                        extra.put("clarity_switch_situation", "无人看")
                        extra.put("last_clarity", currentLevel.toString())
                        extra.put("is_clarity_recovered", 1)
                        PlayControlReporter.reportClaritySwitch(
                            it.toString(),
                            3,
                            extra = extra
                        )
                    }
                }
            }
        }
        // These lines run on every resume, so the next pause starts again from whatever resolution
        // is playing then.
        lastResolution = null
        resolution = null
    }

}
