// Stand-in for the live SDK's message converter: turns a received payload into its UTF-8 text.
package com.bytedance.android.livesdk.message.channel;

import java.nio.charset.StandardCharsets;

public class MessageConverter {
    public String convert(byte[] payload) {
        return payload == null ? "" : new String(payload, StandardCharsets.UTF_8);
    }
}
