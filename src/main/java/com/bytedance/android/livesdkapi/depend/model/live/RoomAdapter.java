/*
 * Decodes a Room message field by field from a ProtoReader. Each tag goes either to a scalar read
 * from ProtoFields or to another adapter for nested messages such as images, link info, auth
 * status, indicator config and cart data. Repeated fields are appended to lists created before the
 * loop, and tag 62 entries are gathered into linkerMap. After endMessage closes the room's bounds,
 * validateStream runs on the finished object before it is returned. The instance methods
 * decodeMessage and decodeRoom forward to the static readRoom.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.live.base.model.ranking.FanStatsAdapter;
import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({ "deprecation", "unchecked" })
public final class RoomAdapter implements ProtoDecoder {
  public static Room readRoom(ProtoReader reader) {
    long messageToken = reader.beginMessage();
    Room result = new Room();
    // The three collections are created up front. This gives the adds inside the loop a target,
    // and leaves them empty rather than null when the input has no tag 23, 24 or 62 entries.
    result.decoList = new ArrayList<>();
    result.topFans = new ArrayList<>();
    result.linkerMap = new HashMap<>();
    for (;;) {
      int tag = reader.nextTag();
      // -1 marks the end of the room's bytes, and any field not seen keeps the value Room's
      // constructor gave it.
      if (tag == -1) break;
      switch (tag) {
        case 1:
          result.id = ProtoFields.readInt64(reader);
          continue;
        case 2:
          result.idStr = ProtoFields.readString(reader);
          continue;
        case 3:
          // Several integer fields are read as 64-bit and narrowed with an int cast, which keeps
          // only the low 32 bits. For example, a wire value of 4294967297 (2^32 + 1) becomes 1.
          result.status = (int) ProtoFields.readInt64(reader);
          continue;
        case 4:
          result.ownerOpenId = ProtoFields.readString(reader);
          continue;
        case 5:
          result.ownerUnionId = ProtoFields.readString(reader);
          continue;
        case 6:
          result.title = ProtoFields.readString(reader);
          continue;
        case 7:
          result.userCount = (int) ProtoFields.readInt64(reader);
          continue;
        case 8:
          result.createTime = ProtoFields.readInt64(reader);
          continue;
        case 9:
          result.osType = (int) ProtoFields.readInt64(reader);
          continue;
        case 10:
          // The version arrives as an integer and is stored as its decimal text, so a wire value
          // of 2305 becomes "2305".
          result.clientVersion = String.valueOf(ProtoFields.readInt64(reader));
          continue;
        case 11:
          result.withLinkmic = ProtoFields.readBool(reader);
          continue;
        case 12:
          // Nested messages are read by static adapter methods that consume the whole sub-message
          // from the reader. Tags 12, 13, 33, 36, 54 and 55 all share the same image decoder.
          result.cover = ImageModelAdapter.readImageModel(reader);
          continue;
        case 13:
          result.dynamicCover = ImageModelAdapter.readImageModel(reader);
          continue;
        case 14:
          result.shareUrl = ProtoFields.readString(reader);
          continue;
        case 15:
          result.anchorShareText = ProtoFields.readString(reader);
          continue;
        case 16:
          result.userShareText = ProtoFields.readString(reader);
          continue;
        case 17:
          result.streamId = ProtoFields.readInt64(reader);
          continue;
        case 18:
          // Some nested types are decoded by a fresh decoder instance whose decode returns Object,
          // so the result is cast to the field's type.
          result.streamUrl = (StreamUrl) new StreamUrlAdapter().decode(reader);
          continue;
        case 19:
          result.mosaicStatus = (int) ProtoFields.readInt64(reader);
          continue;
        case 20:
          result.mosaicTip = ProtoFields.readString(reader);
          continue;
        case 21:
          result.linkMic = RoomLinkInfoAdapter.readRoomLinkInfo(reader);
          continue;
        case 22:
          result.luckymoneyNum = (int) ProtoFields.readInt64(reader);
          continue;
        case 23:
          // Tag 23 is repeated: each occurrence appends one decoded element in input order rather
          // than replacing the list.
          result.decoList.add(RoomExtraAdapter.readRoomExtra(reader));
          continue;
        case 24:
          // Likewise, each tag 24 occurrence appends one entry to topFans.
          result.topFans.add((FanTicketInfo) new TopFanAdapter().decode(reader));
          continue;
        case 25:
          // Singular message fields, unlike the list fields, are replaced when their tag repeats,
          // so the last occurrence wins.
          result.stats = FanStatsAdapter.read(reader);
          continue;
        case 26:
          result.owner = UserAdapter.decode(reader);
          continue;
        case 27:
          result.hasCommerceGoods = ProtoFields.readBool(reader);
          continue;
        case 28:
          result.featureFlag = ProtoFields.readBool(reader);
          continue;
        case 29:
          result.optionFlag = ProtoFields.readBool(reader);
          continue;
        case 30:
          result.modeFlag = ProtoFields.readBool(reader);
          continue;
        case 31:
          result.authStatus = RoomAuthStatusAdapter.readRoomAuthStatus(reader);
          continue;
        case 32:
          result.introText = ProtoFields.readString(reader);
          continue;
        case 33:
          result.backgroundImage = ImageModelAdapter.readImageModel(reader);
          continue;
        case 34:
          result.linkedId = ProtoFields.readInt64(reader);
          continue;
        case 35:
          result.linkedText = ProtoFields.readString(reader);
          continue;
        case 36:
          result.iconImage = ImageModelAdapter.readImageModel(reader);
          continue;
        case 37:
          result.iconText = ProtoFields.readString(reader);
          continue;
        case 38:
          result.iconVisible = ProtoFields.readBool(reader);
          continue;
        case 39:
          result.displayType = (int) ProtoFields.readInt64(reader);
          continue;
        case 40:
          result.displayText = ProtoFields.readString(reader);
          continue;
        case 41:
          result.isShowUserCardSwitch = ProtoFields.readBool(reader);
          continue;
        case 42:
          result.videoFeedTag = ProtoFields.readString(reader);
          continue;
        case 43:
          result.fansclubMsgStyle = (int) ProtoFields.readInt64(reader);
          continue;
        case 44:
          result.followMsgStyle = (int) ProtoFields.readInt64(reader);
          continue;
        case 45:
          result.roomMode = (int) ProtoFields.readInt64(reader);
          continue;
        case 46:
          result.roomLayout = (int) ProtoFields.readInt64(reader);
          continue;
        case 47:
          result.shortTitle = ProtoFields.readString(reader);
          continue;
        case 48:
          result.shortTouchAreaConfig = ShortTermIndicatorConfigAdapter.readShortTermIndicatorConfig(reader);
          continue;
        case 49:
          result.challengeInfo = (ChallengeInfo) new StringTripleParser().decode(reader);
          continue;
        case 50:
          result.likeCount = (int) ProtoFields.readInt64(reader);
          continue;
        case 51:
          result.anchorScheduledTimeText = ProtoFields.readString(reader);
          continue;
        case 52:
          result.hotSentenceInfo = (HotSentenceInfo) new StringPairParser().decode(reader);
          continue;
        case 53:
          result.contentTag = ProtoFields.readString(reader);
          continue;
        case 54:
          result.contentLabel = ImageModelAdapter.readImageModel(reader);
          continue;
        case 55:
          result.operationLabel = ImageModelAdapter.readImageModel(reader);
          continue;
        case 56:
          result.anchorTabType = ProtoFields.readInt32(reader);
          continue;
        case 57:
          result.gameExtra = (GameExtra) new QuadInfoParser().decode(reader);
          continue;
        case 58:
          result.commentBox = (CommentBoxConfig) new ImageInfoParser().decode(reader);
          continue;
        case 59:
          result.businessLive = ProtoFields.readInt32(reader);
          continue;
        case 60:
          result.withKtv = ProtoFields.readBool(reader);
          continue;
        case 61:
          result.withDrawSomething = ProtoFields.readBool(reader);
          continue;
        case 62:
          // Map entry: tag 1 holds the key, tag 2 the value.
          long entryToken = reader.beginMessage();
          // Key and value start as null so the checks after the entry's loop can tell whether each
          // was present. If a tag repeats inside the entry, the later value replaces the earlier
          // one.
          String linkerMapKey = null;
          Long linkerMapValue = null;
          for (;;) {
            int linkerMapTag = reader.nextTag();
            if (linkerMapTag == -1) break;
            switch (linkerMapTag) {
              case 1:
                linkerMapKey = ProtoFields.readString(reader);
                continue;
              case 2:
                linkerMapValue = ProtoFields.readInt64(reader);
                continue;
              default:
                continue;
            }
          }
          // Closing the entry's token returns the reader to the room's bounds before the outer
          // loop reads its next tag.
          reader.endMessage(entryToken);

          // An entry missing either part aborts the whole room decode with IllegalStateException
          // instead of inserting a partial pair.
          if (linkerMapKey == null) throw new IllegalStateException("Map key must not be null!");
          if (linkerMapValue == null) throw new IllegalStateException("Map value must not be null!");
          // HashMap put means a key that appears in two entries keeps the later value. For
          // example, ("a", 1) then ("a", 5) leaves a mapped to 5.
          result.linkerMap.put(linkerMapKey, linkerMapValue);
          continue;
        case 63:
          result.roomCart = RoomCoverInfoAdapter.readRoomCoverInfo(reader);
          continue;
        case 64:
          result.scrollConfig = ProtoFields.readString(reader);
          continue;
        case 65:
          result.autoCover = ProtoFields.readInt64(reader);
          continue;
        case 66:
          result.ranklistAudienceType = (int) ProtoFields.readInt64(reader);
          continue;
        // Tags 67 to 71, 74 to 122 and any above 123 have no case here and reach the default skip.
        case 72:
          result.linkerDetail = (LinkerDetail) new LongListParser().decode(reader);
          continue;
        case 73:
          result.keyRaw = KeyRawParser.decode(reader);
          continue;
        case 123:
          result.stamps = ProtoFields.readString(reader);
          continue;
        default:
          // Skipping unknown tags keeps the reader aligned on the next field instead of failing
          // the whole room.
          ProtoFields.skip(reader);
          continue;
      }
    }
    reader.endMessage(messageToken);

    // validateStream runs only after the reader has left the room's bounds, so it works on the
    // fully populated object.
    result.validateStream();
    return result;
  }

  @Override
  public Object decodeMessage(ProtoReader reader) {
    return decodeRoom(reader);
  }

  public final Room decodeRoom(ProtoReader reader) {
    return readRoom(reader);
  }
}
