/*
 * Decodes a PoiInfo: tag 1 is a double latitude, tag 2 a 64-bit poi id, tags 3 and 4 the name and
 * address strings, and anything else is skipped.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.PoiInfo
public final class PoiInfoAdapter implements ProtoAdapter {
  public static PoiInfo decode(ProtoReader reader) {
    PoiInfo value = new PoiInfo();
    long token = reader.beginMessage();
    // The loop ends only when nextTag returns -1. Tags may arrive in any order, and each case just
    // assigns its own field.
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          value.latitude = ProtoHelper.readDouble(reader);
          break;
        case 2:
          value.poiId = ProtoHelper.readInt64(reader);
          break;
        case 3:
          value.name = ProtoHelper.readString(reader);
          break;
        case 4:
          value.address = ProtoHelper.readString(reader);
          break;
        default:
          ProtoHelper.skipField(reader);
          break;
      }
    }
    // Closing with the token from beginMessage lets the caller's reader continue after this
    // message.
    reader.endMessage(token);
    return value;
  }

  @Override
  public Object decodeObject(ProtoReader reader) {
    return decodeTyped(reader);
  }

  public final PoiInfo decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
