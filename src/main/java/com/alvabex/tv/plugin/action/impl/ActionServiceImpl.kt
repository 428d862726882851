/*
 * Implements ActionComponents as a stateless lookup: each getter hands back an existing shared
 * object (the holder's current sender, the repository instance, or one of two Kotlin objects), so
 * callers reach them through the interface instead of the concrete types.
 */
package com.alvabex.tv.plugin.action.impl

import com.alvabex.tv.plugin.action.VideoActionManager
import com.alvabex.tv.plugin.action.VideoActionReporter
import com.alvabex.tv.plugin.action.broadcast.BroadcastSenderHolder
import com.alvabex.tv.plugin.action.repository.ActionRepository
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.FamiliarEventSender
import com.alvabex.tv.plugin.service.action.StreamActionHandler
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.action.StreamRequestApi

class ActionServiceImpl : ActionComponents {
    
    /**
     * Nullable because it passes on whatever the holder stores at call time, so callers must
     * handle null.
     */
    override fun getActionApi(): StreamActionHandler? = BroadcastSenderHolder.sender
    
    override fun getStreamApi(): StreamRequestApi = ActionRepository.getInstance()
    
    override fun getStreamActionService(): StreamActionService = VideoActionManager
    
    override fun getFamiliarEventSender(): FamiliarEventSender = VideoActionReporter
}
