/*
 * Decodes a UserHonor: tag 1 is an icon decoded by ImageModelAdapter, tags 2 to 5 are 64-bit
 * integers for rank, value, score and total, and tag 6 is the text string. Other tags are skipped.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.UserHonor
public final class UserHonorAdapter implements ProtoAdapter {
  public static UserHonor decode(ProtoReader reader) {
    UserHonor value = new UserHonor();
    long token = reader.beginMessage();
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          value.icon = ImageModelAdapter.decode(reader);
          break;
        case 2:
          // The 64-bit read is narrowed to int, which keeps only the low 32 bits: 4294967298
          // becomes 2 and 2147483648 becomes -2147483648.
          value.rank = (int) ProtoHelper.readInt64(reader);
          break;
        case 3:
          value.value = ProtoHelper.readInt64(reader);
          break;
        case 4:
          value.score = ProtoHelper.readInt64(reader);
          break;
        case 5:
          value.total = ProtoHelper.readInt64(reader);
          break;
        case 6:
          value.text = ProtoHelper.readString(reader);
          break;
        default:
          ProtoHelper.skipField(reader);
          break;
      }
    }
    // After the -1 tag ends the loop, endMessage closes this message's token, so a caller such as
    // UserAdapter continues with its next field.
    reader.endMessage(token);
    return value;
  }

  @Override
  public Object decodeObject(ProtoReader reader) {
    return decodeTyped(reader);
  }

  public final UserHonor decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
