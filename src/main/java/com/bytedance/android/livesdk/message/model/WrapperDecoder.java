/*
 * Decodes a RewardTaskMessage: tag 1 fills the base header, and tag 2 holds a nested RewardInfo
 * that DetailDecoder.parseFrom reads, with other tags skipped. decode and parse forward to the
 * static parseFrom.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.message.BaseMessageDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class WrapperDecoder implements ProtoDecoder {
    public static RewardTaskMessage parseFrom(ProtoReader jsonReader) {
        RewardTaskMessage model = new RewardTaskMessage();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            if (nextInt == -1) {
                break;
            } else if (nextInt == 1) {
                model.baseMessage = BaseMessageDecoder.decode(jsonReader);
            } else if (nextInt != 2) {
                ProtoValues.skip(jsonReader);
            } else {
                // The nested decoder opens and closes its own sub-message, so the loop here picks
                // up at the next outer tag afterwards.
                model.data = DetailDecoder.parseFrom(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RewardTaskMessage parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
