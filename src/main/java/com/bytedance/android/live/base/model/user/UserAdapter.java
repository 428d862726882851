/*
 * Decodes the User message. The tag loop assigns scalar fields directly and hands nested messages
 * to the sibling adapters (follow info, honor, attributes, own room, authentication, poi), to
 * ImageModelAdapter and to FansClubDataDecoder. All of them share one ProtoReader, and each
 * advances it past its own sub-message. parseFrom lets a MessageReader from the other runtime
 * reuse this path by wrapping it in a ProtoReader and taking the position back afterwards.
 */
package com.bytedance.android.live.base.model.user;

import java.util.ArrayList;

import com.bytedance.android.live.base.model.FansClubDataDecoder;
import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.proto.runtime.ProtoAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoHelper;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

// Proto Adapter for class com.bytedance.android.live.base.model.user.User
public final class UserAdapter implements ProtoAdapter {
  public static User decode(ProtoReader reader) {
    User value = new User();
    // badgeImageList starts empty, so a user without tag 17 still has a non-null list.
    value.badgeImageList = new ArrayList<>();
    long token = reader.beginMessage();
    for (; ; ) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          value.id = ProtoHelper.readString(reader);
          break;
        case 2:
          value.unionId = ProtoHelper.readString(reader);
          break;
        case 3:
          value.nickName = ProtoHelper.readString(reader);
          break;
        case 4:
          value.gender = ProtoHelper.readInt32(reader);
          break;
        case 5:
          value.signature = ProtoHelper.readString(reader);
          break;
        case 6:
          // Tags 6, 7 and 8 all use ImageModelAdapter; they differ only in which avatar field they
          // fill.
          value.avatarThumb = ImageModelAdapter.decode(reader);
          break;
        case 7:
          value.avatarMedium = ImageModelAdapter.decode(reader);
          break;
        case 8:
          value.avatarLarge = ImageModelAdapter.decode(reader);
          break;
        case 9:
          value.city = ProtoHelper.readString(reader);
          break;
        case 10:
          value.secret = ProtoHelper.readInt32(reader);
          break;
        case 11:
          value.followInfo = FollowInfoAdapter.decode(reader);
          break;
        case 12:
          value.userHonor = UserHonorAdapter.decode(reader);
          break;
        case 13:
          value.fansClub = FansClubDataDecoder.decode(reader);
          break;
        case 14:
          value.userAttr = UserAttrAdapter.decode(reader);
          break;
        case 15:
          value.ownRoom = OwnRoomAdapter.decode(reader);
          break;
        case 16:
          value.mAuthenticationInfo = AuthenticationInfoAdapter.decode(reader);
          break;
        case 17:
          // Tag 17 repeats: each occurrence appends one image, so three tag-17 entries give a list
          // of three in input order.
          value.badgeImageList.add(ImageModelAdapter.decode(reader));
          break;
        case 18:
          value.poiInfo = PoiInfoAdapter.decode(reader);
          break;
        case 19:
          value.authorizationInfo = ProtoHelper.readInt32(reader);
          break;
        case 20:
          value.adversaryAuthorizationInfo = ProtoHelper.readInt32(reader);
          break;
        case 21:
          value.adversaryUserStatus = ProtoHelper.readInt32(reader);
          break;
        default:
          // Unknown tags are skipped whole, so this loop stays aligned with the outer message.
          ProtoHelper.skipField(reader);
          break;
      }
    }
    reader.endMessage(token);
    return value;
  }

  /** decode for a reader of another proto runtime; the reader then stands after the user. */
  public static User parseFrom(MessageReader reader) {
    ProtoReader r = ProtoReader.of(reader);
    // Because adopt sits in finally, it runs even when decode throws, so the MessageReader takes
    // over the wrapped reader's state on success and on failure alike.
    try {
      return decode(r);
    } finally {
      reader.adopt(r);
    }
  }

  @Override
  public Object decodeObject(ProtoReader reader) {
    return decodeTyped(reader);
  }

  public final User decodeTyped(ProtoReader reader) {
    return decode(reader);
  }
}
