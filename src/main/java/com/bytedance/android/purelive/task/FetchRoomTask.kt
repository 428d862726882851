/*
 * Requests the room belonging to an open id on the io scheduler and handles the reply on the main
 * thread. It uses the open id given to its constructor for both the OpenId header and the request
 * argument, not the task's mOpenId. The success consumer validates the returned room and hands a
 * valid one to onRoomReceived. The error consumer maps failures to the same exception types as
 * EnterTask.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.network.NetworkManager
import com.bytedance.android.live.network.response.NetworkResponse
import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.enter.PureRoomApi
import com.bytedance.android.purelive.enter.RoomIDZeroException
import com.bytedance.android.purelive.enter.RoomNoOwnerException
import com.bytedance.android.purelive.enter.EnterRoomFailedException
import com.bytedance.android.purelive.enter.NoResponseBody
import com.bytedance.android.purelive.enter.RoomFinishException
import com.bytedance.android.live.api.exceptions.local.ResponseNoDataException
import com.bytedance.android.live.base.exception.ApiServerException
import com.bytedance.retrofit2.client.Header
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * Asks for the room of the given open id.
 */
class FetchRoomTask(private val openId: String) : PureTask(PureTaskType.FETCH_ROOM) {
    override fun run(resultCallback: ResultCallback) {
        // Apart from the header and the open id, the request always sends the same two constant
        // arguments.
        NetworkManager.get().create(PureRoomApi::class.java)
            .fetchUserRoom(
                mutableListOf<Header>().apply {
                    add(Header("OpenId", openId))
                }, openId, "", "fresh_time_info"
            )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                FetchRoomSuccessConsumer(resultCallback),
                FetchRoomErrorConsumer(resultCallback)
            )
    }

    private class FetchRoomSuccessConsumer(
        private val resultCallback: ResultCallback,
    ) : Consumer<NetworkResponse<Room?>?> {
        override fun accept(response: NetworkResponse<Room?>?) {
            handleResponse(response)
        }

        private fun handleResponse(response: NetworkResponse<Room?>?) {
            // A null response and a response without data both leave data null.
            val data = response?.data
            // A room with id 0 is rejected first; for example, id 0 with no owner is reported as
            // RoomIDZeroException, not RoomNoOwnerException.
            if (data != null && data.id == 0L) {
                val exception = RoomIDZeroException("Enter Room Return Room ID Equals Zero")
                PureLiveLogger.logVerbose(exception.errorMessage)
                resultCallback.onError(exception)
            } else if (data?.owner == null) {
                val exception = RoomNoOwnerException("Room has No Owner")
                PureLiveLogger.logVerbose(exception.errorMessage)
                resultCallback.onError(exception)
            } else {
                // As in EnterTask, the room reaches the caller only through a RoomResultCallback,
                // that is, when the task was started with executeRoom.
                PureLiveLogger.log("enterRoom success")
                (resultCallback as? RoomResultCallback)?.onRoomReceived(data)
            }
        }
    }

    private class FetchRoomErrorConsumer(
        private val resultCallback: ResultCallback
    ) :
        Consumer<Throwable?> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            handleError(throwable)
        }

        private fun handleError(throwable: Throwable?) {
            PureLiveLogger.logVerbose("enterRoom fail")
            // No-data failures pass through unchanged. Server code 30003 becomes
            // RoomFinishException, and other server codes become EnterRoomFailedException, with a
            // fallback text when the message is null. Anything else becomes NoResponseBody,
            // carrying the message or, when that is null, the throwable's class name.
            if (throwable is ResponseNoDataException) {
                PureLiveLogger.logVerbose("no ResponseData")
                resultCallback.onError(throwable)
            } else if (throwable is ApiServerException) {
                PureLiveLogger.logVerbose(throwable.getErrorCode().toString())
                if (throwable.getErrorMsg() != null) {
                    PureLiveLogger.logVerbose(throwable.getErrorMsg())
                }
                if (throwable.getErrorCode() == 30003) {
                    resultCallback.onError(RoomFinishException(throwable.getErrorMsg()))
                } else {
                    resultCallback.onError(
                        EnterRoomFailedException(
                            (if (throwable.getErrorMsg() != null) throwable.getErrorMsg() else "进房失败")!!
                        )
                    )
                }
            } else {
                // A null throwable throws here and no error is reported.
                if (throwable != null) {
                    PureLiveLogger.logVerbose(throwable.message ?: throwable.toString())
                } else {
                    throw NullPointerException()
                }
                resultCallback.onError(NoResponseBody(throwable.message ?: throwable.toString()))
            }
        }
    }
}
