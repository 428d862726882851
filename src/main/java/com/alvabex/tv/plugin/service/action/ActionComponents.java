/*
 * Exposes the stream request, action handler, action service and event sender interfaces from one
 * holder.
 */
package com.alvabex.tv.plugin.service.action;

public interface ActionComponents {
    StreamRequestApi getStreamApi();
    StreamActionHandler getActionApi();
    StreamActionService getStreamActionService();
    FamiliarEventSender getFamiliarEventSender();
}
