/*
 * Decodes one RankList.RankItem: tags 1 to 3 fill openId, unionId and nickname, tag 4 is an avatar
 * image from ImageModelAdapter, and tag 5 is the score. ItemGroupParser.decode calls the static
 * decode once per ranked entry, and read and decodeInstance forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class ItemInfoParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static RankList.RankItem decode(ProtoReader protoReader) {
        RankList.RankItem rankItem = new RankList.RankItem();
        // popLimit gets this value back only when nextTag yields -1, which is the loop's one exit.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return rankItem;
            } else if (nextTag == 1) {
                rankItem.openId = ProtoHelper.readString(protoReader);
            } else if (nextTag == 2) {
                rankItem.unionId = ProtoHelper.readString(protoReader);
            } else if (nextTag == 3) {
                rankItem.nickname = ProtoHelper.readString(protoReader);
            } else if (nextTag == 4) {
                rankItem.avatarThumb = ImageModelAdapter.decode(protoReader);
            } else if (nextTag != 5) {
                ProtoHelper.skipField(protoReader);
            } else {
                // The score comes in as a 64-bit value and the cast keeps only its low 32 bits, so
                // 4294967301 becomes 5 and 2147483648 becomes -2147483648.
                rankItem.score = (int) ProtoHelper.readInt64(protoReader);
            }
        }
    }

    public final RankList.RankItem decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
