/*
 * Decodes an extra-map message. parseFrom reads fields until the reader signals the end, filling
 * the base message, room, stream URL, room extra and an enabled flag, and collecting each tag-6
 * map entry into the userTags map. Each entry is itself a nested message whose key and value are
 * read separately and stored only once both are present. decode and parse forward to parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.model.live.DataListParser;
import com.bytedance.android.livesdkapi.depend.model.live.RoomAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.RoomExtraAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl;
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrlAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.UserTags;
import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.HashMap;

public final class ExtraMapMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static ExtraMapMessage parseFrom(final ProtoReader reader) {
        final ExtraMapMessage extraMapMessage = new ExtraMapMessage();
        // The map is created before reading so tag-6 entries have somewhere to go; with no entries
        // the result holds an empty map rather than null.
        extraMapMessage.userTags = new HashMap<String, UserTags>();
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            switch (tag) {
                case 1: {
                    extraMapMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
                    continue;
                }
                case 2: {
                    extraMapMessage.room = RoomAdapter.readRoom(reader);
                    continue;
                }
                case 3: {
                    // A fresh StreamUrlAdapter is built for each field, and its Object result is
                    // cast back to StreamUrl.
                    extraMapMessage.stream = (StreamUrl) new StreamUrlAdapter().decode(reader);
                    continue;
                }
                case 4: {
                    extraMapMessage.extra = RoomExtraAdapter.readRoomExtra(reader);
                    continue;
                }
                case 5: {
                    extraMapMessage.enabled = ScalarDecoder.decodeBool(reader);
                    continue;
                }
                case 6: {
                    // map entry: field 1 holds the key, field 2 the value
                    final long entryToken = reader.beginMessage();
                    // Both start as null so the checks after the inner loop can tell whether the
                    // entry supplied a key and a value; if a tag repeats inside the entry, the
                    // last one read wins.
                    String key = null;
                    UserTags tags = null;
                    while (true) {
                        final int entryTag = reader.nextTag();
                        if (entryTag == -1) {
                            break;
                        }
                        if (entryTag != 1) {
                            if (entryTag != 2) {
                                continue;
                            }
                            tags = (UserTags) new DataListParser().decode(reader);
                        }
                        else {
                            key = ScalarDecoder.decodeString(reader);
                        }
                    }
                    reader.endMessage(entryToken);
                    // An entry missing its key or its value throws IllegalStateException, which
                    // abandons the whole message rather than dropping just that entry.
                    if (key == null) {
                        throw new IllegalStateException("Map key must not be null!");
                    }
                    if (tags == null) {
                        throw new IllegalStateException("Map value must not be null!");
                    }
                    // HashMap.put replaces any earlier entry with the same key, so for duplicate
                    // keys the last entry in the stream is kept.
                    extraMapMessage.userTags.put(key, tags);
                    continue;
                }
                default: {
                    ScalarDecoder.skipField(reader);
                    continue;
                }
            }
        }
        reader.endMessage(token);
        return extraMapMessage;
    }

    public final ExtraMapMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
