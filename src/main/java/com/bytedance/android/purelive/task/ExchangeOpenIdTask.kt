/*
 * Asks the room API to exchange the room id for an open id, doing the request off the main thread
 * and handling the answer on the main thread. The success lambda and the nested error consumer
 * both answer the same ResultCallback, and neither path ever calls onError.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.live.network.NetworkClient
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.model.PureRoom
import com.bytedance.android.purelive.enter.PureRoomApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class ExchangeOpenIdTask(private val room: PureRoom) : PureTask(PureTaskType.UID_OPENID) {

    override fun run(resultCallback: ResultCallback) {
        // The request runs on the io scheduler and the subscriber runs on the main thread. A
        // RoomResultCallback gets the open id, or an empty string when the response, its data or
        // the id is null. onOpenIdReceived returns Unit, so the elvis branch calls onSuccess only
        // when the callback is not a RoomResultCallback.
        NetworkClient
            .get()
            .create(PureRoomApi::class.java)
            .exchangeOpenid(room.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success ->
                PureLiveLogger.logVerbose("Uid2OpenIdTask success: ${success?.data?.openId}")
                (resultCallback as? RoomResultCallback)?.onOpenIdReceived(success?.data?.openId ?: "")
                        ?: resultCallback.onSuccess() },
                OpenIdErrorConsumer(resultCallback))
    }

    // A failed exchange is only logged; the pipeline still continues.
    private class OpenIdErrorConsumer(private val resultCallback: ResultCallback) : Consumer<Any> {
        /**
         * Used as the subscribe error handler, so the argument is the stream's Throwable and the
         * cast holds.
         */
        override fun accept(it: Any) {
            handleError(it as Throwable)
        }

        private fun handleError(e: Throwable) {
            PureLiveLogger.logVerbose("Uid2OpenIdTask fail: $e")
            this.resultCallback.onSuccess()
        }
    }
}
