/*
 * Decodes LiveCoreSDKData.Options, where tag 1 is the default quality and each tag 2 is one entry
 * of qualityList, both decoded by QualityParser.decode. PullDataParser calls the static decode for
 * its options field, and read and decodeInstance forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;
import java.util.ArrayList;

public final class OptionsParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LiveCoreSDKData.Options decode(ProtoReader protoReader) {
        LiveCoreSDKData.Options options = new LiveCoreSDKData.Options();
        // Created first, so an Options message with no tag 2 still yields an empty list.
        options.qualityList = new ArrayList();
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return options;
            } else if (nextTag == 1) {
                options.defaultQuality = QualityParser.decode(protoReader);
            } else if (nextTag != 2) {
                ProtoHelper.skipField(protoReader);
            } else {
                // Each tag 2 appends in wire order, while a repeated tag 1 replaces the earlier
                // default.
                options.qualityList.add(QualityParser.decode(protoReader));
            }
        }
    }

    public final LiveCoreSDKData.Options decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
