/*
 * Decodes a channel message from a proto reader. The static parseFrom walks the message's fields
 * between beginMessage and endMessage, sending field 1 to the base message decoder, 2 to the user
 * decoder, 3 to the emoji decoder and 4 to the image decoder. The instance methods decode and
 * parse only forward to parseFrom, so the class can serve as a ProtoDecoder or be called
 * statically from other adapters.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.live.base.model.user.UserAdapter;
import com.bytedance.android.live.liveinteract.videotalk.emoji.model.EmojiModelAdapter;
import com.bytedance.android.livesdkapi.message.BaseMessageAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ScalarDecoder;

public final class ChannelMessageAdapter implements ProtoDecoder {
    @Override
    public Object decode(final ProtoReader reader) {
        return parse(reader);
    }

    public static ChannelMessage parseFrom(final ProtoReader reader) {
        final ChannelMessage channelMessage = new ChannelMessage();
        // The token from beginMessage must be handed back to endMessage after the loop, so the
        // reader leaves this nested message at its end.
        final long token = reader.beginMessage();
        while (true) {
            final int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            // Unrecognised tags are skipped rather than rejected. A repeated tag overwrites the
            // earlier value, so the last one in the stream wins.
            if (tag != 1) {
                if (tag != 2) {
                    if (tag != 3) {
                        if (tag != 4) {
                            ScalarDecoder.skipField(reader);
                        }
                        else {
                            channelMessage.image = ImageModelAdapter.parseFrom(reader);
                        }
                    }
                    else {
                        channelMessage.emoji = EmojiModelAdapter.parseFrom(reader);
                    }
                }
                else {
                    channelMessage.user = UserAdapter.decode(reader);
                }
            }
            else {
                channelMessage.baseMessage = BaseMessageAdapter.parseFrom(reader);
            }
        }
        reader.endMessage(token);
        return channelMessage;
    }

    public final ChannelMessage parse(final ProtoReader reader) {
        return parseFrom(reader);
    }
}
