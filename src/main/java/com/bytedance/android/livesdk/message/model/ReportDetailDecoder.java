/*
 * Decodes one report detail: id, visibility flag, creation time, kind, level, text, a nested tag,
 * a nested item and an extra string. The static parse reads tags until -1 and hands tags 7 and 8
 * to ReportTagDecoder and ReportItemDecoder. Each of those reads its own embedded message and
 * closes it with its own begin/end token pair. decode and decodeMessage forward to parse.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readBool;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readVarint;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ReportDetailDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static RoomReportBody.ReportDetail parse(ProtoReader reader) {
        RoomReportBody.ReportDetail detail = new RoomReportBody.ReportDetail();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            switch (tag) {
                case 1:
                    detail.id = readVarint(reader);
                    break;
                case 2:
                    detail.visible = readBool(reader);
                    break;
                case 3:
                    detail.createTime = readVarint(reader);
                    break;
                case 4:
                    // kind and level are cast to int, which keeps only the low 32 bits. id and
                    // createTime are assigned without a cast.
                    detail.kind = (int) readVarint(reader);
                    break;
                case 5:
                    detail.level = (int) readVarint(reader);
                    break;
                case 6:
                    detail.text = readString(reader);
                    break;
                case 7:
                    // The nested tag decoder returns an object even when the embedded message
                    // carries no name field.
                    detail.tag = ReportTagDecoder.parse(reader);
                    break;
                case 8:
                    // A repeated tag 8 overwrites the earlier item, so one detail holds at most
                    // one item.
                    detail.item = ReportItemDecoder.parse(reader);
                    break;
                case 9:
                    detail.extra = readString(reader);
                    break;
                // Tags beyond 1 to 9 are skipped, which keeps the reader aligned for the fields
                // that follow.
                default:
                    skipField(reader);
                    break;
            }
        }

        reader.endMessage(token);

        return detail;
    }

    public final RoomReportBody.ReportDetail decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
