/*
 * Decodes a User.IdLists message into two lists: every tag 1 appends a 64-bit id to longIds and
 * every tag 2 appends a string to stringIds, in input order. UserAdapter uses it for the user's
 * own-room field.
 */
package com.bytedance.android.live.base.model.user;

import java.util.ArrayList;

import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.User$IdLists
public final class OwnRoomAdapter implements ProtoAdapter {
  public static User.IdLists decode(ProtoReader reader) {
    User.IdLists value = new User.IdLists();
    // Both lists are created before reading, so a message with neither tag still yields empty
    // lists, not null.
    value.stringIds = new ArrayList<>();
    value.longIds = new ArrayList<>();
    long token = reader.beginMessage();
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          // The long from readInt64 is boxed on add. For example, tags 1, 2, 1 carrying 5, "a", 7
          // give longIds [5, 7] and stringIds ["a"].
          value.longIds.add(ProtoHelper.readInt64(reader));
          break;
        case 2:
          value.stringIds.add(ProtoHelper.readString(reader));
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

  public final User.IdLists decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
