/*
 * Decodes LiveCoreSDKData.ResolutionParams, reading tags 1 to 6 as 64-bit integers into width,
 * height, defaultBitrate, minBitrate, maxBitrate and fps. PushDataParser calls the static decode
 * for the value of each map entry, and read and decodeInstance forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class ResolutionParamsParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LiveCoreSDKData.ResolutionParams decode(ProtoReader protoReader) {
        LiveCoreSDKData.ResolutionParams resolutionParams = new LiveCoreSDKData.ResolutionParams();
        // Returned to popLimit on the loop's only exit, when nextTag yields -1; other tags are
        // skipped, and a repeated tag overwrites its field.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return resolutionParams;
            } else if (nextTag == 1) {
                // Each cast to int keeps only the low 32 bits, so a wire value of 4294968216
                // becomes 920 and 2147483648 becomes -2147483648.
                resolutionParams.width = (int) ProtoHelper.readInt64(protoReader);
            } else if (nextTag == 2) {
                resolutionParams.height = (int) ProtoHelper.readInt64(protoReader);
            } else if (nextTag == 3) {
                resolutionParams.defaultBitrate = (int) ProtoHelper.readInt64(protoReader);
            } else if (nextTag == 4) {
                resolutionParams.minBitrate = (int) ProtoHelper.readInt64(protoReader);
            } else if (nextTag == 5) {
                resolutionParams.maxBitrate = (int) ProtoHelper.readInt64(protoReader);
            } else if (nextTag != 6) {
                ProtoHelper.skipField(protoReader);
            } else {
                resolutionParams.fps = (int) ProtoHelper.readInt64(protoReader);
            }
        }
    }

    public final LiveCoreSDKData.ResolutionParams decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
