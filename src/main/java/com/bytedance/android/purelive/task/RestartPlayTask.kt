/*
 * Looks up the room player client for the room and anchor ids and, if the client reports
 * isReleased, calls release on it. It then reports success without waiting on anything.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.service.ServiceManager2
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource
import com.bytedance.android.purelive.api.model.PureRoom

internal class RestartPlayTask(private val room: PureRoom) : PureTask(PureTaskType.RESUME_PLAY) {
    override fun run(resultCallback: ResultCallback) {
        ServiceManager2.getService(RoomPlayerClientSource::class.java)
            .getClient(room.id, room.anchorId).let {
                if (it.isReleased) {
                    it.release()
                }
            }
        resultCallback.onSuccess()
    }
}
