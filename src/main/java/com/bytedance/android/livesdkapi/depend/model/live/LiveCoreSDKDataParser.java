/*
 * Decodes the top-level LiveCoreSDKData message, passing tag 1 to PullDataParser.decode and tag 2
 * to PushDataParser.decode. Those reach OptionsParser, QualityParser and ResolutionParamsParser in
 * turn, so one call here decodes the whole nested tree. read and decodeInstance forward to the
 * static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class LiveCoreSDKDataParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LiveCoreSDKData decode(ProtoReader protoReader) {
        LiveCoreSDKData liveCoreSDKData = new LiveCoreSDKData();
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return liveCoreSDKData;
            } else if (nextTag == 1) {
                liveCoreSDKData.pullData = PullDataParser.decode(protoReader);
            } else if (nextTag != 2) {
                ProtoHelper.skipField(protoReader);
            } else {
                liveCoreSDKData.pushData = PushDataParser.decode(protoReader);
            }
        }
    }

    public final LiveCoreSDKData decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
