/*
 * Drives one room's live session. start queues the optional open-id exchange, room entry and
 * message fetching into a sequential pipeline, and launches the preview player separately. stop
 * tears these down in a second pipeline that stops messages and then leaves the room. The flags
 * set in start and the shared message listener decide what stop, stopMessage and refreshMessages
 * do, so start must come first. Playback controls each run a single task with a callback that
 * ignores the result.
 */
package com.bytedance.android.purelive.task

import android.app.Activity
import com.bytedance.android.livesdk.utils.MessageManager
import com.bytedance.android.livesdk.utils.RoomOptions
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.init.PureLiveInitModel
import com.bytedance.android.purelive.api.model.PureLiveStartConfig
import com.bytedance.android.purelive.api.model.PureRoom
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.android.purelive.base.RoomStatusMessageHandler
import com.bytedance.android.purelive.enter.RoomFinishException
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

internal class PureLiveRoomController(private val pureLiveInitModel: PureLiveInitModel) {

    /**
     * Set in start and always false for cast live; stop queues LeaveRoomTask only when it is true.
     */
    private var enterRequested = false
    private var messageListener: RoomStatusMessageHandler? = null
    private var fetchDisabled = false
    private var started = false
    /**
     * Maps a room id to the activity that started it. The reference is weak so the map does not
     * keep a finished activity alive, and stop stops the preview only while the activity is still
     * reachable.
     */
    private val activityRefs = LinkedHashMap<Long, WeakReference<Activity>>()
    private val noopCallback = NoopTaskCallback()
    /**
     * Replaced on every start; stop cancels it and reads its mOpenId for the leave request.
     */
    private var taskPipeline: SequentialPureTask? = null
    /**
     * Non-null only between start and stop; refreshMessages does nothing while it is null.
     */
    private var dataCallback: PureLiveDataCallback? = null
    private val previewCallback = PreviewCallback()
    private val leaveCallback = LeaveRoomCallback()
    private val stopPreviewCallback = StopPreviewCallback()

    fun start(pureRoom: PureRoom, startConfig: PureLiveStartConfig, context: Activity, pureDataCallback: PureLiveDataCallback) {
        taskPipeline = SequentialPureTask()
        dataCallback = pureDataCallback
        fetchDisabled = startConfig.playConfig.neverFetchMessage
        // Cast live never enters the room, whatever requestEnterRoom says.
        enterRequested = if (startConfig.playConfig.isCastLive) false else startConfig.playConfig.requestEnterRoom
        if (enterRequested) {
            if (pureRoom.isMW && pureRoom.isLogin) {
                // Queued before EnterTask, so the exchange is attempted first, and only for rooms
                // where isMW and isLogin are both true.
                taskPipeline?.addTask(ExchangeOpenIdTask(pureRoom))
            }
            taskPipeline?.addTask(EnterTask(pureRoom))
        }
        // Either neverFetchMessage or noFetchMessage turns fetching off here. Only
        // neverFetchMessage is kept in fetchDisabled, which also blocks refreshMessages.
        if (!fetchDisabled && !startConfig.playConfig.noFetchMessage) {
            val roomOptions = RoomOptions.RoomOptionsBuilder()
                .setInterval(pureRoom.id)
                .setUseHttp(false)
                .setUserId(startConfig.messageConfig?.fetchInterval)
                .setDebug(startConfig.playConfig.isCastLive)
                .build()
            // An existing listener is reused, so a second start without a stop keeps the handler
            // bound to the first callback.
            if (messageListener == null) {
                messageListener = RoomStatusMessageHandler(pureDataCallback, roomOptions.interval)
            }
            taskPipeline?.addTask(FetchMessageTask(roomOptions, pureDataCallback, messageListener!!))
        }
        taskPipeline?.executeRoom(EnterRoomCallback(pureDataCallback))
        // The preview is not part of the pipeline. It starts at once with its own callback, so
        // playback does not wait for entry or messages.
        PreviewPlayerTask(
            context,
            pureRoom,
            startConfig.playConfig,
            pureDataCallback
        ).execute(previewCallback)
        activityRefs[pureRoom.id] = WeakReference(context)
        started = true
    }

    fun stop(pureRoom: PureRoom) {
        // Calling stop without a prior start, or calling it twice, does nothing.
        if (!started) {
            return
        }
        taskPipeline?.cancel()
        // The listener is handed over with the room id and then cleared, so the next start or
        // refresh builds a new one.
        MessageManager.dispatchMessage(pureRoom.id, messageListener)
        messageListener = null
        val activityRef = activityRefs[pureRoom.id]
        if (activityRef != null && activityRef.get() != null) {
            StopPreviewTask(pureRoom).execute(stopPreviewCallback)
            activityRefs.remove(pureRoom.id)
        }
        // Teardown runs in a fresh pipeline because the old one was just cancelled; messages are
        // stopped before the room is left.
        val linkedPipeline = SequentialPureTask()
        linkedPipeline.addTask(StopMessageTask(pureRoom, pureLiveInitModel.appDebugConfig))
        if (enterRequested) {
            val leaveTask = LeaveRoomTask(pureRoom)
            // The open id comes from the cancelled pipeline, or is an empty string when that
            // pipeline recorded none.
            leaveTask.mOpenId = taskPipeline?.mOpenId ?: ""
            linkedPipeline.mOpenId = taskPipeline?.mOpenId ?: ""
            linkedPipeline.addTask(leaveTask)
        }
        linkedPipeline.execute(leaveCallback)
        // Clearing dataCallback makes later refreshMessages calls no-ops until the next start.
        dataCallback = null
        started = false
        enterRequested = false
        fetchDisabled = false
    }

