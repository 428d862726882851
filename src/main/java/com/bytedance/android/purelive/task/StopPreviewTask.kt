/*
 * Calls prepare with null on the room player client found by room id and anchor id, then reports
 * success. The controller runs it on stop only while the starting activity is still alive.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.service.ServiceManager2
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource
import com.bytedance.android.purelive.api.model.PureRoom

internal class StopPreviewTask(private val room: PureRoom) : PureTask(PureTaskType.STOP_PREVIEW) {

    override fun run(resultCallback: ResultCallback) {
        ServiceManager2.getService(RoomPlayerClientSource::class.java)
            .getClient(room.id, room.anchorId).prepare(null)
        resultCallback.onSuccess()
    }
}
