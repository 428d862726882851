/*
 * Decodes LiveCoreSDKData.PushData: each tag 1 is one entry of a string-keyed map whose values
 * ResolutionParamsParser decodes, and tag 2 is the 32-bit pushStreamLevel. LiveCoreSDKDataParser
 * calls the static decode for its tag 2, and read and decodeInstance forward to it. An entry that
 * lacks its key or its value makes decode throw IllegalStateException.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;
import java.util.HashMap;

public final class PushDataParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static LiveCoreSDKData.PushData decode(ProtoReader protoReader) {
        LiveCoreSDKData.PushData pushData = new LiveCoreSDKData.PushData();
        // Created before reading, so a message with no map entries gives an empty map rather than
        // null.
        pushData.resolutionParams = new HashMap();
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return pushData;
            } else if (nextTag == 1) {
                // Each map entry is a nested message: key (tag 1) and value (tag 2)
                long beginMessage2 = protoReader.pushLimit();
                // Both start as null so the checks after the inner loop can tell whether this
                // entry carried a key and a value.
                String str = null;
                LiveCoreSDKData.ResolutionParams resolutionParams = null;
                while (true) {
                    int nextTag2 = protoReader.nextTag();
                    if (nextTag2 == -1) {
                        break;
                    } else if (nextTag2 == 1) {
                        str = ProtoHelper.readString(protoReader);
                    } else if (nextTag2 == 2) {
                        resolutionParams = ResolutionParamsParser.decode(protoReader);
                    }
                }
                // Pairs with the pushLimit taken for this entry, and runs before the null checks,
                // so the outer loop goes on to read the parent message's next tag.
                protoReader.popLimit(beginMessage2);
                if (str != null) {
                    if (resolutionParams != null) {
                        // A key already added by an earlier entry is replaced, so the last entry
                        // for a given key wins.
                        pushData.resolutionParams.put(str, resolutionParams);
                    } else {
                        throw new IllegalStateException("Map value must not be null!");
                    }
                } else {
                    throw new IllegalStateException("Map key must not be null!");
                }
            } else if (nextTag != 2) {
                ProtoHelper.skipField(protoReader);
            } else {
                pushData.pushStreamLevel = ProtoHelper.readInt32(protoReader);
            }
        }
    }

    public final LiveCoreSDKData.PushData decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
