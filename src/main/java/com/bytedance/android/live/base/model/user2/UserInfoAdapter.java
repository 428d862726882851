/*
 * Builds a UserInfo from a tagged message. Fields 1, 2, 4 and 5 are strings, field 3 is a nested
 * ImageModel decoded by ImageModelAdapter, and other numbers go to skipField. decodeFrom and
 * decodeObject only forward to the static decode, for use through ProtoDecoder.
 */
package com.bytedance.android.live.base.model.user2;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.reader.ProtoDecoder;
import com.bytedance.android.tools.proto.reader.ProtoReader;
import com.bytedance.android.tools.proto.reader.ProtoScalarDecoder;

public final class UserInfoAdapter implements ProtoDecoder {
    public final UserInfo decodeFrom(ProtoReader reader) {
        return decode(reader);
    }

    // Reads tagged fields until the end of the message; unknown tags are skipped.
    public static UserInfo decode(ProtoReader reader) {
        // Fields missing from the message keep the defaults from UserInfo: empty strings and a
        // null avatar.
        UserInfo model = new UserInfo();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return model;
            } else if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            if (tag != 5) {
                                ProtoScalarDecoder.skipField(reader);
                            } else {
                                model.scheduledText = ProtoScalarDecoder.decodeString(reader);
                            }
                        } else {
                            model.nickname = ProtoScalarDecoder.decodeString(reader);
                        }
                    } else {
                        model.avatar = ImageModelAdapter.decode(reader);
                    }
                } else {
                    model.unionId = ProtoScalarDecoder.decodeString(reader);
                }
            } else {
                model.openId = ProtoScalarDecoder.decodeString(reader);
            }
        }
    }

    @Override
    public Object decodeObject(ProtoReader reader) {
        return decodeFrom(reader);
    }
}
