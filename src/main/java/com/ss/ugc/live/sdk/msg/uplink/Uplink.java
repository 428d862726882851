/*
 * Abstracts a channel that sends MessagePayload objects. Opening and closing report through
 * ConnectListener callbacks, and separate checks report connection state and environment
 * readiness.
 */
package com.ss.ugc.live.sdk.msg.uplink;

import com.ss.ugc.live.sdk.message.data.MessagePayload;
import com.ss.ugc.live.sdk.msg.network.ConnectListener;

public interface Uplink {

    void send(MessagePayload payload);

    void open(ConnectListener onConnected);

    void close(ConnectListener onDisconnected);

    boolean isConnected();

    /*
    * 当前环境是否已经准备好, 例如长连服务处于可用状态
    * */
    boolean isReady();

    final class UplinkDefaults {

        public static boolean canUplink(Uplink uplink) {
            return false;
        }
    }
}
