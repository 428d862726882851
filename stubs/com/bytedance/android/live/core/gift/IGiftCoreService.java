// Stand-in for the live SDK's gift service, provided by the host.
package com.bytedance.android.live.core.gift;

import com.bytedance.android.livesdk.message.MessageHandler;

public interface IGiftCoreService {
    MessageHandler createMessageHandler(long roomId, boolean useHttp);

    MessageHandler createMessageHelper(boolean useHttp);
}
