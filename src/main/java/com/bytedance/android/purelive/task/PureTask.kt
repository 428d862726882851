/*
 * Runs a task's work at most once: execute or executeRoom checks the status, stores the caller's
 * callback and calls the subclass's run with an inner callback. The inner callback records
 * SUCCESSFUL or FAILED in status before forwarding. The status therefore goes from PREPARED to
 * EXECUTING and then to a result, or to CANCEL, which turns later execution into a no-op.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.android.purelive.api.PureLiveLogger

abstract class PureTask(private val taskType: PureTaskType) {
    private lateinit var realCallback: ResultCallback
    private var roomCallback: RoomResultCallback? = null
    private var status: PureTaskStatus = PureTaskStatus.PREPARED
    private var openId: String = ""

    /**
     * Subclasses read this through currentOpenId() when run executes, so it has to be set before
     * execute or executeRoom.
     */
    var mOpenId: String
        get() = openId
        set(openId) {
            this.openId = openId
        }

    // Open id that subclasses send with their requests
    protected fun currentOpenId(): String = openId

    /**
     * Used by execute; it forwards to realCallback, which prepareExecution sets beforehand.
     */
    private val innerCallback: ResultCallback = object : ResultCallback {
        override fun onSuccess() {
            setSucceeded(true)
            realCallback.onSuccess()
        }

        override fun onError(t: Throwable) {
            setSucceeded(false)
            realCallback.onError(t)
        }
    }

    /**
     * Used by executeRoom; every method, including onRoomReceived and onOpenIdReceived, counts as
     * success, and forwarding is skipped while roomCallback is null.
     */
    private val innerRoomCallback: RoomResultCallback = object : RoomResultCallback {
        override fun onSuccess() {
            setSucceeded(true)
            roomCallback?.onSuccess()
        }

        override fun onError(t: Throwable) {
            setSucceeded(false)
            roomCallback?.onError(t)
        }

        override fun onRoomReceived(room: Room) {
            setSucceeded(true)
            roomCallback?.onRoomReceived(room)
        }

        override fun onOpenIdReceived(openId: String) {
            setSucceeded(true)
            roomCallback?.onOpenIdReceived(openId)
        }
    }

    fun execute(resultCallback: ResultCallback) {
        if (status === PureTaskStatus.CANCEL) {
            PureLiveLogger.log("$taskType skipped because of it's canceled.")
            return
        }
        checkExecutable()
        prepareExecution(resultCallback)
        PureLiveLogger.log("execute ResultCallback $taskType")
        run(innerCallback)
    }

    /**
     * realCallback stays unset here; only innerRoomCallback is passed to run.
     */
    fun executeRoom(resultCallback: RoomResultCallback) {
        if (status === PureTaskStatus.CANCEL) {
            PureLiveLogger.log("$taskType skipped because of it's canceled.")
            return
        }
        checkExecutable()
        roomCallback = resultCallback
        status = PureTaskStatus.EXECUTING
        PureLiveLogger.log("execute RoomResultCallback $taskType")
        run(innerRoomCallback)
    }

    // A task runs only once, starting from PREPARED
    private fun checkExecutable() {
        // CANCEL is handled before this check, so a second call throws: one message while
        // EXECUTING, another once a result is recorded.
        if (status !== PureTaskStatus.PREPARED) {
            throw TaskExecuteException(
                if (status === PureTaskStatus.EXECUTING) "当前任务正在执行" else "当前任务已执行完毕"
            )
        }
    }

    private fun prepareExecution(resultCallback: ResultCallback) {
        realCallback = resultCallback
        status = PureTaskStatus.EXECUTING
    }

    private fun setSucceeded(isSucceed: Boolean) {
        status = if (isSucceed) PureTaskStatus.SUCCESSFUL else PureTaskStatus.FAILED
    }

    open fun cancel() {
        // Cancelling while EXECUTING only changes status; the work in run is not stopped, and its
        // later callback overwrites CANCEL with SUCCESSFUL or FAILED.
        if (status === PureTaskStatus.SUCCESSFUL || status === PureTaskStatus.FAILED) {
            return
        }
        status = PureTaskStatus.CANCEL
    }

    protected abstract fun run(resultCallback: ResultCallback)

    interface ResultCallback {
        fun onSuccess()

        fun onError(t : Throwable)
    }

    interface RoomResultCallback : ResultCallback {
        fun onRoomReceived(room: Room)
        fun onOpenIdReceived(openId: String)
    }

    private class TaskExecuteException(message: String) : RuntimeException(message)
}
