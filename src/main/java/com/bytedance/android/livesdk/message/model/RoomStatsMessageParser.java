/*
 * Decodes a RoomStatsMessage from a tagged stream: tag 1 is a nested base message, tags 2, 4 and 9
 * are strings, tag 3 is an int, and tags 5 to 8, 10 and 11 each hold one record decoded by
 * StatsEntryDecoder into its own field. Every field is assigned, so a repeated tag keeps its last
 * value, and unmapped tags are skipped. decode and readRoomStats forward to the static
 * parseRoomStats.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.livesdkapi.message.StatsEntryDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class RoomStatsMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomStats(reader);
    }

    public static RoomStatsMessage parseRoomStats(ProtoReader reader) {
        // No field is preset here, so any field whose tag is absent keeps whatever value the
        // RoomStatsMessage constructor gives it.
        RoomStatsMessage room_stats_message = new RoomStatsMessage();
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            }
            switch (nextTag) {
                case 1:
                    room_stats_message.baseMessage = BaseMessageDecoder.decode(reader);
                    break;
                case 2:
                    room_stats_message.stringField2 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 3:
                    // The 64-bit value is cast to int, keeping only its low 32 bits.
                    room_stats_message.intField3 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 4:
                    room_stats_message.stringField4 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 5:
                    // Six fields share StatsEntryDecoder and differ only by tag, so a record sent
                    // under tag 6 fills entryField6, never entryField5.
                    room_stats_message.entryField5 = StatsEntryDecoder.decode(reader);
                    break;
                case 6:
                    room_stats_message.entryField6 = StatsEntryDecoder.decode(reader);
                    break;
                case 7:
                    room_stats_message.entryField7 = StatsEntryDecoder.decode(reader);
                    break;
                case 8:
                    room_stats_message.entryField8 = StatsEntryDecoder.decode(reader);
                    break;
                case 9:
                    room_stats_message.stringField9 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 10:
                    room_stats_message.entryField10 = StatsEntryDecoder.decode(reader);
                    break;
                case 11:
                    room_stats_message.entryField11 = StatsEntryDecoder.decode(reader);
                    break;
                default:
                    // Any tag above 11, and any other tag with no case, is skipped.
                    ProtoScalarDecoder.skipUnknown(reader);
                    break;
            }
        }
        reader.endMessage(uptimeMillis);
        return room_stats_message;
    }

    public final RoomStatsMessage readRoomStats(ProtoReader reader) {
        return parseRoomStats(reader);
    }
}
