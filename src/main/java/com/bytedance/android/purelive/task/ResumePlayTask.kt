/*
 * Starts playback on the room player client found by room id and anchor id, then reports success
 * at once; no failure is ever passed to the callback.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.service.ServiceManager2
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource
import com.bytedance.android.purelive.api.model.PureRoom

internal class ResumePlayTask(private val room: PureRoom) : PureTask(PureTaskType.RESUME_PLAY) {
    override fun run(resultCallback: ResultCallback) {
        ServiceManager2.getService(RoomPlayerClientSource::class.java)
            .getClient(room.id, room.anchorId).play()
        resultCallback.onSuccess()
    }
}
