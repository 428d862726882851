/*
 * Decodes one protobuf-style Gift message from a ProtoReader into a new Gift, reading one tag at a
 * time until the reader reports the end of the message. Scalar tags are read directly. Nested tags
 * pass the same reader to ImageModelAdapter, GiftLabelDecoder, GiftTagDecoder or
 * GiftImageInfoDecoder, and each of these consumes its embedded message before control returns to
 * the loop. Tag 20 is decoded inline as a string-to-long map entry, and tag 44 is collected into a
 * list. decodeAny and decodeWith both lead to the static decode, so callers that hold only the
 * SafeExecutor view get the same result.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import com.bytedance.android.tools.proto.runtime.ProtoReaderUtils;
import com.bytedance.android.tools.proto.runtime.SafeExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public final class GiftDecoder implements SafeExecutor {
    /**
     * Generic entry point for the SafeExecutor contract. The returned Object is always the Gift
     * built by decode, so callers can cast it.
     */
    @Override
    public Object decodeAny(ProtoReader protoReader) {
        return decodeWith(protoReader);
    }

    /**
     * Builds the Gift one field at a time. A tag that never appears leaves its field at the value
     * a new Gift starts with, and a scalar tag seen twice keeps its last value because each case
     * simply assigns. Tags not listed in this switch, such as 3, 17 or 19, are skipped, so
     * messages that carry extra fields still decode.
     */
    public static Gift decode(ProtoReader reader) {
        final Gift result = new Gift();
        // Both collections are created before any tag is read, so after a successful decode
        // specialEffects and triggerWords are non-null even when the message has no entries for
        // them.
        result.specialEffects = new HashMap<>();
        result.triggerWords = new ArrayList<>();
        // The token from beginMessage must be passed back to endMessage after the loop. Nested
        // decoders open and close their own tokens on the same reader in between.
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            // -1 marks the end of this message, not of the whole input, so the loop stops at the
            // boundary of the current Gift.
            if (tag == -1) {
                break;
            }

            switch (tag) {
                case 1:
                    result.image = ImageModelAdapter.decode(reader);
                    break;
                case 2:
                    result.describe = ProtoReaderUtils.readString(reader);
                    break;
                case 4:
                    // Narrowing from long keeps only the low 32 bits. For example, 4294967297
                    // becomes 1 and 2147483648 becomes -2147483648.
                    result.duration = (int)ProtoReaderUtils.readLong(reader);
                    break;
                case 5:
                    result.giftId = ProtoReaderUtils.readLong(reader);
                    break;
                case 6:
                    result.fansclubInfo = GiftLabelDecoder.decode(reader);
                    break;
                case 7:
                    result.forLinkmic = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 8:
                    result.doodle = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 9:
                    result.forFansclub = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 10:
                    result.combo = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 11:
                    result.type = ProtoReaderUtils.readInt(reader);
                    break;
                case 12:
                    result.diamondCount = ProtoReaderUtils.readInt(reader);
                    break;
                case 13:
                    result.isDisplayedOnPanel = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 14:
                    result.primaryEffectId = ProtoReaderUtils.readLong(reader);
                    break;
                case 15:
                    result.giftLabelIcon = ImageModelAdapter.decode(reader);
                    break;
                case 16:
                    result.giftName = ProtoReaderUtils.readString(reader);
                    break;
                case 18:
                    result.manual = ProtoReaderUtils.readString(reader);
                    break;
                // Each tag-20 field carries exactly one map entry, so a map with three pairs
                // arrives as three separate tag-20 fields that each add one pair.
                case 20: {
                    // map entry: key in field 1, value in field 2
                    long _token = reader.beginMessage();
                    String key = null;
                    Long value = null;
                    while (true) {
                        int _tag = reader.nextTag();
                        if (_tag == -1) {
                            break;
                        }

                        switch (_tag) {
                            case 1:
                                key = ProtoReaderUtils.readString(reader);
                                break;
                            case 2:
                                value = ProtoReaderUtils.readLong(reader);
                                break;
                        }
                    }
                    reader.endMessage(_token);

                    // An entry missing its key or its value throws, which abandons the whole Gift
                    // decode instead of dropping just that pair. In that case the outer endMessage
                    // is never reached.
                    if (key == null) {
                        throw new IllegalStateException("Map key must not be null!");
                    }

                    if (value == null) {
                        throw new IllegalStateException("Map value must not be null!");
                    }

                    // A repeated key overwrites the earlier value, so entries ("a",1) followed by
                    // ("a",5) leave "a" mapped to 5.
                    result.specialEffects.put(key, value);
                    break;
                }
                case 22:
                    result.actionType = ProtoReaderUtils.readInt(reader);
                    break;
                case 23:
                    result.watermelonSeeds = ProtoReaderUtils.readInt(reader);
                    break;
                case 24:
                    result.goldEffect = ProtoReaderUtils.readString(reader);
                    break;
                case 26:
                    result.goldenBeans = ProtoReaderUtils.readLong(reader);
                    break;
                case 27:
                    result.honorLevel = ProtoReaderUtils.readLong(reader);
                    break;
                case 28:
                    result.itemType = ProtoReaderUtils.readInt(reader);
                    break;
                case 29:
                    result.schemeUrl = ProtoReaderUtils.readString(reader);
                    break;
                case 30:
                    result.giftOperation = GiftTagDecoder.decode(reader);
                    break;
                case 31:
                    result.eventName = ProtoReaderUtils.readString(reader);
                    break;
                case 32:
                    result.nobleLevel = ProtoReaderUtils.readLong(reader);
                    break;
                case 33:
                    result.guideUrl = ProtoReaderUtils.readString(reader);
                    break;
                case 35:
                    result.forPortal = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 36:
                    result.businessText = ProtoReaderUtils.readString(reader);
                    break;
                case 37:
                    result.cnyGift = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 39:
                    result.vipLevel = ProtoReaderUtils.readLong(reader);
                    break;
                case 40:
                    result.isGray = ProtoReaderUtils.readBoolean(reader);
                    break;
                case 41:
                    result.graySchemeUrl = ProtoReaderUtils.readString(reader);
                    break;
                case 43:
                    result.giftBanner = GiftImageInfoDecoder.decode(reader);
                    break;
                case 44:
                    // Unlike the scalar tags, repeated tag 44 appends, so two occurrences "x" then
                    // "y" give the list ["x","y"] in arrival order.
                    result.triggerWords.add(ProtoReaderUtils.readString(reader));
                    break;
                default:
                    // skipField consumes the unlisted field so that the next nextTag call starts
                    // at the field that follows it.
                    ProtoReaderUtils.skipField(reader);
                    break;
            }
        }
        reader.endMessage(token);

        return result;
    }

    /**
     * Typed instance wrapper over the static decode, used by decodeAny. The class holds no fields,
     * so one instance can serve any number of calls.
     */
    public final Gift decodeWith(ProtoReader reader) {
        return decode(reader);
    }
}
