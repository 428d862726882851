package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * A container of a feed: its id and its info.
 */
public class Container {
    public long id;
    public Info info;

    /**
     * The container's info; none of its fields is read yet, so decoding steps over them.
     */
    public static class Info {
        public static Info parseFrom(MessageReader reader) {
            long token = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                reader.skip();
            }
            reader.endMessage(token);
            return new Info();
        }
    }
}
