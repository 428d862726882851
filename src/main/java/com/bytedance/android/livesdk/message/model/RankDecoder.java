/*
 * Decodes a SocialMessage from protobuf: tag 1 fills the base header, tag 2 the user through
 * UserAdapter, tags 3 and 4 the share type and action, and tag 5 the share target. The static
 * parseFrom runs the tag loop and closes the message with its token, while decode and parse only
 * forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class RankDecoder implements ProtoDecoder {
    public static SocialMessage parseFrom(ProtoReader jsonReader) {
        SocialMessage model = new SocialMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt == 2) {
                model.user = UserAdapter.parseFrom(jsonReader);
            } else if (nextInt == 3) {
                // shareType and action are longs, while shareTarget stays a string. Changing these
                // reads must match the wire types exactly.
                model.shareType = ProtoValues.readLong(jsonReader);
            } else if (nextInt == 4) {
                model.action = ProtoValues.readLong(jsonReader);
            } else if (nextInt != 5) {
                ProtoValues.skip(jsonReader);
            } else {
                // A repeated tag 5 replaces the earlier target, and unknown tags before or after
                // it are skipped, so field order on the wire does not matter.
                model.shareTarget = ProtoValues.readString(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final SocialMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
