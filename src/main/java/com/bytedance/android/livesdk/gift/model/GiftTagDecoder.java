/*
 * Decodes one message into a new GiftOperation, reading tags until the reader reports the end of
 * the message. Tags 1 and 2 are embedded images decoded by ImageModelAdapter on the same reader,
 * tags 3, 4, 6 and 7 are strings, and tag 5 is a narrowed long; unlisted tags are skipped.
 * GiftDecoder uses it for its tag 30 and GiftListDecoder for its tag 5.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftTagDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static GiftOperation decode(ProtoReader reader) {
        final GiftOperation result = new GiftOperation();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            // A tag that never appears leaves its field at the value a new GiftOperation starts
            // with, and a tag seen twice keeps its last value.
            switch (tag) {
                case 1:
                    result.leftImage = ImageModelAdapter.decode(reader);
                    break;
                case 2:
                    result.rightImage = ImageModelAdapter.decode(reader);
                    break;
                case 3:
                    result.title = ProtoReaderUtils.readString(reader);
                    break;
                case 4:
                    result.titleColor = ProtoReaderUtils.readString(reader);
                    break;
                case 5:
                    // titleSize keeps only the low 32 bits of the long that was read; for example,
                    // 4294967312 becomes 16.
                    result.titleSize = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 6:
                    result.schemeUrl = ProtoReaderUtils.readString(reader);
                    break;
                case 7:
                    result.eventName = ProtoReaderUtils.readString(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final GiftOperation decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
