/*
 * Reads one nested protobuf message into a new RewardInfo: tags 3 and 4 become the int reward type
 * and amount, and tags 5 and 9 become the title and tip strings. The static parseFrom does the
 * work so other decoders can call it directly, while decode and parse just forward to it.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoDecoder;
import com.bytedance.android.tools.proto.adapter.ProtoReader;
import com.bytedance.android.tools.proto.adapter.ProtoValues;

public final class DetailDecoder implements ProtoDecoder {
    public static RewardInfo parseFrom(ProtoReader jsonReader) {
        RewardInfo model = new RewardInfo();
        long token = jsonReader.beginMessage();
        while (true) {
            int nextInt = jsonReader.nextTag();
            // nextTag returns -1 once this message's bytes are used up, which ends the loop before
            // endMessage closes the scope opened by beginMessage.
            if (nextInt == -1) {
                break;
            } else if (nextInt != 3) {
                if (nextInt != 4) {
                    if (nextInt != 5) {
                        if (nextInt != 9) {
                            // Tags without a branch here are skipped rather than rejected, so
                            // extra fields on the wire do not stop decoding.
                            ProtoValues.skip(jsonReader);
                        } else {
                            model.tip = ProtoValues.readString(jsonReader);
                        }
                    } else {
                        model.title = ProtoValues.readString(jsonReader);
                    }
                } else {
                    model.rewardAmount = ProtoValues.readInt(jsonReader);
                }
            } else {
                model.rewardType = ProtoValues.readInt(jsonReader);
            }
        }
        jsonReader.endMessage(token);
        return model;
    }

    @Override
    public Object decode(ProtoReader jsonReader) {
        return parse(jsonReader);
    }

    public final RewardInfo parse(ProtoReader jsonReader) {
        return parseFrom(jsonReader);
    }
}
