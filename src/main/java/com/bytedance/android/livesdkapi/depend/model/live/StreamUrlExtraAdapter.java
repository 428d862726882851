/*
 * Decodes a StreamUrlExtra protobuf message into its encoding settings. decodeAny calls
 * parseExtra, which forwards to the static readExtra; StreamUrlAdapter calls readExtra directly
 * for its tag 5, and readExtra in turn hands tag 14 to SrConfigAdapter.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoReaderUtils;

public final class StreamUrlExtraAdapter implements com.bytedance.android.tools.proto.adapter.ProtoAdapter{
    @Override
    public Object decodeAny(com.bytedance.android.tools.proto.adapter.ProtoReader protoReader){ return parseExtra(protoReader);}

/**
 * Most numeric fields arrive as int64 and are cast to int, keeping only the low 32 bits, so
 * 4294967297 reads as 1; gopSec alone stays a long.
 */
public static StreamUrlExtra readExtra(ProtoReader reader) {
    StreamUrlExtra obj = new StreamUrlExtra();
    long token = reader.beginMessage();
    for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
            case 1:
                obj.height = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 2:
                obj.width = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 3:
                obj.fps = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 4:
                obj.maxBitrate = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 5:
                obj.minBitrate = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 6:
                obj.defaultBitrate = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 7:
                obj.bitrateAdaptStrategy = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 8:
                obj.anchorInteractProfile = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 9:
                obj.audienceInteractProfile = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 10:
                // Tags 11 and 13 have no case and fall to the default skip, like any unknown tag.
                obj.hardwareEncode = ProtoReaderUtils.readBool(reader);
                break;
            case 12:
                obj.profile = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 14:
                // The nested SR config is read in place by the static reader, which opens and
                // closes its own message.
                obj.srConfig = SrConfigAdapter.readSrConfig(reader);
                break;
            case 15:
                obj.enableH265 = ProtoReaderUtils.readBool(reader);
                break;
            case 16:
                obj.gopSec = ProtoReaderUtils.readInt64(reader);
                break;
            case 17:
                obj.enableBFrame = ProtoReaderUtils.readBool(reader);
                break;
            case 18:
                obj.isRoi = ProtoReaderUtils.readBool(reader);
                break;
            case 19:
                obj.isSwRoi = ProtoReaderUtils.readBool(reader);
                break;
            default:
                ProtoReaderUtils.skipField(reader);
                break;
        }
    }
    reader.endMessage(token);
    return obj;
}

public final StreamUrlExtra parseExtra(ProtoReader reader){
    return readExtra(reader);
}
}
