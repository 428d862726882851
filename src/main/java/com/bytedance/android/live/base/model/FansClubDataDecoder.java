/*
 * Reads a FansClubInfo in one tag loop between beginMessage and endMessage. The static decode
 * works on a ProtoReader directly; the ModelDecoder decode wraps a MessageReader in one and
 * delegates.
 */
package com.bytedance.android.live.base.model;

import com.bytedance.android.live.base.model.user.FansClubDataAdapter;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

/**
 * Decodes a FansClubInfo: 1 the membership data. Other tags are skipped.
 */
public final class FansClubDataDecoder implements ModelDecoder {
    public static FansClubInfo decode(ProtoReader reader) {
        FansClubInfo info = new FansClubInfo();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            if (tag == 1) {
                // A repeated tag 1 replaces the earlier data.
                info.data = FansClubDataAdapter.decode(reader);
            } else {
                reader.skip();
            }
        }
        reader.endMessage(token);
        return info;
    }

    @Override
    public Object decode(MessageReader reader) {
        ProtoReader r = ProtoReader.of(reader);
        try {
            return decode(r);
        } finally {
            // adopt sits in finally, so it runs whether decode returns or throws.
            reader.adopt(r);
        }
    }
}
