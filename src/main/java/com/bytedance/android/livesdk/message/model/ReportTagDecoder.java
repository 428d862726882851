/*
 * Decodes a report tag whose only recognised field is tag 1, a string name. Other tags are skipped
 * until nextTag returns -1. ReportDetailDecoder uses the static parse for its tag 7.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ReportTagDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static RoomReportBody.ReportTag parse(ProtoReader reader) {
        RoomReportBody.ReportTag tag = new RoomReportBody.ReportTag();
        final long token = reader.beginMessage();

        while (true) {
            // The loop variable is named tagId because the result object already uses the name
            // tag.
            final int tagId = reader.nextTag();

            if (tagId == -1) break;

            // Only field 1 is kept, and a repeated name overwrites the previous one.
            if (tagId == 1) {
                tag.name = readString(reader);
            } else {
                skipField(reader);
            }
        }

        reader.endMessage(token);
        return tag;
    }

    public final RoomReportBody.ReportTag decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
