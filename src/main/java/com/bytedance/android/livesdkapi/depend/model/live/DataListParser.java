/*
 * Decodes one length-delimited protobuf message into a UserTags object, storing tag 1 through
 * SectionHeader.read and appending each tag 2 through SectionEntry.read. read and decodeInstance
 * both forward to the static decode, so the parser works either through the SafeExecutor interface
 * or as a direct static call.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;
import java.util.ArrayList;

public final class DataListParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static UserTags decode(ProtoReader protoReader) {
        UserTags userTags = new UserTags();
        // Created before any field is read, so a message with no tag 2 still yields an empty list
        // rather than null.
        userTags.tags = new ArrayList<>();
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return userTags;
            } else if (nextTag == 1) {
                userTags.user = SectionHeader.read(protoReader);
            } else if (nextTag != 2) {
                ProtoHelper.skipField(protoReader);
            } else {
                userTags.tags.add(SectionEntry.read(protoReader));
            }
        }
    }

    public final UserTags decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
