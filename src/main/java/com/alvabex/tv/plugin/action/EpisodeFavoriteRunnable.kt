/*
 * Logs a favorite or unfavorite click for an episode, then asks ActionRepository to change the
 * favorite state of its album and episode. When the response contains "success", it does several
 * things: logs the result event, updates the episode's interaction_status and button, and
 * publishes the change to vmmapping bindings or the message bus, depending on the sync setting. It
 * also sends a collect broadcast and, when favoriting, runs the login follow-up. Errors and
 * completion are ignored, so a failed request leaves the episode and button unchanged.
 */
package com.alvabex.tv.plugin.action

import android.content.Context
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.action.broadcast.BroadcastSenderHolder
import com.alvabex.tv.plugin.action.repository.ActionRepository
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtil
import com.alvabex.vmmapping.ModelMappingCenter
import org.json.JSONObject

class EpisodeFavoriteRunnable(
    private val episode: Episode,
    private val rank: Int,
    private val tabName: String,
    private val logPb: JSONObject?,
    private val favoriteState: Int,
    private val button: ActionButton?,
    private val context: Context?
) : Runnable {
    /**
     * Captured at construction, so the login follow-up uses the induce result that was current
     * when the task was created.
     */
    private val taskInduceResult = VideoActionManager.induceResult

    override fun run() {
        // Keys and values alternate in the argument list; enter_from is click_related only for the
        // related category and click_category otherwise.
        val json = JsonUtil.buildJsonObject(
            "position", "detail", "enter_from",
            if (episode.businessModel.category_name == "related"
            ) "click_related" else "click_category", "category_name",
            episode.businessModel.category_name, "rank_in_block", rank.toString(),
            "tab_name", tabName, "is_fullscreen", "0"
        )
        if (logPb != null) {
            json.put("log_pb", logPb)
        }
        // Read once before the request. Bit 0 picks the click event name here, and the later
        // interaction_status update is derived from this same value, not a fresh read.
        val status = episode.interaction_status.toInt()
        AppLogCompat.onEventV3(
            if ((status and 1) != 1) "rt_favorite_click" else "rt_unfavorite_click",
            json
        )
        val actionType = 2
        // The server receives favoriteState, not status; the response handling also keys its event
        // name, flag change and broadcast code on favoriteState being 0.
        ActionRepository.getInstance()
            .requestStreamPage(
                episode.getAlbum_id(),
                episode.episode_id,
                0,
                favoriteState,
                actionType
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
                    // Substring match on the raw response; any other text leaves everything as it
                    // was.
                    if (t.contains("success")) {
                        // The json used for the click event is extended here. Search details
                        // overwrite enter_from only when a searchId is present, and tab_name only
                        // when searchTabName is also set.
                        if (!TextUtils.isEmpty(episode.businessModel.searchId)) {
                            if (!TextUtils.isEmpty(episode.businessModel.searchTabName)) json.put(
                                "tab_name",
                                episode.businessModel.searchTabName
                            )
                            json.put("search_id", episode.businessModel.searchId)
                            json.put("enter_from", "click_search")
                        }
                        if (!TextUtils.isEmpty(episode.businessModel.requestId)) {
                            json.put("request_id", episode.businessModel.requestId)
                        }
                        if (!TextUtils.isEmpty(episode.businessModel.searchResultId)) {
                            json.put(
                                "search_result_id",
                                episode.businessModel.searchResultId
                            )
                        }

                        val videoLayer = VideoActionManager.getVideoLayer()
                        val layerState: Int? =
                            VideoActionManager.getVoiceCommandHelper().getVoiceCommand(videoLayer)

                        // Only a voice command value of 13 tags the event with voice_command, and
                        // then that command is cleared on the layer.
                        if (layerState != null && layerState == 13) {
                            JsonUtil.appendJsonObject(
                                json,
                                "voice_command",
                                "favorite"
                            )
                            VideoActionManager.getVoiceCommandHelper().clearVoiceCommand(videoLayer, layerState)
                        }

                        // After this log, interaction_status is rebuilt from the pre-request
                        // status with setFlag or clearFlag at index 0, and the button is bound to
                        // favoriteState == 0.
                        AppLogCompat.onEventV3(
                            if (favoriteState == 0) "rt_favorite" else "rt_unfavorite",
                            json
                        )
                        //set episode interaction_status
                        episode.interaction_status =
                            (if (favoriteState == 0) VideoActionManager.setFlag(
                                status,
                                0
                            ) else VideoActionManager.clearFlag(
                                status,
                                0
                            )).toLong()
                        //set button state
                        VideoActionManager.bindBooleanCallback(favoriteState == 0, button)
                        // With sync on, bindings are notified through a StreamBean converted from
                        // the episode; with it off, an ActionStatusEvent keyed by the album id as
                        // a string is posted instead.
                        if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                            ModelMappingCenter.notifyBindings(StreamBeanConverter.episodeToStreamBean(episode))
                        } else {
                            val event = ActionStatusEvent(
                                ActionStatusEvent.TYPE_ACTION_COLLECTION,
                                episode.getAlbum_id().toString(),
                                favoriteState == 0
                            )
                            com.ss.android.messagebus.MessageBus.post(event)
                        }

                        //broadcast
                        BroadcastSenderHolder.sender?.trySendCollectBroadcast(
                            if (favoriteState == 0) 1 else 2,
                            episode,
                            null,
                            null,
                            context
                        )
                        // Only favoriting continues to login handling. A guide_login intensity
                        // schedules EpisodeGuideLoginRefreshRunnable after timeoutMillis. Any
                        // other outcome reports login success at once and clears the shared induce
                        // result if it is still the captured one.
                        if (favoriteState == 0) {
                            VideoActionManager.showLoginSuccessToastFor(taskInduceResult, "favorite", "")
                            val induceResult = taskInduceResult
                            if ("guide_login" == (if (induceResult != null) VideoActionManager.getLoginIntensity(induceResult) else null)) {
                                GlobalHandler.getMainHandler().postDelayed(
                                    EpisodeGuideLoginRefreshRunnable,
                                    VideoActionManager.timeoutMillis
                                )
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
