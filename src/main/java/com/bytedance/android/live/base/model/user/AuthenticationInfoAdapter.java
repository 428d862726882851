/*
 * Builds an AuthenticationInfo from a message read through ProtoReader. The static decode walks
 * tags until nextTag returns -1: tag 1 fills the message text, tag 2 the icon (via
 * ImageModelAdapter), and any other tag is skipped. The ProtoAdapter methods route to the same
 * decode.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.AuthenticationInfo
public final class AuthenticationInfoAdapter implements ProtoAdapter {
  public static AuthenticationInfo decode(ProtoReader reader) {
    AuthenticationInfo value = new AuthenticationInfo();
    // The token from beginMessage must be handed back to endMessage once the loop ends; the pair
    // brackets this nested message.
    long token = reader.beginMessage();
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          value.message = ProtoHelper.readString(reader);
          break;
        case 2:
          value.icon = ImageModelAdapter.decode(reader);
          break;
        // Skipping moves the reader past the unknown field's payload, so the next nextTag starts
        // at a field boundary.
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

  public final AuthenticationInfo decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
