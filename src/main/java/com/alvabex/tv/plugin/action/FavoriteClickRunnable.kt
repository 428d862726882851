/*
 * Handles a favorite toggle on a stream item: it logs the click and sends the bean's current
 * followed state to ActionRepository. On a response containing "success", it logs the result,
 * flips the bean's stream state and button, and broadcasts the change. It then updates either
 * vmmapping-bound data or the message bus and StreamDataCache. Favoriting also triggers the same
 * login follow-up as the other favorite tasks.
 */
package com.alvabex.tv.plugin.action

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamDataCache
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.action.broadcast.BroadcastSenderHolder
import com.alvabex.tv.plugin.action.repository.ActionRepository
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

class FavoriteClickRunnable(
    private val extras: JSONObject?,
    private val isDetailPage: Boolean,
    private val tabName: String,
    private val buttonType: String,
    private val bean: StreamBean,
    private val button: ActionButton?
) : Runnable {
    /**
     * Captured at construction for the login follow-up after the response.
     */
    private val taskInduceResult = VideoActionManager.induceResult

    override fun run() {
        // position is detail or list, and is_fullscreen is 1 or 0, both from isDetailPage; the
        // pairs are added onto extras as key, value.
        val json = JsonUtil.appendJsonObject(extras, "position", if (isDetailPage) "detail" else "list", "enter_from", "click_category", "tab_name", tabName, "button_type", buttonType, "is_fullscreen", if (isDetailPage) "1" else "0")

        VideoActionManager.sendJsonStreamEvent(json, bean)
        // log_pb is added only when the bean has one; the response handler repeats this on the
        // same json.
        val logPb = bean.getLog_pb()
        if (logPb != null) {
            json.put("log_pb", logPb.toJsonObject())
        }
        // Whether the bean is currently followed decides both the click event name here and the
        // state value sent with the request.
        AppLogCompat.onEventV3(if (ActionUtils.toInt(VideoActionManager.isStreamFollowed(bean)) == 0
        ) "rt_favorite_click" else "rt_unfavorite_click", json)
        // Resolved before the request and reused in the success broadcast.
        val actionType = VideoActionManager.resolveActionType(bean, 1)
        ActionRepository.getInstance()
            .requestStreamPage(
                bean.group_id, bean.getItem_id(), 0,
                ActionUtils.toInt(VideoActionManager.isStreamFollowed(bean)), actionType
            )
            .subscribe(object : Subscriber<String>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(t: String) {
                    handleResponse(t)
                }


                fun handleResponse(t: String) {
                    if (t.contains("success")) {
                        // Read before setStreamState below, so isAdded reflects the state before
                        // this toggle: 0 means the bean is being favorited.
                        val isAdded = ActionUtils.toInt(
                            VideoActionManager.isStreamFollowed(bean)
                        )
                        VideoActionManager.sendJsonStreamEvent(json, bean)
                        val logPb = bean.getLog_pb()
                        if (logPb != null) {
                            json.put("log_pb", logPb.toJsonObject())
                        }
                        val videoLayer = VideoActionManager.getVideoLayer()
                        val layerState: Int? = VideoActionManager.getVoiceCommandHelper().getVoiceCommand(videoLayer)
                        // Same voice-command tagging as for episodes: a value of 13 adds
                        // voice_command and then clears it.
                        if (layerState != null && layerState == 13) {
                            JsonUtil.appendJsonObject(
                                json,
                                "voice_command",
                                "favorite"
                            )
                            VideoActionManager.getVoiceCommandHelper().clearVoiceCommand(videoLayer, layerState)
                        }
                        // The event name, new stream state (1 or 0), button state and broadcast
                        // code (1 or 2) all follow from isAdded; the broadcast also carries the
                        // actionType resolved before the request.
                        AppLogCompat.onEventV3(
                            if (isAdded == 0) "rt_favorite" else "rt_unfavorite",
                            json
                        )
                        //set streamBean interaction_status
                        VideoActionManager.setStreamState(
                            bean,
                            if (isAdded == 0) 1 else 0
                        )
                        //set button state
                        VideoActionManager.bindBooleanCallback(isAdded == 0, button)
                        //broadcast
                        BroadcastSenderHolder.sender?.sendStreamEvent(
                            if (isAdded == 0) 1 else 2,
                            bean,
                            actionType,
                            null
                        )
                        // With sync on, the bean is marked with actionType 2 and refreshed. With
                        // sync off, an ActionStatusEvent of type 2 with the video id is posted,
                        // and the repin cache is updated by group id.
                        if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                            bean.actionType = 2
                            VideoActionManager.notifyDataChanged(bean)
                        } else {
                            // update StreamDataCache
                            val videoId = bean.video_id
                            val event = ActionStatusEvent(
                                2,
                                videoId,
                                isAdded == 0
                            )
                            com.ss.android.messagebus.MessageBus.post(event)
                            StreamDataCache.updateUserRepinByGroupId(bean.group_id, isAdded == 0)
                        }

                        // Only favoriting runs the login follow-up. A guide_login intensity
                        // schedules GuideLoginRefreshRunnable after timeoutMillis; otherwise login
                        // success is reported now, and the shared induce result is cleared if it
                        // is still the captured one.
                        if (isAdded == 0) {
                            VideoActionManager.showLoginSuccessToastFor(taskInduceResult, "favorite", "")
                            val induceResult = taskInduceResult
                            if ("guide_login" == (if (induceResult != null) VideoActionManager.getLoginIntensity(induceResult) else null)) {
                                GlobalHandler.getMainHandler().postDelayed(GuideLoginRefreshRunnable, VideoActionManager.timeoutMillis)
                            } else {
                                VideoActionManager.getLoginService()?.onLoginSuccess()
                                if (VideoActionManager.induceResult === induceResult) VideoActionManager.induceResult = null
                            }
                        }
                    }
                }
            })
    }
}
