/*
 * Decodes the cart message that RoomAdapter reads for tag 63 into a RoomCart: a boolean, two
 * counts, a string and an int value. readRoomCoverInfo holds the loop, and decodeMessage and
 * decodeRoomCoverInfo forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

public final class RoomCoverInfoAdapter implements ProtoDecoder {
  public static RoomCart readRoomCoverInfo(ProtoReader reader) {
    long messageToken = reader.beginMessage();
    RoomCart result = new RoomCart();
    for (;;) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          result.containCart = ProtoFields.readBool(reader);
          continue;
        case 2:
          // The two counts are read as 64-bit and narrowed to int, while tag 5 is read directly as
          // a 32-bit value.
          result.total = (int) ProtoFields.readInt64(reader);
          continue;
        case 3:
          result.flashTotal = (int) ProtoFields.readInt64(reader);
          continue;
        case 4:
          result.cartIcon = ProtoFields.readString(reader);
          continue;
        case 5:
          result.showCart = ProtoFields.readInt32(reader);
          continue;
        default:
          // Unlisted tags are skipped so the reader stays aligned with the next field.
          ProtoFields.skip(reader);
          continue;
      }
    }
    reader.endMessage(messageToken);

    return result;
  }

  @Override
  public Object decodeMessage(ProtoReader reader) {
    return decodeRoomCoverInfo(reader);
  }

  public final RoomCart decodeRoomCoverInfo(ProtoReader reader) {
    return readRoomCoverInfo(reader);
  }
}
