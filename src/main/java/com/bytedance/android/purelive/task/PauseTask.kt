/*
 * Pauses the room player client found for the room id and anchor id through the service registry,
 * then reports success at once on the calling thread.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.core.ServiceManager2
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource
import com.bytedance.android.purelive.api.model.PureRoom

class PauseTask(private val pureRoom: PureRoom) : PureTask(PureTaskType.PAUSE) {
    override fun run(resultCallback: ResultCallback) {
        ServiceManager2.getService(
            RoomPlayerClientSource::class.java
        ).getClient(pureRoom.id, pureRoom.anchorId).pause()
        resultCallback.onSuccess()
    }
}
