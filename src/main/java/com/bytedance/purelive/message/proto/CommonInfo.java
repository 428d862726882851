/*
 * Protocol-buffer nano message carrying sixteen scalar fields of room, user and content
 * information, used as the nested payload of the control and enter messages. reset puts every
 * field at its default, and writeTo emits only non-default fields in field-number order.
 * computeSerializedSize sums those same fields, so the two must change together. mergeFields
 * decodes tags until the input ends, overwriting each field it sees and skipping unknown ones.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class CommonInfo extends MessageNano {
    /**
     * String fields must stay non-null, because writeTo and computeSerializedSize call equals on
     * them and a null would throw.
     */
    public String title;
    public long roomId;
    public long anchorId;
    public long userId;
    public int level;
    public boolean muted;
    public String content;
    public long startTime;
    public long endTime;
    public long duration;
    public String coverUrl;
    public String avatarUrl;
    public String nickname;
    public long count;
    /**
     * msgId is field 8 on the wire although it is declared after count, so writeTo emits it
     * between content and startTime.
     */
    public long msgId;
    /**
     * Field 16: its tag, 16<<3 = 128, no longer fits in one varint byte and is encoded in two
     * bytes.
     */
    public int monitor;

    /**
     * Merges into the current values rather than clearing them, so a reused instance needs reset
     * first; otherwise fields absent from the new input keep their old values.
     */
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFields(input);
    }

    public CommonInfo() {
        super();
        // Sets the defaults the encoder relies on; without this call the strings would be null and
        // writeTo would fail.
        reset();
    }

    public CommonInfo reset() {
        title = "";
        roomId = 0L;
        anchorId = 0L;
        userId = 0L;
        level = 0;
        muted = false;
        content = "";
        startTime = 0L;
        endTime = 0L;
        duration = 0L;
        coverUrl = "";
        avatarUrl = "";
        nickname = "";
        count = 0L;
        msgId = 0L;
        monitor = 0;
        // -1 marks the cached serialized size as not computed, so the next size query recomputes
        // it instead of reusing a stale value.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Default values are not written: a zero roomId or a false muted adds no bytes, and a
        // reader gets the same value back from reset.
        if (!title.equals("")) {
            output.writeString(1, title);
        }
        if (roomId != 0L) {
            output.writeInt64(2, roomId);
        }
        if (anchorId != 0L) {
            output.writeInt64(3, anchorId);
        }
        if (userId != 0L) {
            output.writeInt64(4, userId);
        }
        if (level != 0) {
            output.writeInt32(5, level);
        }
        if (muted) {
            output.writeBool(6, muted);
        }
        if (!content.equals("")) {
            output.writeString(7, content);
        }
        if (msgId != 0L) {
            output.writeInt64(8, msgId);
        }
        if (startTime != 0L) {
            output.writeInt64(9, startTime);
        }
        if (endTime != 0L) {
            output.writeInt64(10, endTime);
        }
        if (duration != 0L) {
            output.writeInt64(11, duration);
        }
        if (!coverUrl.equals("")) {
            output.writeString(12, coverUrl);
        }
        if (!avatarUrl.equals("")) {
            output.writeString(13, avatarUrl);
        }
        if (!nickname.equals("")) {
            output.writeString(14, nickname);
        }
        if (count != 0L) {
            output.writeInt64(15, count);
        }
        if (monitor != 0) {
            output.writeInt32(16, monitor);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must mirror writeTo exactly, because a parent embedding this message writes its length
        // prefix from this value, and any mismatch corrupts the enclosing bytes.
        int size = super.computeSerializedSize();
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, title);
        }
        if (roomId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, roomId);
        }
        if (anchorId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, anchorId);
        }
        if (userId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, userId);
        }
        if (level != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, level);
        }
        if (muted) {
            size += CodedOutputByteBufferNano.computeBoolSize(6, muted);
        }
        if (!content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, content);
        }
        if (msgId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(8, msgId);
        }
        if (startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(9, startTime);
        }
        if (endTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(10, endTime);
        }
        if (duration != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(11, duration);
        }
        if (!coverUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, coverUrl);
        }
        if (!avatarUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, avatarUrl);
        }
        if (!nickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(14, nickname);
        }
        if (count != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(15, count);
        }
        if (monitor != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(16, monitor);
        }
        return size;
    }

    /**
     * Each tag is (field number << 3) | wire type. For example, 10 is field 1 length-delimited
     * (1<<3|2) and 16 is field 2 varint (2<<3|0). A field seen twice keeps the last value.
     */
    public CommonInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
        // Loops until readTag returns 0, which marks the end of the input or of the enclosing
        // length-limited nested message.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    title = input.readString();
                    break;
                case 16:
                    roomId = input.readInt64();
                    break;
                case 24:
                    anchorId = input.readInt64();
                    break;
                case 32:
                    userId = input.readInt64();
                    break;
                case 40:
                    level = input.readInt32();
                    break;
                case 48:
                    muted = input.readBool();
                    break;
                // 58 = 7<<3|2 for content; cases match by value, so their order here need not
                // follow the field numbers.
                case 58:
                    content = input.readString();
                    break;
                case 72:
                    startTime = input.readInt64();
                    break;
                case 80:
                    endTime = input.readInt64();
                    break;
                case 88:
                    duration = input.readInt64();
                    break;
                case 98:
                    coverUrl = input.readString();
                    break;
                case 106:
                    avatarUrl = input.readString();
                    break;
                case 114:
                    nickname = input.readString();
                    break;
                case 120:
                    count = input.readInt64();
                    break;
                // 64 = 8<<3|0, the varint tag of msgId, field 8.
                case 64:
                    msgId = input.readInt64();
                    break;
                // 128 = 16<<3|0 for monitor, read back as a single int from its two-byte tag.
                case 128:
                    monitor = input.readInt32();
                    break;
                default:
                    // Unknown fields are skipped; parseUnknownField returns false on an end-group
                    // tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
