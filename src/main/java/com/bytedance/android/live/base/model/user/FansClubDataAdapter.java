/*
 * Reads a FansClubData message. Tags 1 to 6 fill the title, level, score, badge map, anchor id and
 * user id, and tag 4 is delegated to FansClubBadgeMapAdapter.decode on the same reader. Fields
 * absent from the input keep whatever the FansClubData constructor sets, and tags outside 1 to 6
 * are skipped.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.FansClubData
public final class FansClubDataAdapter implements ProtoAdapter {
  public static FansClubData decode(ProtoReader reader) {
    FansClubData value = new FansClubData();
    long token = reader.beginMessage();
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          value.title = ProtoHelper.readString(reader);
          break;
        case 2:
          value.level = ProtoHelper.readInt32(reader);
          break;
        case 3:
          value.score = ProtoHelper.readInt32(reader);
          break;
        case 4:
          // The nested decode consumes the whole sub-message, including its own begin/end bracket,
          // so this loop resumes at the next outer tag.
          value.badgeMap = FansClubBadgeMapAdapter.decode(reader);
          break;
        case 5:
          value.anchorId = ProtoHelper.readString(reader);
          break;
        case 6:
          value.userId = ProtoHelper.readString(reader);
          break;
        default:
          ProtoHelper.skipField(reader);
          break;
      }
    }
    reader.endMessage(token);
    return value;
  }

  @Override
  public Object decodeObject(ProtoReader reader) {
    return decodeTyped(reader);
  }

  public final FansClubData decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
