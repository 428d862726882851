/*
 * Decodes one LiveCoreSDKData.Quality: tags 1 to 4 are strings for name, sdkKey, encodeFormat and
 * resolution, and tag 5 is the 32-bit level. OptionsParser calls the static decode both for the
 * default quality and for each list entry, and read and decodeInstance forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class QualityParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LiveCoreSDKData.Quality decode(ProtoReader protoReader) {
        LiveCoreSDKData.Quality quality = new LiveCoreSDKData.Quality();
        // The saved limit returns to popLimit on the single exit at nextTag == -1; fields the
        // message omits keep the defaults of the new Quality.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return quality;
            } else if (nextTag == 1) {
                quality.name = ProtoHelper.readString(protoReader);
            } else if (nextTag == 2) {
                quality.sdkKey = ProtoHelper.readString(protoReader);
            } else if (nextTag == 3) {
                quality.encodeFormat = ProtoHelper.readString(protoReader);
            } else if (nextTag == 4) {
                quality.resolution = ProtoHelper.readString(protoReader);
            } else if (nextTag != 5) {
                // Tags outside 1 to 5 are skipped, and a repeated tag overwrites its field.
                ProtoHelper.skipField(protoReader);
            } else {
                quality.level = ProtoHelper.readInt32(protoReader);
            }
        }
    }

    public final LiveCoreSDKData.Quality decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
