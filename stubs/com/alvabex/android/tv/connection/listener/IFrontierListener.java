// Replacement for the maker's long-connection library: receives frontier messages for one service/method key.
package com.alvabex.android.tv.connection.listener;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import kotlin.Pair;

public interface IFrontierListener {
    /** (service id, method) of the messages wanted. */
    Pair<Integer, Integer> getKey();

    /** True when the message was consumed. */
    boolean onReceiveNotifyMessage(WsChannelMsg msg);
}
