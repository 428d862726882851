/*
 * Base for message receivers bound to one room. The constructor fixes the room id, and subclasses
 * read it through getAppInfo.
 */
package com.bytedance.android.purelive.base;

import com.ss.ugc.live.sdk.message.api.MessageReceiver;

public abstract class LongIdBase implements MessageReceiver {
    private final long roomId;

    public LongIdBase(final long roomId) {
        this.roomId = roomId;
    }

    protected final long getAppInfo() {
        return roomId;
    }
}
