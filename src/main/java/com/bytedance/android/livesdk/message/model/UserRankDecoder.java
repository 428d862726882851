/*
 * Decodes one ranking entry made of a rank, a user, a score and a previous rank into a
 * UserRankInfo. The static parse reads tags until -1, delegates the user to UserAdapter.parseFrom,
 * and stores the numeric fields as readVarint returns them. decode and decodeMessage forward to
 * parse.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readVarint;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class UserRankDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static UserRankInfo parse(ProtoReader reader) {
        UserRankInfo info = new UserRankInfo();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    // rank, score and previousRank are assigned without narrowing, so their full
                    // decoded width is kept.
                    info.rank = readVarint(reader);
                    break;
                case 2:
                    // UserAdapter.parseFrom reads the whole embedded user message before the next
                    // tag is fetched.
                    info.user = UserAdapter.parseFrom(reader);
                    break;
                case 3:
                    info.score = readVarint(reader);
                    break;
                case 4:
                    info.previousRank = readVarint(reader);
                    break;
                default:
                    // Unrecognised fields are skipped so that the known ones still decode.
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);
        return info;
    }

    public final UserRankInfo decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
