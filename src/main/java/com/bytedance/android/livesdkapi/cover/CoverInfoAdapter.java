/*
 * Decodes a CoverInfo from a protobuf stream. decode and readInfo both delegate to the static
 * readCoverInfo, which starts from a CoverInfo with constructor defaults and overwrites one field
 * for each known tag it reads. Tags 1 to 5 map to the URI, review status, modify flag, review flag
 * and cover image; other tags are skipped.
 */
package com.bytedance.android.livesdkapi.cover;

import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoScalarDecoder;

public final class CoverInfoAdapter implements ProtoDecoder {
    @Override
    public Object decode(ProtoReader reader) {
        return readInfo(reader);
    }

    public final CoverInfo readInfo(ProtoReader reader) {
        return readCoverInfo(reader);
    }

    public static CoverInfo readCoverInfo(MessageReader reader) {
        CoverInfo coverInfo = new CoverInfo();
        // The token from beginMessage is passed to endMessage after the loop, pairing the two
        // calls around this message.
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            // nextTag gives -1 at the end of this message, which ends the loop; a tag that appears
            // twice overwrites the earlier value.
            if (tag == -1) {
                break;
            } else if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            if (tag != 5) {
                                // Skipping moves the reader past an unknown field, so later known
                                // tags are still read correctly.
                                ProtoScalarDecoder.skipField(reader);
                            } else {
                                // Tag 5 is a nested message, decoded by ImageModelAdapter from the
                                // same reader.
                                coverInfo.customizedCover = ImageModelAdapter.readImageModel(reader);
                            }
                        } else {
                            coverInfo.fromReview = ProtoScalarDecoder.decodeBool(reader);
                        }
                    } else {
                        coverInfo.canModifyCover = ProtoScalarDecoder.decodeBool(reader);
                    }
                } else {
                    coverInfo.reviewStatus = ProtoScalarDecoder.decodeInt(reader);
                }
            } else {
                coverInfo.customizedCoverUri = ProtoScalarDecoder.decodeString(reader);
            }
        }
        reader.endMessage(token);
        return coverInfo;
    }
}
