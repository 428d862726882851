/*
 * Decodes the RoomAuthStatus message that RoomAdapter reads for tag 31. Tags 1 to 6 are read as
 * booleans, tags 7 to 16 as 64-bit integers, and tag 100 as a nested OffReason via
 * OffReasonAdapter. decodeMessage and decodeRoomAuthStatus forward to the static
 * readRoomAuthStatus.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

@SuppressWarnings({ "deprecation", "unchecked" })
public final class RoomAuthStatusAdapter implements ProtoDecoder {
  public static RoomAuthStatus readRoomAuthStatus(ProtoReader reader) {
    long messageToken = reader.beginMessage();
    RoomAuthStatus result = new RoomAuthStatus();
    for (;;) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          result.reasonTitle = ProtoFields.readBool(reader);
          continue;
        case 2:
          result.reasonText = ProtoFields.readBool(reader);
          continue;
        case 3:
          result.tip = ProtoFields.readBool(reader);
          continue;
        case 4:
          result.buttonText = ProtoFields.readBool(reader);
          continue;
        case 5:
          result.linkUrl = ProtoFields.readBool(reader);
          continue;
        case 6:
          result.imageUrl = ProtoFields.readBool(reader);
          continue;
        case 7:
          // Fields 7, 8, 9, 15 and 16 are read as 64-bit and cast to int, which keeps only the low
          // 32 bits.
          result.code = (int) ProtoFields.readInt64(reader);
          continue;
        case 8:
          result.type = (int) ProtoFields.readInt64(reader);
          continue;
        case 9:
          result.level = (int) ProtoFields.readInt64(reader);
          continue;
        case 10:
          // Fields 10 to 14 keep the full 64-bit value with no narrowing.
          result.startTime = ProtoFields.readInt64(reader);
          continue;
        case 11:
          result.endTime = ProtoFields.readInt64(reader);
          continue;
        case 12:
          result.updateTime = ProtoFields.readInt64(reader);
          continue;
        case 13:
          result.expireTime = ProtoFields.readInt64(reader);
          continue;
        case 14:
          result.createTime = ProtoFields.readInt64(reader);
          continue;
        case 15:
          result.flag = (int) ProtoFields.readInt64(reader);
          continue;
        case 16:
          result.priority = (int) ProtoFields.readInt64(reader);
          continue;
        case 100:
          // Tag 100 is a nested message. OffReasonAdapter opens and closes its own bounds, so the
          // loop here resumes at the next status field.
          result.offReason = OffReasonAdapter.readOffReason(reader);
          continue;
        default:
          // Tags 17 to 99, and any other tag without a case, are skipped so the reader stays
          // aligned.
          ProtoFields.skip(reader);
          continue;
      }
    }
    reader.endMessage(messageToken);

    return result;
  }

  @Override
  public Object decodeMessage(ProtoReader reader) {
    return decodeRoomAuthStatus(reader);
  }

  public final RoomAuthStatus decodeRoomAuthStatus(ProtoReader reader) {
    return readRoomAuthStatus(reader);
  }
}
