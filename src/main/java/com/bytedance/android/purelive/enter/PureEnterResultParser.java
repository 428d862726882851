/*
 * Protobuf decoder for PureEnterResult. decode and parseInput both route to the static parse,
 * which reads one whole message from the ProtoReader and returns a new, empty result.
 */
package com.bytedance.android.purelive.enter;

import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoUtils;

public final class PureEnterResultParser implements com.bytedance.android.tools.proto.runtime.ProtoDecoder {
    public final PureEnterResult parseInput(ProtoReader inputParcel) {
        return parse(inputParcel);
    }

    @Override
    public Object decode(ProtoReader reader) {
        return parseInput(reader);
    }

    public static PureEnterResult parse(ProtoReader inputParcel) {
        PureEnterResult enterResult = new PureEnterResult();
        // The token returned here must be passed back to endMessage once all tags are consumed,
        // closing this message on the reader.
        long begin = inputParcel.beginMessage();
        while (true) {
            // A tag of -1 marks the end of the message; any other tag is a field that must be
            // consumed to move on.
            if (inputParcel.nextTag() != -1) {
                // the result carries no fields, so every field is skipped
                ProtoUtils.skipField(inputParcel);
            } else {
                inputParcel.endMessage(begin);
                return enterResult;
            }
        }
    }
}
