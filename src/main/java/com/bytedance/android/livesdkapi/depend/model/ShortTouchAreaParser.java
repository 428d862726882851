/*
 * Decodes a protobuf-style message from a ProtoReader into a ShortTouchAreaConfig. Each field-1
 * entry becomes a ShortTouchArea, and any other tag is skipped. read and decode both pass straight
 * through to the static parseAreas, which drives the tag loop.
 */
package com.bytedance.android.livesdkapi.depend.model;

import com.bytedance.android.live.base.model.ShortTouchArea;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

import java.util.ArrayList;

public final class ShortTouchAreaParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader reader) {return decode(reader);}

    public static ShortTouchAreaConfig parseAreas(ProtoReader reader) {
        ShortTouchAreaConfig object = new ShortTouchAreaConfig();
        // The list is created before reading, so a message with no field-1 entries yields an empty
        // list rather than null.
        object.shortTouchArea = new ArrayList();


        final long token = reader.beginMessage();

        while(true) {
            int tag = reader.nextTag();
            // A tag of -1 marks the end of the message, and endMessage must get the token from
            // beginMessage before the result is returned.
            if (tag == -1) {
                reader.endMessage(token);
                return object;
            }

            switch(tag) {
                case 1:
                    // Field 1 repeats, so each occurrence appends and duplicates are kept in
                    // arrival order.
                    object.shortTouchArea.add(ShortTouchArea.decode(reader));
                    break;
                // skipUnknown consumes the unrecognised field so the next nextTag call starts at
                // the following tag.
                default:
                    ProtoReaderUtils.skipUnknown(reader);
            }
        }
    }

    public final ShortTouchAreaConfig decode(ProtoReader reader) {
        return parseAreas(reader);
    }
}
