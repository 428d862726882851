/*
 * Keeps one PureLiveRoomController per room id and forwards each playback and message call to the
 * controller for that room. Only start creates a controller. Every other call does nothing for a
 * room that was never started or has already been stopped. stop passes the call to the controller
 * and then drops it from the map, so a later start for the same id builds a fresh controller. Room
 * id lookups by open id go through a FetchRoomTask, whose result is adapted to the caller's
 * RoomIdCallback.
 */
package com.bytedance.android.purelive

import android.app.Activity
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.android.purelive.api.PureLiveService
import com.bytedance.android.purelive.api.RoomIdCallback
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.init.PureLiveInitModel
import com.bytedance.android.purelive.api.model.PureLiveStartConfig
import com.bytedance.android.purelive.api.model.PureRoom
import com.bytedance.android.purelive.task.FetchRoomTask
import com.bytedance.android.purelive.task.PureLiveRoomController
import com.bytedance.android.purelive.task.PureTask

/**
 * @see PureLiveService
 */
class PureLiveServiceImpl(private val initModel: PureLiveInitModel) : PureLiveService {
    /**
     * Keyed by PureRoom.id. Entries are added only through controllerFor with create set, which
     * only start does, and removed only by stop.
     */
    private val roomControllers = mutableMapOf<Long, PureLiveRoomController>()

    override fun start(
            room: PureRoom,
            startConfig: PureLiveStartConfig,
            activity: Activity,
            pureDataCallback: PureLiveDataCallback
    ) {
        controllerFor(room.id, true)?.start(room, startConfig, activity, pureDataCallback)
    }

    override fun switchQuality(pureRoom: PureRoom, quality: LiveCoreSDKData.Quality) {
        controllerFor(pureRoom.id, false)?.switchQuality(pureRoom, quality)
    }

    override fun pause(pureRoom: PureRoom) {
        controllerFor(pureRoom.id, false)?.startPreview(pureRoom)
    }

    override fun resumePlay(pureRoom: PureRoom) {
        controllerFor(pureRoom.id, false)?.resumePlay(pureRoom)
    }

    override fun unMute(pureRoom: PureRoom) {
        controllerFor(pureRoom.id, false)?.restartPlay(pureRoom)
    }

    override fun startFetchMessage(pureRoom: PureRoom, seq: Long, reset: Boolean) {
        controllerFor(pureRoom.id, false)?.refreshMessages(pureRoom, seq, reset)
    }

    override fun stopFetchMessage(pureRoom: PureRoom) {
        controllerFor(pureRoom.id, false)?.stopMessage(pureRoom)
    }

    override fun stop(room: PureRoom) {
        controllerFor(room.id, false)?.stop(room)
        // Removal comes after the controller's stop so that the controller can still act on the
        // room first. Removing an id that is not in the map changes nothing.
        roomControllers.remove(room.id)
    }

    /**
     * With create false this is a plain lookup that returns null for unknown ids, and the safe
     * calls above turn that null into a no-op. With create true, an existing controller is reused
     * rather than replaced.
     */
    private fun controllerFor(roomId: Long, create: Boolean): PureLiveRoomController? {
        if (create && !roomControllers.containsKey(roomId)) {
            roomControllers[roomId] = PureLiveRoomController(initModel)
        }
        return roomControllers[roomId]
    }

    override fun getRoomId(openId: String, callback: RoomIdCallback) {
        FetchRoomTask(openId).executeRoom(RoomIdTaskListener(callback))
    }

    /**
     * Only onRoomReceived and onError reach the caller, as onSuccess and onFailure; onSuccess and
     * onOpenIdReceived are ignored.
     */
    class RoomIdTaskListener(private val callback: RoomIdCallback) : PureTask.RoomResultCallback {
        override fun onSuccess() {
        }

        override fun onOpenIdReceived(openId: String) {
        }

        override fun onRoomReceived(room: Room) {
            callback.onSuccess(room)
        }

        override fun onError(t: Throwable) {
            callback.onFailure(t)
        }
    }
}
