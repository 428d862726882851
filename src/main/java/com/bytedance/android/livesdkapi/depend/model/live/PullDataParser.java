/*
 * Decodes LiveCoreSDKData.PullData, storing tag 1 as the streamData string and passing tag 2 to
 * OptionsParser.decode. LiveCoreSDKDataParser calls the static decode for its tag 1, and read and
 * decodeInstance forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class PullDataParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LiveCoreSDKData.PullData decode(ProtoReader protoReader) {
        LiveCoreSDKData.PullData pullData = new LiveCoreSDKData.PullData();
        // The limit is handed back to popLimit only on the -1 exit; tags other than 1 and 2 are
        // skipped, and a repeated tag replaces the earlier value.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return pullData;
            } else if (nextTag == 1) {
                pullData.streamData = ProtoHelper.readString(protoReader);
            } else if (nextTag != 2) {
                ProtoHelper.skipField(protoReader);
            } else {
                pullData.options = OptionsParser.decode(protoReader);
            }
        }
    }

    public final LiveCoreSDKData.PullData decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
