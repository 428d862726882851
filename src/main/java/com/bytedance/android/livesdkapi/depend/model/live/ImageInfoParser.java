/*
 * Decodes a CommentBoxConfig message, taking tag 1 as an image model through
 * ImageModelAdapter.decode and tag 2 as the placeholder string. The static decode does the work,
 * and read and decodeInstance only forward to it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.decode.ProtoHelper;
import com.bytedance.android.tools.proto.decode.ProtoReader;
import com.bytedance.android.tools.proto.decode.SafeExecutor;

public final class ImageInfoParser implements SafeExecutor {
    @Override
    public Object read(ProtoReader protoReader) {
        return decodeInstance(protoReader);
    }

    public static CommentBoxConfig decode(ProtoReader protoReader) {
        CommentBoxConfig commentBoxConfig = new CommentBoxConfig();
        // The saved limit goes back to popLimit on the loop's single exit, when nextTag returns
        // -1.
        long beginMessage = protoReader.pushLimit();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.popLimit(beginMessage);
                return commentBoxConfig;
            } else if (nextTag == 1) {
                commentBoxConfig.icon = ImageModelAdapter.decode(protoReader);
            } else if (nextTag != 2) {
                ProtoHelper.skipField(protoReader);
            } else {
                commentBoxConfig.placeholder = ProtoHelper.readString(protoReader);
            }
        }
    }

    public final CommentBoxConfig decodeInstance(ProtoReader protoReader) {
        return decode(protoReader);
    }
}
