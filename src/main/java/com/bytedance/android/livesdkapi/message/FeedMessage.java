package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.tools.decoder.core.MessageReader;

import java.util.List;
import java.util.Map;

/**
 * A feed shown in the room: its items, titles, time window, extras and state.
 */
public class FeedMessage {
    public List<Item> items;
    public String title;
    public String subtitle;
    public long startTime;
    public long endTime;
    public int enabled;
    public Map<String, String> extras;
    public long priority;
    public boolean visible;
    public String note;

    /**
     * One item of the feed; none of its fields is read yet, so decoding steps over them.
     */
    public static class Item {
        public static Item parseFrom(MessageReader reader) {
            long token = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                reader.skip();
            }
            reader.endMessage(token);
            return new Item();
        }
    }
}
