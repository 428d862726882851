/*
 * Decodes one map bucket: each field 1 is a nested bucket item decoded by MapBucketItemAdapter and
 * appended to items, and any other field is skipped. MapMessageAdapter uses parseFrom both for
 * list buckets and for map values.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;

public final class MapBucketAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static MapMessage.MapBucket parseFrom(final ProtoReader reader) {
        final MapMessage.MapBucket mapBucket = new MapMessage.MapBucket();
        // The list is initialised before reading, so a bucket with no items has an empty list, not
        // null.
        mapBucket.items = new ArrayList<MapMessage.MapBucket.BucketItem>();
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                ScalarDecoder.skipField(reader);
            }
            else {
                mapBucket.items.add(MapBucketItemAdapter.parseFrom(reader));
            }
        }
        reader.endMessage(token);
        return mapBucket;
    }

    public final MapMessage.MapBucket parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
