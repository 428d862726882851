/*
 * Decodes one message into a new GiftPage, reading tags until the reader reports the end of the
 * message. Each tag-3 field is a whole embedded Gift that GiftDecoder decodes and appends to
 * gifts, and tag 5 is decoded by GiftTagDecoder. Other listed tags are scalars, and unlisted tags
 * are skipped.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

import java.util.ArrayList;

public final class GiftListDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    public static GiftPage decode(ProtoReader reader) {
        final GiftPage result = new GiftPage();
        // gifts starts out empty, so a page with no tag 3 still returns a non-null list.
        result.gifts = new ArrayList<>();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            switch (tag) {
                case 1:
                    result.pageType = ProtoReaderUtils.readInt(reader);
                    break;
                case 2:
                    result.pageName = ProtoReaderUtils.readString(reader);
                    break;
                case 3:
                    // Gifts keep their arrival order. An IllegalStateException from an incomplete
                    // map entry inside any one gift aborts the whole page.
                    result.gifts.add(GiftDecoder.decode(reader));
                    break;
                case 4:
                    result.display = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 5:
                    result.pageOperation = GiftTagDecoder.decode(reader);
                    break;
                case 6:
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

    public final GiftPage decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
