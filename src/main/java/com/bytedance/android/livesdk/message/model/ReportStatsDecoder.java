/*
 * Decodes report statistics into a RoomReportBody.ReportStats: an id, a type, three timestamps, a
 * status, a total and a content string. The static parse reads tags until -1 and converts some
 * numeric fields on the way, such as the id into text and type and status into int. decode and
 * decodeMessage call parse.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readVarint;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ReportStatsDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static RoomReportBody.ReportStats parse(ProtoReader reader) {
        RoomReportBody.ReportStats stats = new RoomReportBody.ReportStats();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    // The numeric id is stored as its decimal text, so a decoded 42 becomes the
                    // string "42".
                    stats.id = String.valueOf(readVarint(reader));
                    break;
                case 2:
                    // type and status are narrowed to int, keeping the low 32 bits, so 4294967298
                    // would become 2.
                    stats.type = (int) readVarint(reader);
                    break;
                case 3:
                    stats.createTime = readVarint(reader);
                    break;
                case 4:
                    stats.updateTime = readVarint(reader);
                    break;
                case 5:
                    stats.expireTime = readVarint(reader);
                    break;
                case 6:
                    stats.status = (int) readVarint(reader);
                    break;
                case 7:
                    // total is stored uncast, unlike type and status.
                    stats.total = readVarint(reader);
                    break;
                case 8:
                    stats.content = readString(reader);
                    break;
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);

        return stats;
    }

    public final RoomReportBody.ReportStats decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
