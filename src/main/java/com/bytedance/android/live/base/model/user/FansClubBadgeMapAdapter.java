/*
 * Decodes a FansClubData.BadgeMap. Each outer tag 1 carries one map entry, itself a nested message
 * whose tag 1 is an int32 key and whose tag 2 is an ImageModel value; outer tag 2 is the name.
 * Entries accumulate into a HashMap created before reading, so a message with no entries yields an
 * empty map, not null.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

import java.util.HashMap;

// Proto Adapter for class com.bytedance.android.live.base.model.user.FansClubData$BadgeMap
public final class FansClubBadgeMapAdapter implements ProtoAdapter {
  public static FansClubData.BadgeMap decode(ProtoReader reader) {
    FansClubData.BadgeMap value = new FansClubData.BadgeMap();
    value.map = new HashMap<>();
    long token = reader.beginMessage();
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          // Each entry has its own beginMessage/endMessage pair, nested inside the outer token.
          long mapToken = reader.beginMessage();
          Integer key = null;
          ImageModel val = null;
          for (; ; ) {
            int mapTag = reader.nextTag();
            if (mapTag == -1) break;
            switch (mapTag) {
              case 1:
                key = ProtoHelper.readInt32(reader);
                break;
              case 2:
                val = ImageModelAdapter.decode(reader);
                break;
              default:
                break;
            }
          }
          reader.endMessage(mapToken);
          // An entry missing either its key or its value throws IllegalStateException rather than
          // storing a null, and the whole decode fails.
          if (key == null) {
            throw new IllegalStateException("Map key must not be null!");
          }
          if (val == null) {
            throw new IllegalStateException("Map value must not be null!");
          }
          // A repeated key overwrites: entries (1, A) then (1, B) leave only 1 -> B.
          value.map.put(key, val);
          break;
        case 2:
          value.name = ProtoHelper.readString(reader);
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

  public final FansClubData.BadgeMap decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
