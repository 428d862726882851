/*
 * Decodes one bucket item from its nested message: field 1 is a name, 2 a title, 3 an integer
 * level, 4 a description and 5 an image parsed by the image adapter, and any other field is
 * skipped. MapBucketAdapter calls parseFrom once per item, and decode and parse forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdk.message.model.MapMessage.MapBucket.BucketItem;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class MapBucketItemAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static BucketItem parseFrom(final ProtoReader reader) {
        final BucketItem bucketItem = new BucketItem();
        // The token ties this item's end to endMessage, so reading stops at the item boundary.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            if (tag != 5) {
                                ScalarDecoder.skipField(reader);
                            }
                            else {
                                bucketItem.image = ImageModelAdapter.parseFrom(reader);
                            }
                        }
                        else {
                            bucketItem.desc = ScalarDecoder.decodeString(reader);
                        }
                    }
                    else {
                        // The long is narrowed to int, keeping only its low 32 bits: 7 stays 7,
                        // but 4294967303 (2^32 + 7) also becomes 7.
                        bucketItem.level = (int)ScalarDecoder.decodeLong(reader);
                    }
                }
                else {
                    bucketItem.title = ScalarDecoder.decodeString(reader);
                }
            }
            else {
                bucketItem.name = ScalarDecoder.decodeString(reader);
            }
        }
        reader.endMessage(token);
        return bucketItem;
    }

    public final BucketItem parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
