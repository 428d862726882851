/*
 * decode and its three aliases create a new ImageModel and pass it to decodeInto, which
 * FlexImageModelAdapter also calls with a subclass instance. decodeInto reads tags until nextTag
 * gives -1 and hands tag 8 to decodeContent, which ImageContentAdapter also calls directly. Each
 * message, the nested content included, is bracketed by beginMessage and endMessage with the same
 * token.
 */
package com.bytedance.android.live.base.model;

import com.bytedance.android.tools.adapter.base.Adapter;
import com.bytedance.android.tools.decoder.core.MessageReader;

import java.util.ArrayList;

/**
 * Decodes an ImageModel message: 1 url (repeated), 2 uri, 3 height, 4 width, 5 avg color,
 * 6 image type, 7 animated, 8 content (1 name, 2 font color, 3 level). Every proto runtime's
 * reader is a MessageReader, so the one decoder serves all of them.
 */
public final class ImageModelAdapter implements Adapter {

    public static ImageModel decode(MessageReader reader) {
        return decodeInto(reader, new ImageModel());
    }

    /** Reads the message into the given model (an ImageModel or a subclass) and returns it. */
    static <T extends ImageModel> T decodeInto(MessageReader reader, T model) {
        // The list is created before reading, so the result never has a null url list, only an
        // empty one when no tag 1 comes; any list already on a passed model is replaced.
        model.mUrls = new ArrayList<>();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            switch (tag) {
                case 1:
                    // Each tag 1 appends, keeping the wire order, so the first url read stays
                    // first.
                    model.mUrls.add(reader.readString());
                    break;
                case 2:
                    model.mUri = reader.readString();
                    break;
                case 3:
                    // Read as int64 and cast to int, so only the low 32 bits remain: 4294967301
                    // becomes 5.
                    model.height = (int) reader.readInt64();
                    break;
                case 4:
                    model.width = (int) reader.readInt64();
                    break;
                case 5:
                    model.avgColor = reader.readString();
                    break;
                case 6:
                    model.imageType = reader.readInt32();
                    break;
                case 7:
                    model.isAnimated = reader.readBool();
                    break;
                case 8:
                    // A repeated tag 8 replaces the earlier content.
                    model.content = decodeContent(reader);
                    break;
                default:
                    // Unknown tags are skipped, so the loop goes on with the following fields.
                    reader.skip();
                    break;
            }
        }
        reader.endMessage(token);
        return model;
    }

    /**
     * This alias and the two after it only delegate to decode.
     */
    public static ImageModel readImageModel(MessageReader reader) {
        return decode(reader);
    }

    public static ImageModel parseFrom(MessageReader reader) {
        return decode(reader);
    }

    public static ImageModel read(MessageReader reader) {
        return decode(reader);
    }

    static ImageModel.Content decodeContent(MessageReader reader) {
        ImageModel.Content content = new ImageModel.Content();
        long token = reader.beginMessage();
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            switch (tag) {
                case 1:
                    content.name = reader.readString();
                    break;
                case 2:
                    content.fontColor = reader.readString();
                    break;
                case 3:
                    content.level = reader.readInt64();
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        reader.endMessage(token);
        return content;
    }
}
