/*
 * Decodes a RoomUserListMessage from a tagged stream into one field per tag, mostly single nested
 * records, each read by its own adapter from the shared reader. Tag 1 is tested first, then tags
 * 101 and 200, and only then does a switch cover tags 2 to 15; any other tag is skipped. Each
 * field is assigned, so a repeated tag keeps the last value read. decode and readRoomUserList
 * forward to the static parseRoomUserList.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.model.live.linkmic.EmptyMessageAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.FromOpenIdInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkCancelRequestAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.link.LinkExtraAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkInviteInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkOwnerInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.link.LinkStateAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserListAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.LinkedUserWrapperAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.OpenIdInfoAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.PlaceholderMessageAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.linkmic.RtcJoinRequestAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class RoomUserListMessageParser
        implements ProtoDecoder {
    @Override // com.bytedance.android.tools.proto.runtime.ProtoDecoder
    public Object decode(ProtoReader reader) {
        return readRoomUserList(reader);
    }

    public static RoomUserListMessage parseRoomUserList(ProtoReader reader) {
        RoomUserListMessage room_user_list_message = new RoomUserListMessage();
        // The value from beginMessage is passed back to endMessage once nextTag reports -1.
        long uptimeMillis = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            if (nextTag == -1) {
                break;
            } else if (nextTag != 1) {
                // Tags 101 and 200 sit outside the 2 to 15 range of the switch below, so they are
                // tested here; tag 101 sets linkExtra.
                if (nextTag == 101) {
                    room_user_list_message.linkExtra = LinkExtraAdapter.read(reader);
                } else if (nextTag != 200) {
                    switch (nextTag) {
                        case 2:
                            // Tags 2 and 4 are read as 64-bit integers and cast to int, keeping
                            // the low 32 bits; tag 3 keeps the full 64-bit value.
                            room_user_list_message.intField2 = (int) ProtoScalarDecoder.decodeInt64(reader);
                            break;
                        case 3:
                            room_user_list_message.longField3 = ProtoScalarDecoder.decodeInt64(reader);
                            break;
                        case 4:
                            room_user_list_message.intField4 = (int) ProtoScalarDecoder.decodeInt64(reader);
                            break;
                        case 5:
                            // Tags 5 to 15 each map one adapter to one field; every adapter reads
                            // from the same reader, so these nested records are decoded in stream
                            // order.
                            room_user_list_message.rtcJoinRequest = RtcJoinRequestAdapter.read(reader);
                            break;
                        case 6:
                            room_user_list_message.linkInviteInfo = LinkInviteInfoAdapter.read(reader);
                            break;
                        case 7:
                            room_user_list_message.linkOwnerInfo = LinkOwnerInfoAdapter.read(reader);
                            break;
                        case 8:
                            room_user_list_message.placeholderMessage = PlaceholderMessageAdapter.read(reader);
                            break;
                        case 9:
                            room_user_list_message.linkedUserList = LinkedUserListAdapter.read(reader);
                            break;
                        case 10:
                            room_user_list_message.openIdInfo = OpenIdInfoAdapter.read(reader);
                            break;
                        case 11:
                            room_user_list_message.linkCancelRequest = LinkCancelRequestAdapter.read(reader);
                            break;
                        case 12:
                            room_user_list_message.fromOpenIdInfo = FromOpenIdInfoAdapter.read(reader);
                            break;
                        case 13:
                            room_user_list_message.linkedUserWrapper = LinkedUserWrapperAdapter.read(reader);
                            break;
                        case 14:
                            room_user_list_message.linkState = LinkStateAdapter.read(reader);
                            break;
                        case 15:
                            room_user_list_message.emptyMessage = EmptyMessageAdapter.read(reader);
                            break;
                        default:
                            // Unmapped tags, including any from 16 to 100 and from 102 to 199, are
                            // skipped so the loop can continue with the next tag.
                            ProtoScalarDecoder.skipUnknown(reader);
                            break;
                    }
                } else {
                    // Tag 200 is the only string field in this message.
                    room_user_list_message.stringField200 = ProtoScalarDecoder.decodeString(reader);
                }
            } else {
                // Tag 1, tested first, holds the nested base message.
                room_user_list_message.baseMessage = BaseMessageDecoder.decode(reader);
            }
        }
        reader.endMessage(uptimeMillis);
        return room_user_list_message;
    }

    public final RoomUserListMessage readRoomUserList(ProtoReader reader) {
        return parseRoomUserList(reader);
    }
}
