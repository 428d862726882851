/*
 * Singleton account-event handler: for an event whose type is 0 or 1 it asks the cast WebSocket
 * channel manager to reconnect and logs a debug line. Any other event type is ignored.
 */
package com.alvabex.tv.plugin.connection.account;

import com.bytedance.common.utility.Logger;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.x30_b;
import com.alvabex.android.tv.connection.CastWsChannelSDKManager;

final class AccountEventListener implements x30_b {
    public static final AccountEventListener instance = new AccountEventListener();

    @Override
    public final void onReceiveAccountEvent(BDAccountEvent bdAccountEvent) {
        int type = bdAccountEvent.type;
        if (type == 0 || type == 1) {
            // 用户登录状态改变，通知长连接重连
            CastWsChannelSDKManager.INSTANCE.reconnect();
            Logger.d("AccountListener", "登录状态发生改变，通知长连接重连");
        }
    }

}
