/*
 * Implements WsOptions while holding a WsOptions listener in a ValueHolder that starts empty and
 * is replaced on each setListener call.
 */
package com.bytedance.android.livesdk.utils;

import com.bytedance.android.live.core.utils.holder.ValueHolder;
import com.bytedance.android.livesdkapi.ws.WsOptions;

public class WsListenerHolder implements WsOptions {
    private ValueHolder<WsOptions> listenerHolder = ValueHolder.empty();

    public WsListenerHolder() {
    }

    public void setListener(WsOptions wsListener) {
        listenerHolder = ValueHolder.of(wsListener);
    }
}
