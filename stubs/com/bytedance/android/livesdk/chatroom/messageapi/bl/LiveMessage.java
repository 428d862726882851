// Stand-in for the live SDK's message type switch: keeps the set of message methods the room listens to.
package com.bytedance.android.livesdk.chatroom.messageapi.bl;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LiveMessage {
    public static final String GIFT = MessageType.GIFT.wsMethod;
    public static final String ENTER = MessageType.ENTER.wsMethod;
    public static final String LIKE_MESSAGE = MessageType.LIKE_MESSAGE.wsMethod;

    private static final Set<String> TYPES = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static void addMessageType(String wsMethod) {
        TYPES.add(wsMethod);
    }

    public static void removeMessageType(String wsMethod) {
        TYPES.remove(wsMethod);
    }

    public static boolean hasMessageType(String wsMethod) {
        return TYPES.contains(wsMethod);
    }
}
