/*
 * Decodes a StreamUrl protobuf message field by field. decodeAny, the ProtoAdapter entry point,
 * calls parseStreamUrl, which forwards to the static readStreamUrl; the nested extra and live-core
 * data are handed to StreamUrlExtraAdapter and LiveCoreSDKDataParser in the middle of the same
 * stream. Three map fields are read as key/value entry messages, two repeated string fields are
 * appended in arrival order, and tags it does not know are skipped.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoReaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class StreamUrlAdapter implements com.bytedance.android.tools.proto.adapter.ProtoAdapter{
    /**
     * Instance entry point required by ProtoAdapter; the adapter has no fields, so it keeps no
     * state between calls.
     */
    @Override

public Object decodeAny(com.bytedance.android.tools.proto.adapter.ProtoReader protoReader) {
    return parseStreamUrl(protoReader);
}

/**
 * Reads one StreamUrl message: beginMessage returns a token that endMessage gets back once nextTag
 * signals the end with -1. If a scalar tag repeats, the last value read wins.
 */
public static StreamUrl readStreamUrl(ProtoReader reader) {
    StreamUrl obj = new StreamUrl();
    // The maps and lists are created before the loop, so they are empty, not null, when the input
    // has none of their tags.
    obj.resolutionName = new HashMap<>();
    obj.flvPullUrl = new HashMap<>();
    obj.pullSdkParams = new HashMap<>();
    obj.pushUrlList = new ArrayList<>();
    obj.candidateResolution = new ArrayList<>();
    long token = reader.beginMessage();
    for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
            case 1:
                obj.id = ProtoReaderUtils.readInt64(reader);
                break;
            case 2:
                obj.idStr = ProtoReaderUtils.readString(reader);
                break;
            // map entries carry the key at tag 1 and the value at tag 2
            case 3: {
                // Each occurrence of tag 3 is one entry message with its own token, so two entries
                // on the wire add two map entries.
                long tokenMap = reader.beginMessage();
                String key = null;
                String value = null;
                for (int tagMap; (tagMap = reader.nextTag()) != -1; ) {
                    switch (tagMap) {
                        case 1:
                            key = ProtoReaderUtils.readString(reader);
                            break;
                        case 2:
                            value = ProtoReaderUtils.readString(reader);
                            break;
                        default:
                            break;
                    }
                }
                reader.endMessage(tokenMap);
                // A missing key or value throws IllegalStateException, which aborts the whole
                // StreamUrl parse, not just this entry; a repeated key overwrites the earlier
                // value.
                if (key == null)
                    throw new IllegalStateException("Map key must not be null!");
                if (value == null)
                    throw new IllegalStateException("Map value must not be null!");
                obj.resolutionName.put(key, value);
                break;
            }
            case 4:
                obj.defaultResolution = ProtoReaderUtils.readString(reader);
                break;
            case 5:
                // The nested extra message is decoded in place by the static reader, which calls
                // beginMessage and endMessage itself.
                obj.extra = StreamUrlExtraAdapter.readExtra(reader);
                break;
            case 6:
                obj.rtmpPushUrl = ProtoReaderUtils.readString(reader);
                break;
            case 7:
                obj.rtmpPullUrl = ProtoReaderUtils.readString(reader);
                break;
            // Same entry layout as tag 3, filling flvPullUrl.
            case 8: {
                long tokenMap = reader.beginMessage();
                String key = null;
                String value = null;
                for (int tagMap; (tagMap = reader.nextTag()) != -1; ) {
                    switch (tagMap) {
                        case 1:
                            key = ProtoReaderUtils.readString(reader);
                            break;
                        case 2:
                            value = ProtoReaderUtils.readString(reader);
                            break;
                        default:
                            break;
                    }
                }
                reader.endMessage(tokenMap);
                if (key == null)
                    throw new IllegalStateException("Map key must not be null!");
                if (value == null)
                    throw new IllegalStateException("Map value must not be null!");
                obj.flvPullUrl.put(key, value);
                break;
            }
            case 9:
                // Repeated field: each tag 9 appends one string, so two occurrences give a list of
                // two in wire order.
                obj.candidateResolution.add(ProtoReaderUtils.readString(reader));
                break;
            case 10:
                obj.defaultPullSdkParams = ProtoReaderUtils.readString(reader);
                break;
            // Same entry layout as tag 3, filling pullSdkParams.
            case 11: {
                long tokenMap = reader.beginMessage();
                String key = null;
                String value = null;
                for (int tagMap; (tagMap = reader.nextTag()) != -1; ) {
                    switch (tagMap) {
                        case 1:
                            key = ProtoReaderUtils.readString(reader);
                            break;
                        case 2:
                            value = ProtoReaderUtils.readString(reader);
                            break;
                        default:
                            break;
                    }
                }
                reader.endMessage(tokenMap);
                if (key == null)
                    throw new IllegalStateException("Map key must not be null!");
                if (value == null)
                    throw new IllegalStateException("Map value must not be null!");
                obj.pullSdkParams.put(key, value);
                break;
            }
            case 12:
                obj.pushSdkParams = ProtoReaderUtils.readString(reader);
                break;
            case 13:
                // Repeated like tag 9, appending to pushUrlList.
                obj.pushUrlList.add(ProtoReaderUtils.readString(reader));
                break;
            case 14:
                // Unlike the other nested fields, a fresh parser instance decodes this one, and
                // its result is cast to LiveCoreSDKData.
                obj.liveCoreSDKData = (LiveCoreSDKData) new LiveCoreSDKDataParser().decode(reader);
                break;
            case 15:
                // Tags 15 and 16 are read as 32-bit ints, without the cast used for the int64
                // fields of the extra message.
                obj.streamControlType = ProtoReaderUtils.readInt32(reader);
                break;
            case 16:
                obj.streamOrientation = ProtoReaderUtils.readInt32(reader);
                break;
            default:
                // Unknown tags are skipped, so input carrying fields this reader lacks still
                // parses.
                ProtoReaderUtils.skipField(reader);
                break;
        }
    }
    reader.endMessage(token);
    return obj;
}

/**
 * Instance form of readStreamUrl, so decodeAny goes through a typed method.
 */
public final StreamUrl parseStreamUrl(ProtoReader reader) {
    return readStreamUrl(reader);
}
}
