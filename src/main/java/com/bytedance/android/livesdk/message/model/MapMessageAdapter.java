/*
 * Decodes a map message that holds buckets two ways. Each field 3 appends a bucket to the buckets
 * list, and each field 2 is a key/value entry whose value bucket goes into bucketMap under its
 * string key. Field 1 is the base message, and other fields are skipped. After the reader closes
 * the message, buildMap is called on the filled object before it is returned.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdk.message.model.MapMessage.MapBucket;
import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

import java.util.ArrayList;
import java.util.HashMap;

public final class MapMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static MapMessage parseFrom(final ProtoReader reader) {
        final MapMessage mapMessage = new MapMessage();
        // Both collections are created before reading, so buckets and entries can be added
        // directly, and an empty message leaves them empty rather than null.
        mapMessage.buckets = new ArrayList<MapBucket>();
        mapMessage.bucketMap = new HashMap<String, MapBucket>();
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        ScalarDecoder.skipField(reader);
                    }
                    else {
                        mapMessage.buckets.add(MapBucketAdapter.parseFrom(reader));
                    }
                }
                else {
                    // map entry: field 1 holds the key, field 2 the value
                    final long entryToken = reader.beginMessage();
                    // Null starting values let the checks below detect an entry lacking a key or a
                    // value; either case throws IllegalStateException and ends the whole parse.
                    String key = null;
                    MapBucket bucket = null;
                    while (true) {
                        final int entryTag = reader.nextTag();
                        if (entryTag == -1) {
                            break;
                        }
                        if (entryTag != 1) {
                            if (entryTag != 2) {
                                continue;
                            }
                            bucket = MapBucketAdapter.parseFrom(reader);
                        }
                        else {
                            key = ScalarDecoder.decodeString(reader);
                        }
                    }
                    reader.endMessage(entryToken);
                    if (key == null) {
                        throw new IllegalStateException("Map key must not be null!");
                    }
                    if (bucket == null) {
                        throw new IllegalStateException("Map value must not be null!");
                    }
                    // A repeated key overwrites the earlier bucket, so the last entry for a key
                    // wins.
                    mapMessage.bucketMap.put(key, bucket);
                }
            }
            else {
                mapMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
            }
        }
        reader.endMessage(token);
        // buildMap runs only after endMessage, so it sees every bucket and map entry read above.
        mapMessage.buildMap();
        return mapMessage;
    }

    public final MapMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
