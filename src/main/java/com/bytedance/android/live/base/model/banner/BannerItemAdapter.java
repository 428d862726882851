/*
 * Builds a BannerItem from a tagged message by mapping each known field number to one field.
 * decodeFrom and decodeObject only forward to the static decode.
 */
package com.bytedance.android.live.base.model.banner;

import com.bytedance.android.tools.proto.reader.ProtoDecoder;
import com.bytedance.android.tools.proto.reader.ProtoReader;
import com.bytedance.android.tools.proto.reader.ProtoScalarDecoder;

import java.util.ArrayList;

public final class BannerItemAdapter implements ProtoDecoder {
    public final BannerItem decodeFrom(ProtoReader reader) {
        return decode(reader);
    }

    // Reads tagged fields until the end of the message; unknown tags are skipped.
    public static BannerItem decode(ProtoReader reader) {
        BannerItem model = new BannerItem();
        // urlList is created up front, so it is empty rather than null when field 3 is absent.
        // Every field-3 entry is appended in wire order.
        model.urlList = new ArrayList();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                // decode returns only once nextTag yields -1, after closing the message with its
                // token.
                reader.endMessage(token);
                return model;
            }
            // The numbers are not contiguous: 7 and 10 have no case, so they fall to default and
            // are skipped like any other unlisted number.
            switch (tag) {
                case 1:
                    model.avgColor = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 2:
                    model.title = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 3:
                    model.urlList.add(ProtoScalarDecoder.decodeString(reader));
                    break;
                case 4:
                    model.uri = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 5:
                    model.height = (int) ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 6:
                    model.width = (int) ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 8:
                    // id keeps the full long. height, width and bannerType are cast to int and
                    // keep only the low 32 bits.
                    model.id = ProtoScalarDecoder.decodeLong(reader);
                    break;
                case 9:
                    model.schemaUrl = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 11:
                    model.bannerType = (int) ProtoScalarDecoder.decodeLong(reader);
                    break;
                default:
                    ProtoScalarDecoder.skipField(reader);
                    break;
            }
        }
    }

    @Override
    public Object decodeObject(ProtoReader reader) {
        return decodeFrom(reader);
    }
}
