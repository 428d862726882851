/*
 * Sends an enter-room request for a PureRoom on the io scheduler and handles the reply on the
 * Android main thread, turning it into one call on the task's callback. The success consumer
 * checks the returned room in order (present, nonzero id, has an owner) and passes a valid one to
 * onRoomReceived. The error consumer maps network and server failures to this module's exception
 * types. Both consumers hold only the callback they were built with. PureTask.execute or
 * executeRoom supplies it as its inner callback, so the task status is updated before the caller
 * hears of the result.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.api.exceptions.local.ResponseNoDataException
import com.bytedance.android.live.base.exception.ApiServerException
import com.bytedance.android.live.network.NetworkManager
import com.bytedance.android.live.network.response.EnterRoomResponse
import com.bytedance.android.livesdkapi.depend.model.live.Room
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.model.PureRoom
import com.bytedance.android.purelive.enter.EnterRoomFailedException
import com.bytedance.android.purelive.enter.NoResponseBody
import com.bytedance.android.purelive.enter.PureEnterResult
import com.bytedance.android.purelive.enter.PureRoomApi
import com.bytedance.android.purelive.enter.RoomFinishException
import com.bytedance.android.purelive.enter.RoomIDZeroException
import com.bytedance.android.purelive.enter.RoomNoOwnerException
import com.bytedance.retrofit2.client.Header
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class EnterTask(private val room: PureRoom) : PureTask(PureTaskType.ENTER_ROOM) {
    override fun run(resultCallback: PureTask.ResultCallback) {
        val sourceMap: HashMap<String, String> = HashMap()
        // Login state goes to the server as a number: 1 when room.isLogin is true, 0 otherwise.
        val isLogin: Long = if (room.isLogin) 1 else 0
        PureLiveLogger.logVerbose("EnterTask: isLogin:" + isLogin + ",  mOpenId:" + currentOpenId())
        // The request carries the room id, an OpenId header taken from currentOpenId(), the login
        // number and an empty source map; both consumers run on the main thread.
        NetworkManager.get().create(PureRoomApi::class.java)
            .enterRoom(
                room.id,
                mutableListOf<Header>().apply {
                    add(Header("OpenId", currentOpenId()))
                },
                1L, isLogin, 0, sourceMap
            )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                EnterRoomSuccessConsumer(resultCallback),
                EnterRoomErrorConsumer(resultCallback)
            )
    }

    private class EnterRoomSuccessConsumer(
        private val resultCallback: ResultCallback,
    ) : Consumer<EnterRoomResponse<Room?, PureEnterResult?>?> {
        override fun accept(response: EnterRoomResponse<Room?, PureEnterResult?>?) {
            handleResponse(response)
        }

        private fun handleResponse(response: EnterRoomResponse<Room?, PureEnterResult?>?) {
            // A null response or a null room throws here, inside the success consumer; Rx hands it
            // to the error consumer below, which reports it as NoResponseBody.
            val data = response!!.room
            val result = response.result
            if (data == null) {
                throw NullPointerException("Enter room response has no room")
            } else {
                // Checks run in order, so a room whose id is 0 is reported as RoomIDZeroException
                // even when it also has no owner.
                if (data.id == 0L) {
                    val exception = RoomIDZeroException("Enter Room Return Room ID Equals Zero")
                    PureLiveLogger.logVerbose(exception.errorMessage)
                    resultCallback.onError(exception)
                } else {
                    if (data.owner == null) {
                        val exception = RoomNoOwnerException("Room has No Owner")
                        PureLiveLogger.logVerbose(exception.errorMessage)
                        resultCallback.onError(exception)
                    } else {
                        // The room reaches the caller only when the callback is a
                        // RoomResultCallback, which holds when the task was started with
                        // executeRoom; started with execute, a valid room produces no callback and
                        // the status stays EXECUTING.
                        PureLiveLogger.log("enterRoom success")
                        (resultCallback as? RoomResultCallback)?.onRoomReceived(data)
                    }
                }
            }
        }
    }

    private class EnterRoomErrorConsumer(
        private val resultCallback: ResultCallback
    ) :
        Consumer<Throwable?> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            handleError(throwable)
        }

        private fun handleError(throwable: Throwable?) {
            PureLiveLogger.logVerbose("enterRoom fail")
            // No-data failures are passed on unchanged.
            if (throwable is ResponseNoDataException) {
                PureLiveLogger.logVerbose("no ResponseData")
                resultCallback.onError(throwable)
            } else if (throwable is ApiServerException) {
                PureLiveLogger.logVerbose(throwable.getErrorCode().toString())
                if (throwable.getErrorMsg() != null) {
                    PureLiveLogger.logVerbose(throwable.getErrorMsg())
                }
                // Server code 30003 becomes RoomFinishException carrying the server message as is;
                // any other code becomes EnterRoomFailedException, with a fixed fallback text when
                // the server sent no message.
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
                // Other throwables are wrapped in NoResponseBody; one with a null message is
                // reported by its class name.
                if (throwable != null) {
                    PureLiveLogger.logVerbose(throwable.message ?: throwable.toString())
                } else {
                    // A null throwable reaches no callback; the exception leaves the error
                    // consumer instead.
                    throw NullPointerException()
                }
                resultCallback.onError(NoResponseBody(throwable.message ?: throwable.toString()))
            }
        }
    }
}
