/*
 * Decodes a RoomPushMessage from protobuf. parseFrom reads tag 1 as the base header, tags 3 and 6
 * as the color and action content strings, tag 7 as the action type, tag 8 as the display time,
 * tags 10 and 11 as a flexible background image and an action icon, and tag 12 as the source
 * string. decode and parse forward to that static method.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.FlexImageModelAdapter;
import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class RichTextDecoder implements ProtoDecoder {
    public static RoomPushMessage parseFrom(ProtoReader jsonReader) {
        RoomPushMessage model = new RoomPushMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt != 1) {
                if (nextInt != 3) {
                    if (nextInt != 6) {
                        if (nextInt != 7) {
                            if (nextInt != 8) {
                                // Tags 10 to 12 reach this switch only after tags 1, 3, 6, 7 and 8
                                // have been ruled out, so tags 2, 4, 5, 9 and anything above 12
                                // fall to the default skip.
                                switch (nextInt) {
                                    case 10:
                                        model.newBackgroundImage = FlexImageModelAdapter.decode(jsonReader);
                                        break;
                                    case 11:
                                        model.actionIcon = ImageModelAdapter.decode(jsonReader);
                                        break;
                                    case 12:
                                        model.source = ProtoValues.readString(jsonReader);
                                        break;
                                    default:
                                        ProtoValues.skip(jsonReader);
                                        break;
                                }
                            } else {
                                model.pushMessageDisplayTime = ProtoValues.readLong(jsonReader);
                            }
                        } else {
                            // The action type arrives as a long but is stored as text, so a wire
                            // value of 3 becomes the string "3".
                            model.actionType = String.valueOf(ProtoValues.readLong(jsonReader));
                        }
                    } else {
                        model.actionContent = ProtoValues.readString(jsonReader);
                    }
                } else {
                    model.color = ProtoValues.readString(jsonReader);
                }
            } else {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            }
        }
        // If tag 8 never arrives, pushMessageDisplayTime keeps whatever value the RoomPushMessage
        // constructor gave it.
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RoomPushMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
