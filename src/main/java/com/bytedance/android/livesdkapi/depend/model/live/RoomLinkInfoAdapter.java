/*
 * Decodes the link-info message that RoomAdapter reads for tag 21 into a BattleInfo2. It holds an
 * id, a layout option from ThreeIntParser, repeated score entries, a battle detail and two
 * rival-anchor strings. readRoomLinkInfo holds the loop, and decodeMessage and decodeRoomLinkInfo
 * forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import java.util.ArrayList;

public final class RoomLinkInfoAdapter implements ProtoDecoder {
  public static BattleInfo2 readRoomLinkInfo(ProtoReader reader) {
    long messageToken = reader.beginMessage();
    BattleInfo2 result = new BattleInfo2();
    // The lists are created before reading so they are empty rather than null when the input has
    // no entries.
    result.battleScores = new ArrayList<>();
    result.battleArmies = new ArrayList<>();
    result.anchors = new ArrayList<>();
    for (;;) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          result.channelId = ProtoFields.readInt64(reader);
          continue;
        case 2:
          result.channelInfo = (LayoutOption) new ThreeIntParser().decode(reader);
          continue;
        case 3:
          // Tag 3 is repeated; each occurrence appends one score entry in input order.
          result.battleScores.add(ScoreEntryAdapter.read(reader));
          continue;
        case 4:
          // A repeated tag 4 replaces the earlier detail, so the last one wins.
          result.battleSettings = BattleDetailAdapter.read(reader);
          continue;
        case 5:
          result.rivalAnchorOpenId = ProtoFields.readString(reader);
          continue;
        case 6:
          result.rivalAnchorUnionId = ProtoFields.readString(reader);
          continue;
        default:
          ProtoFields.skip(reader);
          continue;
      }
    }
    reader.endMessage(messageToken);

    return result;
  }

  @Override
  public Object decodeMessage(ProtoReader reader) {
    return decodeRoomLinkInfo(reader);
  }

  public final BattleInfo2 decodeRoomLinkInfo(ProtoReader reader) {
    return readRoomLinkInfo(reader);
  }
}
