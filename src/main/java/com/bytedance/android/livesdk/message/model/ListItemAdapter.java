/*
 * Decodes one list item: field 1 is a title string, 2 a long score, 3 an image parsed by the image
 * adapter and 4 a long item id, with other fields skipped. ListMessageAdapter calls the static
 * parseFrom for each item it meets, and decode and parse forward to the same method.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class ListItemAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static ListItem parseFrom(final ProtoReader reader) {
        final ListItem listItem = new ListItem();
        // The begin/end token pair bounds this item within the enclosing list message, so the loop
        // stops at the item's end instead of reading the next item's fields.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            ScalarDecoder.skipField(reader);
                        }
                        else {
                            listItem.itemId = ScalarDecoder.decodeLong(reader);
                        }
                    }
                    else {
                        listItem.image = ImageModelAdapter.parseFrom(reader);
                    }
                }
                else {
                    listItem.score = ScalarDecoder.decodeLong(reader);
                }
            }
            else {
                listItem.title = ScalarDecoder.decodeString(reader);
            }
        }
        reader.endMessage(token);
        return listItem;
    }

    public final ListItem parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