    fun switchQuality(pureRoom: PureRoom, quality: LiveCoreSDKData.Quality) {
        SwitchQualityTask(pureRoom, quality).execute(noopCallback)
    }

    fun startPreview(pureRoom: PureRoom) {
        PauseTask(pureRoom).execute(noopCallback)
    }

    fun resumePlay(pureRoom: PureRoom) {
        ResumePlayTask(pureRoom).execute(noopCallback)
    }

    fun restartPlay(pureRoom: PureRoom) {
        RestartPlayTask(pureRoom).execute(noopCallback)
    }

    fun stopMessage(pureRoom: PureRoom) {
        MessageManager.dispatchMessage(pureRoom.id, messageListener)
        messageListener = null
        StopMessageTask(pureRoom, pureLiveInitModel.appDebugConfig).execute(noopCallback)
    }

    fun refreshMessages(pureRoom: PureRoom, userId: Long, debug: Boolean) {
        // Blocked only by neverFetchMessage from the last start; noFetchMessage alone still allows
        // a refresh.
        if (fetchDisabled) {
            return
        }
        dataCallback?.let { callback ->
            val roomOptions = RoomOptions.RoomOptionsBuilder()
                .setInterval(pureRoom.id)
                .setUseHttp(false)
                .setUserId(userId)
                .setDebug(debug)
                .build()
            if (messageListener == null) {
                messageListener = RoomStatusMessageHandler(callback, roomOptions.interval)
            }
            FetchMessageTask(roomOptions, callback, messageListener!!).execute(noopCallback)
        }
    }

    /**
     * Turns the enter pipeline's outcome into data for the caller: the stream size and
     * anchor-leaving status on success, or a finish or enter-failed status on error.
     */
    private class EnterRoomCallback(private val callback: PureLiveDataCallback) : PureTask.RoomResultCallback {
        override fun onRoomReceived(room: Room) {
            val type = DataType.FALL_BACK_SIZE
            val streamSize = room.streamUrl
            // A missing streamUrl or extra gives 0. For example, a room with no extra reports
            // Pair(0, 0) as the fallback size.
            val width = streamSize?.extra?.width ?: 0
            val height = room.streamUrl?.extra?.height ?: 0
            callback.handleData(type, Pair(width, height))
            // Status 3 is reported as ROOM_ANCHOR_LEAVING; any other value only appears in the
            // log.
            if (room.status == 3) {
                callback.handleData(DataType.ROOM_STATUS, RoomStatus.ROOM_ANCHOR_LEAVING)
            }
            PureLiveLogger.log("EnterRoom return status: ${room.status}")
        }

        override fun onSuccess() {
            PureLiveLogger.log("execute enter pipLine finished.")
        }

        override fun onError(t: Throwable) {
            PureLiveLogger.log("execute enter pipLine onFailed.")
            // A RoomFinishException reports ROOM_FINISH; any other failure reports
            // ROOM_ENTER_FAILED.
            if (t is RoomFinishException) {
                callback.handleData(DataType.ROOM_STATUS, RoomStatus.ROOM_FINISH)
            } else {
                callback.handleData(DataType.ROOM_STATUS, RoomStatus.ROOM_ENTER_FAILED)
            }
        }

        override fun onOpenIdReceived(openId: String) {
        }
    }

    private class LeaveRoomCallback : PureTask.ResultCallback {
        override fun onSuccess() {
            PureLiveLogger.log("execute leave pipLine finished.")
        }

        override fun onError(t: Throwable) {
            PureLiveLogger.log("execute leave pipLine onFailed")
        }
    }

    private class PreviewCallback : PureTask.ResultCallback {
        override fun onSuccess() {
            PureLiveLogger.log("execute preview finished.")
        }

        override fun onError(t: Throwable) {
            PureLiveLogger.log("execute preview failed because of ${t.message}.")
        }
    }

    private class StopPreviewCallback : PureTask.ResultCallback {
        override fun onSuccess() {

        }

        override fun onError(t: Throwable) {

        }
    }

    /**
     * Shared by the one-shot playback and message calls, which discard the task result.
     */
    private class NoopTaskCallback : PureTask.ResultCallback {
        override fun onSuccess() {
        }

        override fun onError(t: Throwable) {
        }
    }
}
