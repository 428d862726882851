/*
 * Reacts to the result string of a stream request, and only when that string equals "success".
 * With the vmmapping sync setting on, it resets the affected StreamBeans in place through
 * VideoActionManager and refreshes them. With it off, it posts an ActionStatusEvent and updates
 * StreamDataCache. Exactly one of these two update paths runs per call.
 */
package com.alvabex.tv.plugin.action

import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamDataCache
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.action.constants.ActionConstants

class ActionCommitConsumer(
    private val actionType: Int,
    private val bean: StreamBean?,
    private val beans: ArrayList<StreamBean>?
) : Consumer<String> {
    override fun accept(t: String?) {
        handleResult(t)
    }

    fun handleResult(t: String?) {
        // Exact match: any other text, null included, leaves every bean and the cache untouched.
        if (t == "success") {
            if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                // The single-bean and list branches are separate checks, each with its own null
                // test, so a null bean or list simply skips that branch.
                if (actionType == ActionConstants.ActionTypeHolder.getTypeNone() && bean != null) {
                    VideoActionManager.setStreamSelected(bean, false)
                    VideoActionManager.setStreamFlag(bean, false)
                    bean.actionType = 1
                    VideoActionManager.notifyDataChanged(bean)
                }
                if (actionType == ActionConstants.ActionTypeHolder.getTypeFirst() && beans != null) {
                    beans.forEach {
                        if (it != null) {
                            VideoActionManager.setStreamSelected(it, false)
                            VideoActionManager.setStreamFlag(it, false)
                            it.actionType = 1
                            VideoActionManager.notifyDataChanged(it)
                        }
                    }
                }

            } else {
                // Without a bean, the event and the cache update both use the id "all"; the ids of
                // a batch travel separately in mIdList.
                val videoId = bean?.video_id ?: "all"
                val event = ActionStatusEvent(
                    1,
                    videoId,
                    false,
                    actionType == ActionConstants.ActionTypeHolder.getTypeFirst()
                )
                if (actionType == ActionConstants.ActionTypeHolder.getTypeFirst() && beans != null) {
                    val ids = ArrayList<String>()
                    beans.forEach {
                        if (it != null) {
                            ids.add(it.video_id)
                        }
                    }
                    event.mIdList = ids
                }

                com.ss.android.messagebus.MessageBus.post(event)
                // Passes false for the same id that the event carried.
                StreamDataCache.updateDiggByVideoId(videoId, false)
            }
        }
    }

}
