/*
 * Decodes a ChallengeInfo message, reading tags 1, 2 and 3 as the id, name and description
 * strings. read and decodeInstance forward to the static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class StringTripleParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static ChallengeInfo decode(ProtoReader protoReader) {
        ChallengeInfo challengeInfo = new ChallengeInfo();
        // Only the -1 branch leaves the loop, and it first restores this limit with popLimit; tags
        // other than 1 to 3 are skipped, a repeat overwrites its field, and an absent field keeps
        // the default of the new ChallengeInfo.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return challengeInfo;
            } else if (nextTag == 1) {
                challengeInfo.id = ProtoHelper.readString(protoReader);
            } else if (nextTag == 2) {
                challengeInfo.name = ProtoHelper.readString(protoReader);
            } else if (nextTag != 3) {
                ProtoHelper.skipField(protoReader);
            } else {
                challengeInfo.description = ProtoHelper.readString(protoReader);
            }
        }
    }

    public final ChallengeInfo decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
