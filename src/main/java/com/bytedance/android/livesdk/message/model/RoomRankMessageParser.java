/*
 * Decodes a RoomRankMessage from a tagged stream through one switch over field numbers, filling a
 * nested base message, many scalar fields, three lists and several single nested records. Scalars
 * and single records are assigned, so if a tag repeats, the last occurrence wins, while tags 17,
 * 48 and 50 append to lists in stream order. Field numbers 15, 22, 23, 36, 41, 43 and 47 have no
 * case, so they and any other unmapped tag reach the default and are skipped. Nested values come
 * from RankEntryAdapter, InteractInfoDecoder, NamedValueAdapter and BaseMessageDecoder reading the
 * same reader. decode and readRoomRank forward to the static parseRoomRank.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdk.chatroom.interact.model.InteractInfoDecoder;
import com.bytedance.android.livesdk.rank.RankEntryAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;
import java.util.ArrayList;

public final class RoomRankMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomRank(reader);
    }

    public static RoomRankMessage parseRoomRank(ProtoReader reader) {
        RoomRankMessage room_rank_message = new RoomRankMessage();
        // All three lists are created before reading, so each stays empty, not null, when its tag
        // never appears.
        room_rank_message.rankEntries = new ArrayList();
        room_rank_message.intValues = new ArrayList();
        room_rank_message.interactItems = new ArrayList();
        // The value from beginMessage is passed to endMessage after the loop; the nested decoders
        // called in the switch read from the same reader in between.
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            }
            switch (nextTag) {
                case 1:
                    room_rank_message.baseMessage = BaseMessageDecoder.decode(reader);
                    break;
                case 2:
                    // Several fields, this one included, are read as 64-bit integers and cast to
                    // int, which keeps only the low 32 bits; 4294967298 would become 2.
                    room_rank_message.intField2 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 3:
                    room_rank_message.stringField3 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 4:
                    room_rank_message.intField4 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 5:
                    room_rank_message.stringField5 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 6:
                    room_rank_message.longField6 = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 7:
                    room_rank_message.longField7 = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 8:
                    room_rank_message.longField8 = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 9:
                    room_rank_message.intField9 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 10:
                    room_rank_message.intField10 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 11:
                    room_rank_message.intField11 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 12:
                    room_rank_message.stringField12 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 13:
                    room_rank_message.stringField13 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 14:
                    room_rank_message.intField14 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 16:
                    // There is no case 15, so tag 15 is skipped by the default branch instead of
                    // filling a field.
                    room_rank_message.intField16 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 17:
                    // Each tag 17 adds one rank entry, so n occurrences give a list of n elements
                    // in stream order.
                    room_rank_message.rankEntries.add(RankEntryAdapter.parse(reader));
                    break;
                case 18:
                    room_rank_message.intField18 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 19:
                    // Booleans are read with decodeBool here and at tag 49.
                    room_rank_message.flagField19 = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 20:
                    room_rank_message.stringField20 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 21:
                    room_rank_message.stringField21 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 24:
                    // Tags 22 and 23 have no case and are skipped.
                    room_rank_message.stringField24 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 25:
                    room_rank_message.stringField25 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 26:
                    room_rank_message.longField26 = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 27:
                    // Unlike most int fields here, tag 27 is read directly with decodeInt32, with
                    // no 64-bit read and cast; tag 44 is read the same way.
                    room_rank_message.intField27 = ProtoScalarDecoder.decodeInt32(reader);
                    break;
                case 28:
                    room_rank_message.longField28 = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 29:
                    room_rank_message.intField29 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 30:
                    room_rank_message.longField30 = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 31:
                    // Tag 31 holds one InteractInfoDecoder result, and a later tag 31 replaces it,
                    // while tag 50 uses the same decoder to append to interactItems.
                    room_rank_message.interactInfo = InteractInfoDecoder.decode(reader);
                    break;
                case 32:
                    room_rank_message.stringField32 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 33:
                    room_rank_message.stringField33 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 34:
                    room_rank_message.stringField34 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 35:
                    room_rank_message.stringField35 = ProtoScalarDecoder.decodeString(reader);
                    break;
                // Tag 36 has no case, so it is skipped.
                case 37:
                    room_rank_message.stringField37 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 38:
                    room_rank_message.stringField38 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 39:
                    room_rank_message.longField39 = ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 40:
                    room_rank_message.stringField40 = ProtoScalarDecoder.decodeString(reader);
                    break;
                // Tags 41 and 43 have no case and are skipped.
                case 42:
                    room_rank_message.intField42 = (int) ProtoScalarDecoder.decodeInt64(reader);
                    break;
                case 44:
                    room_rank_message.intField44 = ProtoScalarDecoder.decodeInt32(reader);
                    break;
                case 45:
                    room_rank_message.stringField45 = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 46:
                    // Holds a single NamedValueAdapter result; tag 47, which follows in numbering,
                    // has no case.
                    room_rank_message.namedValue = NamedValueAdapter.parseFrom(reader);
                    break;
                case 48:
                    // Each tag 48 boxes one decoded 32-bit integer and appends it; for example,
                    // three tag 48 fields holding 5, 5 and 9 give the list [5, 5, 9], keeping
                    // duplicates.
                    room_rank_message.intValues.add(Integer.valueOf(ProtoScalarDecoder.decodeInt32(reader)));
                    break;
                case 49:
                    room_rank_message.flagField49 = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 50:
                    room_rank_message.interactItems.add(InteractInfoDecoder.decode(reader));
                    break;
                default:
                    // Unmapped tags are skipped so the reader moves past their payload and the
                    // loop can read the next tag.
                    ProtoScalarDecoder.skipUnknown(reader);
                    break;
            }
        }
        reader.endMessage(uptimeMillis);
        return room_rank_message;
    }

    public final RoomRankMessage readRoomRank(ProtoReader reader) {
        return parseRoomRank(reader);
    }
}
