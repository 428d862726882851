/*
 * Decodes a RoomAuthStatus.OffReason message, whose only read field is tag 1, a string stored in
 * gift. decodeMessage and decodeOffReason both forward to the static readOffReason, which
 * RoomAuthStatusAdapter calls for tag 100.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

public final class OffReasonAdapter implements ProtoDecoder {
  public static RoomAuthStatus.OffReason readOffReason(ProtoReader reader) {
    long messageToken = reader.beginMessage();
    RoomAuthStatus.OffReason result = new RoomAuthStatus.OffReason();
    for (;;) {
      // Reading stops at -1, the end of this nested message. If tag 1 repeats, the later string
      // overwrites gift, so the last one wins.
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          result.gift = ProtoFields.readString(reader);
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
    return decodeOffReason(reader);
  }

  public final RoomAuthStatus.OffReason decodeOffReason(ProtoReader reader) {
    return readOffReason(reader);
  }
}
