/*
 * Decodes one Entrance from a proto stream, passing nested image, banner and collapse messages to
 * their own adapters and reading scalars directly. read and readModel both end in the static
 * decode, which EntranceConfigAdapter calls once per slot.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.PopupItemAdapter;
import com.bytedance.android.tools.proto.decoder.ProtoDecoder;
import com.bytedance.android.tools.proto.decoder.ProtoReader;
import com.bytedance.android.tools.proto.decoder.ProtoScalarDecoder;

import java.util.ArrayList;

public final class EntranceAdapter implements ProtoDecoder {
    @Override
    public Object read(ProtoReader reader) {
        return readModel(reader);
    }

    // Reads fields by tag until the message ends; unknown tags are skipped.
    public static EntranceConfig.Entrance decode(ProtoReader reader) {
        EntranceConfig.Entrance m = new EntranceConfig.Entrance();
        // Set before the loop, so bannerList is an empty list rather than null when no tag 2
        // arrives.
        m.bannerList = new ArrayList<>();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag == 1) {
                m.containerUrl = ProtoScalarDecoder.decodeString(reader);
            } else if (tag == 2) {
                // Tag 2 repeats: each occurrence appends one PopupItem, in stream order.
                m.bannerList.add(PopupItemAdapter.read(reader));
            } else if (tag == 3) {
                m.animationImage = ImageModelAdapter.decode(reader);
            } else if (tag == 4) {
                m.collapse = CollapseModelAdapter.decode(reader);
            } else if (tag == 5) {
                // The narrowing cast keeps the low 32 bits, so for example 4294967297 becomes 1.
                m.containerHeight = (int) ProtoScalarDecoder.decodeLong(reader);
            } else if (tag == 6) {
                m.containerWidth = (int) ProtoScalarDecoder.decodeLong(reader);
            } else if (tag == 7) {
                m.lynxContainerUrl = ProtoScalarDecoder.decodeString(reader);
            } else if (tag != 8) {
                ProtoScalarDecoder.skipField(reader);
            } else {
                m.containerType = (int) ProtoScalarDecoder.decodeLong(reader);
            }
        }
        reader.endMessage(token);
        return m;
    }

    public final EntranceConfig.Entrance readModel(ProtoReader reader) {
        return decode(reader);
    }
}
