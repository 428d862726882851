/*
 * Maps a record onto protocol buffer nano wire format: a nested owner, three enum-like ints
 * (category, status, level), four longs, two flags, three strings and two repeated fields (string
 * tags and 64-bit ids). writeTo emits each field in ascending number order only when it is
 * non-default. computeSerializedSize mirrors those tests so the length matches the bytes.
 * parseFields merges input into the current object: scalars are overwritten, the enum-like ints
 * accept only listed values, and repeated entries are appended to the existing arrays. ids are
 * written one tag per value but can be read in that form or packed.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PureLiveShoppingMessage extends MessageNano {
    public CommonInfo owner;
    public int category;
    public long views;
    public int status;
    public long startTime;
    /**
     * After clear() this holds a zero-length array, not null. Parsing replaces it with a new,
     * larger array rather than writing into it.
     */
    public String[] tags;
    public String title;
    public long[] ids;
    public int level;
    public boolean isLive;
    public long likes;
    public String cover;
    public long fans;
    public String description;
    public boolean isPrivate;

    public PureLiveShoppingMessage() {
        this.clear();
    }

    public PureLiveShoppingMessage clear() {
        this.owner = null;
        this.category = 0;
        this.views = 0L;
        this.status = 0;
        this.startTime = 0L;
        // These zero-length shared arrays cannot be written into, which is why every
        // repeated-field branch in parseFields allocates a fresh array.
        this.tags = WireFormatNano.EMPTY_STRING_ARRAY;
        this.title = "";
        this.ids = WireFormatNano.EMPTY_LONG_ARRAY;
        this.level = 0;
        this.isLive = false;
        this.likes = 0L;
        this.cover = "";
        this.fans = 0L;
        this.description = "";
        this.isPrivate = false;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.owner != null) {
            output.writeMessage(1, this.owner);
        }

        if (this.category != 0) {
            output.writeInt32(2, this.category);
        }

        if (this.views != 0L) {
            output.writeInt64(3, this.views);
        }

        if (this.status != 0) {
            output.writeInt32(5, this.status);
        }

        if (this.startTime != 0L) {
            output.writeInt64(6, this.startTime);
        }

        int i;
        // Each non-null tag is written as its own field 7 entry. Null elements are skipped, so for
        // ["a", null, "b"] two entries are written and the null vanishes on a round trip.
        if (this.tags != null && this.tags.length > 0) {
            for(i = 0; i < this.tags.length; ++i) {
                String element = this.tags[i];
                if (element != null) {
                    output.writeString(7, element);
                }
            }
        }

        if (!this.title.equals("")) {
            output.writeString(8, this.title);
        }

        // ids are written unpacked, one tag 72 (field 9, varint) per value, even though
        // parseFields also accepts the packed form.
        if (this.ids != null && this.ids.length > 0) {
            for(i = 0; i < this.ids.length; ++i) {
                output.writeInt64(9, this.ids[i]);
            }
        }

        if (this.level != 0) {
            output.writeInt32(10, this.level);
        }

        if (this.isLive) {
            output.writeBool(12, this.isLive);
        }

        if (this.likes != 0L) {
            output.writeInt64(15, this.likes);
        }

        if (!this.cover.equals("")) {
            output.writeString(16, this.cover);
        }

        if (this.fans != 0L) {
            output.writeInt64(17, this.fans);
        }

        if (!this.description.equals("")) {
            output.writeString(21, this.description);
        }

        if (this.isPrivate) {
            // Field 32 needs a two-byte tag (32*8 = 256), which is why the parser matches 256 for
            // it.
            output.writeBool(32, this.isPrivate);
        }

        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Every test below mirrors writeTo, including skipping null tags, so the size used for an
        // enclosing message's length prefix is exact.
        int size = super.computeSerializedSize();
        if (this.owner != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.owner);
        }

        if (this.category != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.category);
        }

        if (this.views != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.views);
        }

        if (this.status != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.status);
        }

        if (this.startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.startTime);
        }

        int dataCount;
        int i;
        int dataSize;
        if (this.tags != null && this.tags.length > 0) {
            dataCount = 0;
            dataSize = 0;

            for(i = 0; i < this.tags.length; ++i) {
                String element = this.tags[i];
                if (element != null) {
                    ++dataCount;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }

            // Every field 7 tag (58) fits in one byte, so the tag cost is one byte per counted
            // element, and nulls are left out of both counts to match writeTo. For ["ab", null]
            // this adds 1 (length) + 2 (bytes) + 1 (tag) = 4.
            size = size + dataSize + dataCount * 1;
        }

        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.title);
        }

        if (this.ids != null && this.ids.length > 0) {
            dataSize = 0;

            for(i = 0; i < this.ids.length; ++i) {
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.ids[i]);
            }

            // Each id costs its varint size plus one byte for tag 72. For ids {1, 300} this adds 1
            // + 2 + 2 = 5.
            size = size + dataSize + this.ids.length * 1;
        }

        if (this.level != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, this.level);
        }

        if (this.isLive) {
            size += CodedOutputByteBufferNano.computeBoolSize(12, this.isLive);
        }

        if (this.likes != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(15, this.likes);
        }

        if (!this.cover.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(16, this.cover);
        }

        if (this.fans != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(17, this.fans);
        }

        if (!this.description.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(21, this.description);
        }

        if (this.isPrivate) {
            size += CodedOutputByteBufferNano.computeBoolSize(32, this.isPrivate);
        }

        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return this.parseFields(input);
    }

    public PureLiveShoppingMessage parseFields(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            // Tags combine the field number and wire type as field*8+type. Tags of 128 or more,
            // such as 130 for field 16 or 256 for field 32, take two bytes on the wire but are
            // still single int values here.
            int tag = input.readTag();
            int number;
            int arrayLength;
            int j;
            switch (tag) {
                case 0:
                    return this;
                default:
                    // Unknown fields are skipped. A false result from the helper ends parsing
                    // early, keeping the fields read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                case 10:
                    // The owner is created only when absent, so repeated field 1 data merges into
                    // one nested object.
                    if (this.owner == null) {
                        this.owner = new CommonInfo();
                    }

                    input.readMessage(this.owner);
                    break;
                case 16:
                    // values outside the known enum range are ignored
                    number = input.readInt32();
                    switch (number) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            // For example, an input of 24 is read and discarded, and category
                            // keeps its previous value.
                            this.category = number;
                            break;
                        default:
                            break;
                    }
                    break;
                case 24:
                    this.views = input.readInt64();
                    break;
                case 40:
                    number = input.readInt32();
                    // Only 0 and 1 are stored. Any other number, such as 2, is consumed and leaves
                    // status unchanged.
                    switch (number) {
                        case 0:
                        case 1:
                            this.status = number;
                    }
                    break;
                case 48:
                    this.startTime = input.readInt64();
                    break;
                case 58:
                    // The helper counts how many consecutive field 7 entries follow, starting with
                    // the one whose tag was just read. It then restores the input position so the
                    // loop below can read them.
                    arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    if (this.tags == null) {
                        number = 0;
                    } else {
                        number = this.tags.length;
                    }

                    // New entries are appended after existing ones. With 2 stored tags and 3
                    // incoming entries, the new array has length 5 and slots 2 to 4 receive the
                    // new strings.
                    String[] newArray = new String[number + arrayLength];
                    if (number != 0) {
                        System.arraycopy(this.tags, 0, newArray, 0, number);
                    }

                    // Each pass reads a value and then consumes the next tag, which is already
                    // known to be 58. The last value is read outside the loop, so the tag after it
                    // is left for the outer readTag.
                    while(number < newArray.length - 1) {
                        newArray[number] = input.readString();
                        input.readTag();
                        ++number;
                    }

                    newArray[number] = input.readString();
                    this.tags = newArray;
                    break;
                case 66:
                    this.title = input.readString();
                    break;
                case 72:
                    arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 72);
                    if (this.ids == null) {
                        number = 0;
                    } else {
                        number = this.ids.length;
                    }

                    // This follows the same append pattern as tags, for unpacked field 9 entries
                    // that each carry their own tag 72.
                    long[] newArray2 = new long[number + arrayLength];
                    if (number != 0) {
                        System.arraycopy(this.ids, 0, newArray2, 0, number);
                    }

                    while(number < newArray2.length - 1) {
                        newArray2[number] = input.readInt64();
                        input.readTag();
                        ++number;
                    }

                    newArray2[number] = input.readInt64();
                    this.ids = newArray2;
                    break;
                case 74:
                    // packed encoding: count the values first, then read them into the grown array
                    arrayLength = input.readRawVarint32();
                    // pushLimit confines reads to the packed bytes and returns the previous limit,
                    // which popLimit restores at the end. The values are decoded twice, once to
                    // count them and once to store them.
                    j = input.pushLimit(arrayLength);
                    number = 0;

                    int startPos;
                    // Counting by decoding is needed because varints vary in length. The values 1,
                    // 300 and 5 occupy 4 bytes and give a count of 3.
                    for(startPos = input.getPosition(); input.getBytesUntilLimit() > 0; ++number) {
                        input.readInt64();
                    }

                    input.rewindToPosition(startPos);
                    if (this.ids == null) {
                        arrayLength = 0;
                    } else {
                        arrayLength = this.ids.length;
                    }

                    // Existing ids are kept in front, so a packed run that follows unpacked
                    // entries is appended to them.
                    long[] newArray3 = new long[number + arrayLength];
                    if (arrayLength != 0) {
                        System.arraycopy(this.ids, 0, newArray3, 0, arrayLength);
                    }

                    // Unlike the unpacked case, no tags sit between packed values, so every value
                    // is read inside the loop.
                    while(arrayLength < newArray3.length) {
                        newArray3[arrayLength] = input.readInt64();
                        ++arrayLength;
                    }

                    this.ids = newArray3;
                    input.popLimit(j);
                    break;
                case 80:
                    arrayLength = input.readInt32();
                    // level accepts 0 through 8. The matched cases run on into default's break,
                    // and any other value leaves level unchanged.
                    switch (arrayLength) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            this.level = arrayLength;
                        default:
                            break;
                    }
                    break;
                case 96:
                    this.isLive = input.readBool();
                    break;
                case 120:
                    this.likes = input.readInt64();
                    break;
                case 130:
                    this.cover = input.readString();
                    break;
                case 136:
                    this.fans = input.readInt64();
                    break;
                case 170:
                    this.description = input.readString();
                    break;
                case 256:
                    // Reads the flag for field 32. Any nonzero varint reads as true.
                    this.isPrivate = input.readBool();
            }
        }
    }

    /**
     * Decodes a whole byte array into a new cleared instance and throws
     * InvalidProtocolBufferNanoException on malformed data.
     */
    public static PureLiveShoppingMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return (PureLiveShoppingMessage)MessageNano.mergeFrom(new PureLiveShoppingMessage(), data);
    }
}
