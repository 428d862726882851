/*
 * Decodes an SrConfig protobuf message into a StreamUrlExtra.SrConfig. decodeAny, the ProtoAdapter
 * entry point, calls parseSrConfig, which forwards to the static readSrConfig so that
 * StreamUrlExtraAdapter can decode the nested message without an instance.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoReaderUtils;

public final class SrConfigAdapter implements com.bytedance.android.tools.proto.adapter.ProtoAdapter{
    @Override
    public Object decodeAny(com.bytedance.android.tools.proto.adapter.ProtoReader protoReader){ return parseSrConfig(protoReader);}

/**
 * Reads fields until nextTag returns -1, between beginMessage and endMessage with the same token;
 * absent tags keep the new object's defaults and unknown tags are skipped.
 */
public static StreamUrlExtra.SrConfig readSrConfig(ProtoReader reader) {
    StreamUrlExtra.SrConfig obj = new StreamUrlExtra.SrConfig();
    long token = reader.beginMessage();
    for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
            case 1:
                obj.enabled = ProtoReaderUtils.readBool(reader);
                break;
            case 2:
                // The int64 value is cast to int, keeping the low 32 bits, so 4294967298 becomes
                // 2.
                obj.level = (int) ProtoReaderUtils.readInt64(reader);
                break;
            case 3:
                obj.forceEnable = ProtoReaderUtils.readBool(reader);
                break;
            default:
                ProtoReaderUtils.skipField(reader);
                break;
        }
    }
    reader.endMessage(token);
    return obj;
}


public final StreamUrlExtra.SrConfig parseSrConfig(ProtoReader reader){
    return readSrConfig(reader);
}
}
