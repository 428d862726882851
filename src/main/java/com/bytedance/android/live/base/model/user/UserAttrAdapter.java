/*
 * Decodes a UserAttr: tags 1 and 2 are read as doubles into score and ratio, and every other tag
 * is skipped.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.UserAttr
public final class UserAttrAdapter implements ProtoAdapter {
  public static UserAttr decode(ProtoReader reader) {
    UserAttr value = new UserAttr();
    long token = reader.beginMessage();
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          value.score = ProtoHelper.readDouble(reader);
          break;
        case 2:
          value.ratio = ProtoHelper.readDouble(reader);
          break;
        // skipField moves the reader past the unknown field's payload; without it, the next
        // nextTag would read that payload as a tag.
        default:
          ProtoHelper.skipField(reader);
          break;
      }
    }
    reader.endMessage(token);
    return value;
  }

  /**
   * This is the ProtoAdapter entry point; it returns the decoded UserAttr as an Object by way of
   * decodeTyped.
   */
  @Override
  public Object decodeObject(ProtoReader reader) {
    return decodeTyped(reader);
  }

  public final UserAttr decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
