/*
 * Decodes one message into a new GiftBoxBanner, reading tags until the reader reports the end of
 * the message. Tag 1 goes to TextDecoder and tags 3 and 4 go to ImageModelAdapter, each consuming
 * its embedded message from the same reader. The remaining listed tags are two strings, a boolean
 * and two longs, and unlisted tags are skipped. GiftDecoder and GiftDetailDecoder both call decode
 * to fill their giftBanner field.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.message.TextDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftImageInfoDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    /**
     * A tag that never appears leaves its field at the value a new GiftBoxBanner starts with, and
     * a tag seen twice keeps its last value.
     */
    public static GiftBoxBanner decode(ProtoReader reader) {
        final GiftBoxBanner result = new GiftBoxBanner();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            switch (tag) {
                case 1:
                    result.displayText = TextDecoder.decode(reader);
                    break;
                case 2:
                    result.displayTextBgColor = ProtoReaderUtils.readString(reader);
                    break;
                case 3:
                    result.boxImage = ImageModelAdapter.decode(reader);
                    break;
                case 4:
                    result.bgImage = ImageModelAdapter.decode(reader);
                    break;
                case 5:
                    result.schemeUrl = ProtoReaderUtils.readString(reader);
                    break;
                case 6:
                    result.animate = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 7:
                    // boxId and availableBoxCount are kept as full longs with no narrowing, so
                    // values above 2147483647 remain intact.
                    result.boxId = ProtoReaderUtils.readLong(reader);
                    break;
                case 8:
                    result.availableBoxCount = ProtoReaderUtils.readLong(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final GiftBoxBanner decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
