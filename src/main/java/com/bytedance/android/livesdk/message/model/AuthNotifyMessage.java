/*
 * A BaseMessage whose constructor sets its type to the auth-notify message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class AuthNotifyMessage extends BaseMessage {

    public AuthNotifyMessage() {

        setType(MessageType.AUTH_NOTIFY_MESSAGE);
    }
}
