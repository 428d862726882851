/*
 * Redeclares as abstract the six protected hooks it inherits from BroadcastSender (payload
 * filling, type support, the eligibility checks and dispatch), so every concrete subclass must
 * supply its own version of each.
 */
package com.alvabex.tv.plugin.action.acquisition;

import com.alvabex.tv.plugin.action.broadcast.ActionInfo;
import com.alvabex.tv.plugin.action.broadcast.BroadcastSender;

public abstract class ActionHandler extends BroadcastSender {
    @Override
    protected abstract void fillPayload(ActionInfo actionInfo, Object o);

    @Override
    protected abstract boolean isSupportedType(int type);

    @Override
    protected abstract boolean isEligible(Object o);

    @Override
    protected abstract void dispatch(ActionInfo actionInfo);

    @Override
    protected abstract boolean isEligibleForPlayback(Object o);

    @Override
    protected abstract boolean isEligibleForHistory(Object o);
}
