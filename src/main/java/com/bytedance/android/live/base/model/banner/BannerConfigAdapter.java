/*
 * Builds a BannerConfig from a tagged message. Each field 1 is decoded as a nested BannerItem and
 * added to the list, field 3 is a nested ImageModel, and the other numbers fill integer and string
 * fields. decodeFrom and decodeObject only forward to the static decode, for use through
 * ProtoDecoder.
 */
package com.bytedance.android.live.base.model.banner;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.reader.ProtoDecoder;
import com.bytedance.android.tools.proto.reader.ProtoReader;
import com.bytedance.android.tools.proto.reader.ProtoScalarDecoder;

import java.util.ArrayList;

public final class BannerConfigAdapter implements ProtoDecoder {
    public final BannerConfig decodeFrom(ProtoReader reader) {
        return decode(reader);
    }

    // Reads tagged fields until the end of the message; unknown tags are skipped.
    public static BannerConfig decode(ProtoReader reader) {
        BannerConfig model = new BannerConfig();
        // Starting with an empty list keeps banners non-null when no field 1 appears.
        model.banners = new ArrayList();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return model;
            }
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            if (tag != 5) {
                                if (tag != 6) {
                                    ProtoScalarDecoder.skipField(reader);
                                } else {
                                    // Integer fields are read as longs and cast to int, which
                                    // keeps only the low 32 bits: 4294967297 becomes 1, and
                                    // 2147483648 becomes -2147483648.
                                    model.bannersType = (int) ProtoScalarDecoder.decodeLong(reader);
                                }
                            } else {
                                model.switchType = (int) ProtoScalarDecoder.decodeLong(reader);
                            }
                        } else {
                            model.title = ProtoScalarDecoder.decodeString(reader);
                        }
                    } else {
                        // A second field 3 replaces the earlier background instead of merging with
                        // it.
                        model.background = ImageModelAdapter.decode(reader);
                    }
                } else {
                    model.total = (int) ProtoScalarDecoder.decodeLong(reader);
                }
            } else {
                model.banners.add(BannerItemAdapter.decode(reader));
            }
        }
    }

    @Override
    public Object decodeObject(ProtoReader reader) {
        return decodeFrom(reader);
    }
}
