/*
 * Decodes a GameExtra message: tags 1, 2 and 4 are 32-bit integers for kind, status and gameKind,
 * and tag 3 is gameId, read with readInt64 and stored without a cast. read and decodeInstance
 * forward to the static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class QuadInfoParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static GameExtra decode(ProtoReader protoReader) {
        GameExtra gameExtra = new GameExtra();
        // popLimit receives this value on the only exit, when nextTag returns -1; other tags are
        // skipped, and repeated ones overwrite, so the last occurrence wins.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return gameExtra;
            } else if (nextTag == 1) {
                gameExtra.kind = ProtoHelper.readInt32(protoReader);
            } else if (nextTag == 2) {
                gameExtra.status = ProtoHelper.readInt32(protoReader);
            } else if (nextTag == 3) {
                gameExtra.gameId = ProtoHelper.readInt64(protoReader);
            } else if (nextTag != 4) {
                ProtoHelper.skipField(protoReader);
            } else {
                gameExtra.gameKind = ProtoHelper.readInt32(protoReader);
            }
        }
    }

    public final GameExtra decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
