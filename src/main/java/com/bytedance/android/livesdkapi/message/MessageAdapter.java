/*
 * Decodes a FeedMessage, building its repeated items and a string-to-string extras map as well as
 * scalar fields. parseFrom creates both collections before reading, so they are non-null, though
 * possibly empty, on return. Each tag 7 is a nested entry message read in its own beginMessage and
 * endMessage pair before the outer loop resumes.
 */
package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.livesdkapi.message.FeedMessage.Item;
import com.bytedance.android.tools.proto.reader.ProtoAdapter;
import com.bytedance.android.tools.proto.reader.ProtoHelper;
import com.bytedance.android.tools.proto.reader.ProtoReader;
import java.util.ArrayList;
import java.util.HashMap;

public final class MessageAdapter implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return parse(reader);
    }

    public static FeedMessage parseFrom(ProtoReader input) {
        FeedMessage feedMessage = new FeedMessage();
        feedMessage.extras = new HashMap<>();
        feedMessage.items = new ArrayList<>();
        long token = input.beginMessage();
        for (; ; ) {
            int tag = input.nextTag();
            if (tag == -1) break;
            switch (tag) {
                // Tag 1 repeats: each occurrence appends one Item, so three tag-1 fields yield a
                // list of size three in wire order.
                case 1: feedMessage.items.add(Item.parseFrom(input)); break;
                case 2: feedMessage.title = ProtoHelper.readString(input); break;
                case 3: feedMessage.startTime = ProtoHelper.readInt64(input); break;
                case 4: feedMessage.endTime = ProtoHelper.readInt64(input); break;
                case 5: feedMessage.subtitle = ProtoHelper.readString(input); break;
                case 6: feedMessage.enabled = ProtoHelper.readInt32(input); break;
                // Both key and value must be present; an entry missing either throws
                // IllegalStateException after the entry is closed, aborting the whole decode.
                case 7:
                    // map entry: key at tag 1, value at tag 2
                    long dictToken = input.beginMessage();
                    String k = null;
                    String v = null;
                    for (; ; ) {
                        int t = input.nextTag();
                        if (t == -1) break;
                        switch (t) {
                            case 1:
                                k = ProtoHelper.readString(input);
                                break;
                            case 2:
                                v = ProtoHelper.readString(input);
                                break;
                        }
                    }
                    input.endMessage(dictToken);
                    if (k == null) throw new IllegalStateException("Map key must not be null!");
                    if (v == null) throw new IllegalStateException("Map value must not be null!");
                    // A repeated key replaces the earlier value, so entries (a, x) then (a, y)
                    // leave extras mapping a to y.
                    feedMessage.extras.put(k,v);
                    break;
                case 8: feedMessage.priority = ProtoHelper.readInt64(input); break;
                case 9: feedMessage.visible = ProtoHelper.readBool(input); break;
                case 10: feedMessage.note = ProtoHelper.readString(input); break;
                default: ProtoHelper.skipField(input); break;
            }
        }
        // Closes the outer message with the token from the first beginMessage, not dictToken.
        input.endMessage(token);
        return feedMessage;
    }

    public final FeedMessage parse(ProtoReader in) {
        return parseFrom(in);
    }
}
