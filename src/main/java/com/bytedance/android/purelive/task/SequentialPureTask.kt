/*
 * Runs a list of PureTasks one at a time and reports to a single caller callback. run points to
 * the first task, and ensurePrepared passes it the current open id and starts it with the shared
 * StepCallback. Each success moves the index on and starts the next task, until the last one
 * reports success to the caller. The first error stops the chain and goes to the caller.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.android.purelive.api.PureLiveLogger

class SequentialPureTask(pushTaskType: PureTaskType = PureTaskType.PIPELINE) : PureTask(pushTaskType) {

    /**
     * Tasks keep the order in which they were added, and addTask skips duplicates by equality.
     */
    private val tasks = mutableListOf<PureTask>()

    private var currentIndex = -1

    /**
     * Set in run, which must happen before StepCallback fires.
     */
    private lateinit var realCallback: ResultCallback

    // Moves on to the next task, or reports success once the last one is done
    private inner class StepCallback : RoomResultCallback {
        /**
         * The room is first passed on to the caller if that caller is a RoomResultCallback.
         */
        override fun onRoomReceived(room: Room) {
            (realCallback as? RoomResultCallback)?.onRoomReceived(room)

            if (currentIndex == tasks.size - 1) {
                realCallback.onSuccess()
            } else {
                currentIndex++
                ensurePrepared()
            }
        }

        /**
         * Stores the open id so the next task receives it through currentOpenId().
         */
        override fun onOpenIdReceived(openId: String) {
            mOpenId = openId

            if (currentIndex == tasks.size - 1) {
                realCallback.onSuccess()
            } else {
                currentIndex++
                ensurePrepared()
            }
        }

        override fun onSuccess() {
            if (currentIndex == tasks.size - 1) {
                realCallback.onSuccess()
            } else {
                currentIndex++
                ensurePrepared()
            }
        }

        override fun onError(t: Throwable) {
            realCallback.onError(t)
        }

    }

    private val stepCallback: StepCallback = StepCallback()

    fun addTask(pureTask: PureTask) {
        if (!tasks.contains(pureTask)) {
            tasks.add(pureTask)
        }
    }

    override fun run(resultCallback: ResultCallback) {
        // With no tasks, run returns and the callback never fires.
        if (tasks.isEmpty()) {
            return
        }
        realCallback = resultCallback

        currentIndex = 0
        ensurePrepared()
    }

    private fun ensurePrepared() {
        val task = tasks[currentIndex]
        PureLiveLogger.logVerbose("task: $task setOpenId: ${currentOpenId()}")
        task.mOpenId = currentOpenId()
        task.executeRoom(stepCallback)
    }

    /**
     * Cancels every task in the list, whether it has already finished, is running or has not yet
     * started.
     */
    override fun cancel() {
        super.cancel()
        for (task in tasks) {
            task.cancel()
        }
    }

    companion object

}
