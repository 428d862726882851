/*
 * Decodes a FollowInfo: tags 1, 2 and 3 are read as 64-bit integers into the follower count,
 * following count and follow status, and other tags are skipped.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.FollowInfo
public final class FollowInfoAdapter implements ProtoAdapter {
  public static FollowInfo decode(ProtoReader reader) {
    FollowInfo value = new FollowInfo();
    long token = reader.beginMessage();
    // If a tag repeats, the later value overwrites the earlier one, since each case assigns rather
    // than accumulates.
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          value.followerCount = ProtoHelper.readInt64(reader);
          break;
        case 2:
          value.followingCount = ProtoHelper.readInt64(reader);
          break;
        case 3:
          value.followStatus = ProtoHelper.readInt64(reader);
          break;
        default:
          ProtoHelper.skipField(reader);
          break;
      }
    }
    reader.endMessage(token);
    return value;
  }

  /**
   * This is the untyped ProtoAdapter entry; it goes through decodeTyped to the static decode, so
   * all three paths give the same result.
   */
  @Override
  public Object decodeObject(ProtoReader reader) {
    return decodeTyped(reader);
  }

  public final FollowInfo decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
