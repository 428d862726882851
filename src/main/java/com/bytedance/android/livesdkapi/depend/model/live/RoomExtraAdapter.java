/*
 * Decodes one InteractiveSticker, the element type of the Room list filled from tag 23. Scalar
 * fields go straight onto the result, tag 2 goes to the image decoder and tag 16 to a
 * TimedEventParser. Tag 4 values are gathered into a temporary list, which becomes the int array
 * inputRect once the message closes. decodeMessage and decodeRoomExtra forward to the static
 * readRoomExtra.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoCollections;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "deprecation", "unchecked" })
public final class RoomExtraAdapter implements ProtoDecoder {
  public static InteractiveSticker readRoomExtra(ProtoReader reader) {
    // Tag 4 is repeated, so its values are buffered in a list whose final length is known only
    // once the loop ends.
    final List<Integer> inputRect = new ArrayList<>();
    long messageToken = reader.beginMessage();
    InteractiveSticker result = new InteractiveSticker();
    // sitRect and tag start as empty lists rather than null.
    result.sitRect = new ArrayList<>();
    result.tag = new ArrayList<>();
    for (;;) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          result.id = ProtoFields.readInt64(reader);
          continue;
        case 2:
          result.image = ImageModelAdapter.readImageModel(reader);
          continue;
        case 3:
          result.type = (int) ProtoFields.readInt64(reader);
          continue;
        case 4:
          // Each tag 4 occurrence appends one value in input order, narrowed from 64 bits to int.
          // For example, tags 4 carrying 10, 20, 300 and 400 give inputRect {10, 20, 300, 400}.
          inputRect.add((int) ProtoFields.readInt64(reader));
          continue;
        case 5:
          result.textSize = (int) ProtoFields.readInt64(reader);
          continue;
        case 6:
          result.textColor = ProtoFields.readString(reader);
          continue;
        case 7:
          result.content = ProtoFields.readString(reader);
          continue;
        case 8:
          result.maxLength = (int) ProtoFields.readInt64(reader);
          continue;
        // Tag 9 has no case and is skipped by the default branch.
        case 10:
          result.height = (int) ProtoFields.readInt64(reader);
          continue;
        case 11:
          result.positionX = (int) ProtoFields.readInt64(reader);
          continue;
        case 12:
          result.width = (int) ProtoFields.readInt64(reader);
          continue;
        case 13:
          result.positionY = (int) ProtoFields.readInt64(reader);
          continue;
        case 14:
          result.kind = (int) ProtoFields.readInt64(reader);
          continue;
        case 15:
          result.subType = (int) ProtoFields.readInt64(reader);
          continue;
        case 16:
          result.reservation = (AppointmentInfo) new TimedEventParser().decode(reader);
          continue;
        default:
          ProtoFields.skip(reader);
          continue;
      }
    }
    reader.endMessage(messageToken);

    // The conversion runs after endMessage, once every tag 4 value has been collected. With no tag
    // 4 in the input, inputRect receives the conversion of an empty list.
    result.inputRect = ProtoCollections.toIntArray(inputRect);
    return result;
  }

  @Override
  public Object decodeMessage(ProtoReader reader) {
    return decodeRoomExtra(reader);
  }

  public final InteractiveSticker decodeRoomExtra(ProtoReader reader) {
    return readRoomExtra(reader);
  }
}
