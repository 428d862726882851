/*
 * Decodes one message into a new GiftProp, reading tags until the reader reports the end of the
 * message. Images go through ImageModelAdapter and tag 17 through PopupItemAdapter.read. Tag 11
 * goes through GiftDecoder.decode, which builds a full Gift, with its own map and list, from the
 * embedded bytes on the same reader. Other listed tags are scalars, and unlisted tags such as 13,
 * 14 or 19 are skipped. decodeAny and decodeWith forward to the static decode.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.PopupItemAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

public final class GiftFeedDecoder implements SafeExecutor {
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    /**
     * A field whose tag never appears keeps the value a new GiftProp starts with, and a tag seen
     * twice keeps its last value.
     */
    public static GiftProp decode(ProtoReader reader) {
        final GiftProp result = new GiftProp();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }

            switch (tag) {
                case 1:
                    // primaryEffectId, diamond and isAwemeFreeGift are read as longs and narrowed
                    // to int, so only the low 32 bits remain; for example, 4294967306 becomes 10.
                    result.primaryEffectId = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 2:
                    result.nextExpire = ProtoReaderUtils.readLong(reader);
                    break;
                case 3:
                    result.description = ProtoReaderUtils.readString(reader);
                    break;
                case 4:
                    result.propDefId = ProtoReaderUtils.readLong(reader);
                    break;
                case 5:
                    result.manual = ProtoReaderUtils.readString(reader);
                    break;
                case 6:
                    result.diamond = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 7:
                    result.reddotTip = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 8:
                    result.icon = ImageModelAdapter.decode(reader);
                    break;
                case 9:
                    result.count = ProtoReaderUtils.readInt(reader);
                    break;
                case 10:
                    result.name = ProtoReaderUtils.readString(reader);
                    break;
                case 11:
                    // An IllegalStateException that GiftDecoder throws for an incomplete map entry
                    // propagates out of this decode as well, so one bad nested Gift fails the
                    // whole GiftProp.
                    result.gift = GiftDecoder.decode(reader);
                    break;
                case 12:
                    result.labelIcon = ImageModelAdapter.decode(reader);
                    break;
                case 15:
                    result.isAwemeFreeGift = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 16:
                    result.diamondIcon = ImageModelAdapter.decode(reader);
                    break;
                case 17:
                    result.banner = PopupItemAdapter.read(reader);
                    break;
                case 18:
                    result.propDefType = ProtoReaderUtils.readLong(reader);
                    break;
                case 20:
                    result.schemeUrl = ProtoReaderUtils.readString(reader);
                    break;
                default:
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    public final GiftProp decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
