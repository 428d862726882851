/*
 * Callback interface with one method taking a NotifyMessage.
 */
package com.alvabex.tv.plugin.connection.business.callback;

import com.alvabex.tv.plugin.connection.business.notify.NotifyMessage;

public interface NotifyMessageCallback {
    /**
     * 收到通知消息时回调
     */
    void onNotifyMessage(NotifyMessage msg);
}
