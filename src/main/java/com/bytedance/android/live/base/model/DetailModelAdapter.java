/*
 * Builds a DetailModel from a tagged binary message read through ProtoReader, where field numbers
 * 1 to 10 fill text fields, boolean flags and one repeated text list. The static decode does all
 * the work, and decodeFrom and decodeObject only forward to it so the adapter can be used through
 * the ProtoDecoder interface. decode wraps its reads between beginMessage and endMessage and
 * returns only after nextTag yields -1.
 */
package com.bytedance.android.live.base.model;

import com.bytedance.android.tools.proto.reader.ProtoDecoder;
import com.bytedance.android.tools.proto.reader.ProtoReader;
import com.bytedance.android.tools.proto.reader.ProtoScalarDecoder;

import java.util.ArrayList;

public final class DetailModelAdapter implements ProtoDecoder {
    public final DetailModel decodeFrom(ProtoReader reader) {
        return decode(reader);
    }

    // Reads tagged fields until the end of the message; unknown tags are skipped.
    public static DetailModel decode(ProtoReader reader) {
        DetailModel model = new DetailModel();
        // The list is created before any field is read, so it is empty rather than null when no
        // field 10 appears. Each field-10 entry is appended in wire order, so three occurrences
        // give three elements.
        model.textList = new ArrayList();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                // Closes the message opened above, using the token that beginMessage returned.
                reader.endMessage(token);
                return model;
            }
            // A single-valued field seen twice is overwritten, so the last occurrence wins.
            switch (tag) {
                case 1:
                    model.firstText = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 2:
                    model.secondText = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 3:
                    model.firstFlag = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 4:
                    model.secondFlag = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 5:
                    model.thirdFlag = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 6:
                    model.thirdText = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 7:
                    model.fourthText = ProtoScalarDecoder.decodeString(reader);
                    break;
                case 8:
                    model.fourthFlag = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 9:
                    model.fifthFlag = ProtoScalarDecoder.decodeBool(reader);
                    break;
                case 10:
                    model.textList.add(ProtoScalarDecoder.decodeString(reader));
                    break;
                default:
                    ProtoScalarDecoder.skipField(reader);
                    break;
            }
        }
    }

    @Override
    public Object decodeObject(ProtoReader reader) {
        return decodeFrom(reader);
    }
}
