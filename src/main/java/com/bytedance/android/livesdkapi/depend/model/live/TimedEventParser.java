/*
 * Decodes an AppointmentInfo message: tag 1 is the 64-bit appointmentId, each tag 2 appends one
 * 64-bit value to btnRect, tag 3 is the btnColor string and tag 4 is the isReserved flag. read and
 * decodeInstance forward to the static decode.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;
import java.util.ArrayList;

public final class TimedEventParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static AppointmentInfo decode(ProtoReader protoReader) {
        AppointmentInfo appointmentInfo = new AppointmentInfo();
        // Created up front, so a message with no tag 2 yields an empty list rather than null.
        appointmentInfo.btnRect = new ArrayList();
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return appointmentInfo;
            } else if (nextTag == 1) {
                appointmentInfo.appointmentId = ProtoHelper.readInt64(protoReader);
            } else if (nextTag == 2) {
                // Values are appended in wire order and duplicates are kept, so four tag 2 fields
                // give a four-element list.
                appointmentInfo.btnRect.add(Long.valueOf(ProtoHelper.readInt64(protoReader)));
            } else if (nextTag == 3) {
                appointmentInfo.btnColor = ProtoHelper.readString(protoReader);
            } else if (nextTag != 4) {
                ProtoHelper.skipField(protoReader);
            } else {
                appointmentInfo.isReserved = ProtoHelper.readBool(protoReader);
            }
        }
    }

    public final AppointmentInfo decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
