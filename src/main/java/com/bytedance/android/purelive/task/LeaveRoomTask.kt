/*
 * Tells the server that the current open id is leaving the room, sending the room id with an
 * OpenId header from currentOpenId(). The request runs on the io scheduler and its result is
 * handled on the main thread. Any response counts as success without its body being read, and any
 * error is forwarded to the callback unchanged.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.network.NetworkManager
import com.bytedance.android.live.network.response.NetworkResponse
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.model.PureRoom
import com.bytedance.android.purelive.enter.PureRoomApi
import com.bytedance.retrofit2.client.Header
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class LeaveRoomTask(private val room: PureRoom) : PureTask(PureTaskType.LEAVE_ROOM) {
    override fun run(resultCallback: ResultCallback) {
        NetworkManager.get().create(PureRoomApi::class.java)
            .leaveRoom(
                room.id,
                mutableListOf<Header>().apply {
                    add(Header("OpenId", currentOpenId()))
                }
            )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LeaveRoomSuccessConsumer(resultCallback),
                LeaveRoomErrorConsumer(resultCallback)
            )
    }

    private class LeaveRoomSuccessConsumer(
        private val resultCallback: ResultCallback,
    ) : Consumer<NetworkResponse<Any?>?> {
        override fun accept(response: NetworkResponse<Any?>?) {
            handleResponse(response)
        }

        /**
         * The response body is not inspected; arrival alone marks the task successful.
         */
        private fun handleResponse(response: NetworkResponse<Any?>?) {
            PureLiveLogger.log("Leave Room success")
            resultCallback.onSuccess()
        }
    }

    private class LeaveRoomErrorConsumer(
        private val resultCallback: ResultCallback
    ) : Consumer<Throwable?> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            handleError(throwable)
        }

        private fun handleError(throwable: Throwable?) {
            PureLiveLogger.logVerbose("Leave Room Failed")
            // The throwable is forwarded as is; a null one throws here instead, so no callback
            // runs.
            resultCallback.onError(throwable!!)
        }
    }
}
