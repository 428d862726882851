package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.model.live.InteractiveSticker;
import com.bytedance.android.livesdkapi.depend.model.live.Room;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl;
import com.bytedance.android.livesdkapi.depend.model.live.UserTags;

import java.util.Map;

/**
 * A room's data, stream and extra with the tags of its users.
 */
public class ExtraMapMessage extends BaseMessage {
    public Room room;
    public StreamUrl stream;
    public InteractiveSticker extra;
    public boolean enabled;
    public Map<String, UserTags> userTags;
}
