/*
 * Switches the room player client, found by room id and anchor id, to the source named by the
 * quality's sdkKey, and reports success straight away. The controller runs it with a callback that
 * ignores the outcome.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.service.ServiceManager2
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource
import com.bytedance.android.purelive.api.model.PureRoom

internal class SwitchQualityTask(private val room: PureRoom,
                                 private val quality: LiveCoreSDKData.Quality
) : PureTask(PureTaskType.SWITCH_QUALITY) {

    override fun run(resultCallback: ResultCallback) {
        ServiceManager2.getService(RoomPlayerClientSource::class.java)
            .getClient(room.id, room.anchorId)
            .setSource(quality.sdkKey)
        resultCallback.onSuccess()
    }
}
