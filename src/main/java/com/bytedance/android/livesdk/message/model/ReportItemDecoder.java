/*
 * Decodes a single-field report item whose only recognised field is tag 1, a string label. Every
 * other tag is skipped until nextTag returns -1. ReportDetailDecoder uses the static parse for its
 * tag 8.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.tools.proto.adapter.ProtoAdapter;
import com.bytedance.android.tools.proto.adapter.ProtoReader;

import static com.bytedance.android.tools.proto.adapter.ProtoUtils.readString;
import static com.bytedance.android.tools.proto.adapter.ProtoUtils.skipField;

public final class ReportItemDecoder implements ProtoAdapter {
    @Override
    public Object decode(ProtoReader reader) {
        return decodeMessage(reader);
    }

    public static RoomReportBody.ReportItem parse(ProtoReader reader) {
        RoomReportBody.ReportItem reportItem = new RoomReportBody.ReportItem();
        final long token = reader.beginMessage();

        while (true) {
            final int tag = reader.nextTag();

            if (tag == -1) break;

            // An if/else replaces a switch because only one tag matters, and a repeated tag 1
            // leaves the last label.
            if (tag == 1) {
                reportItem.label = readString(reader);
            } else {
                skipField(reader);
            }
        }

        reader.endMessage(token);

        return reportItem;
    }

    public final RoomReportBody.ReportItem decodeMessage(ProtoReader reader) {
        return parse(reader);
    }
}
