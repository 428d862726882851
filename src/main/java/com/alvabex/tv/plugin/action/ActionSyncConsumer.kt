/*
 * Applies a finished sync request to local state for any result string, null included. With
 * vmmapping sync on, it resets stream state on the affected beans. With it off, it posts a
 * collection event and updates StreamDataCache. In both cases it then tries the broadcast.
 */
package com.alvabex.tv.plugin.action

import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamDataCache
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.action.broadcast.BroadcastSenderHolder
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.action.constants.ActionConstants
import kotlin.jvm.internal.Ref

/**
 * groupId and actionCode are Ref holders read only inside handleResult, so a value written into
 * them after construction but before the callback is the one used.
 */
class ActionSyncConsumer<T>(
    private val actionType: Int,
    private val bean: StreamBean?,
    private val beans: ArrayList<StreamBean>,
    private val videoId: String,
    private val groupId: Ref.LongRef,
    private val actionCode: Ref.IntRef,
    private val eventType: Int,
    private val list: ArrayList<StreamBean>
) : Consumer<String> {

    override fun accept(t: String?) {
        handleResult(t)
    }

    fun handleResult(t: String?) {
        if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
            if (actionType == ActionConstants.ActionTypeHolder.getTypeNone() && bean != null) {
                VideoActionManager.setStreamState(bean, 0)
                bean.actionType = 2
                VideoActionManager.notifyDataChanged(bean)
            } else if (actionType == ActionConstants.ActionTypeHolder.getTypeFirst()) {
                beans.forEach {
                    VideoActionManager.setStreamState(it, 0)
                    it.actionType = 2
                    VideoActionManager.notifyDataChanged(it)
                }
            }
        } else {
            com.ss.android.messagebus.MessageBus.post(ActionStatusEvent(ActionStatusEvent.TYPE_ACTION_COLLECTION, videoId, false, actionType == ActionConstants.ActionTypeHolder.getTypeFirst()))
            //update StreamDataCache
            val groupIdTmp = if (groupId.element > 0) groupId.element else -1L
            StreamDataCache.updateUserRepinByGroupId(groupIdTmp, false)
        }
        // Runs after both branches; when no sender is set, nothing is broadcast.
        BroadcastSenderHolder.sender?.sendStreamEvent(actionCode.element, bean, eventType, list)
    }
}
