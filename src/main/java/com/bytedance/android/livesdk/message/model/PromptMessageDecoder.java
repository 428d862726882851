/*
 * Decodes a prompt made of a base message, an icon image, a title, button text, a duration, a
 * priority and a link into a PromptInfo. The static parse loops over tags until -1 and calls
 * nested decoders for the base message and icon. decode and decodeMessage route here.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageParser;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readVarint;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class PromptMessageDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static PromptInfo parse(ProtoReader reader) {
        PromptInfo info = new PromptInfo();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    info.baseMessage = BaseMessageParser.parse(reader);
                    break;
                case 2:
                    // The icon is an embedded image structure read entirely by
                    // ImageModelAdapter.decode.
                    info.icon = ImageModelAdapter.decode(reader);
                    break;
                case 3:
                    info.title = readString(reader);
                    break;
                case 4:
                    info.button = readString(reader);
                    break;
                case 5:
                    // Duration and priority are stored exactly as readVarint returns them, with no
                    // cast or unit conversion here.
                    info.duration = readVarint(reader);
                    break;
                case 6:
                    info.priority = readVarint(reader);
                    break;
                case 7:
                    info.link = readString(reader);
                    break;
                default:
                    // Unknown fields are passed over, so a field omitted by the sender leaves that
                    // PromptInfo field at its default.
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);

        return info;
    }

    public final PromptInfo decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
