/*
 * Nano protobuf message for a room entry made of three optional nested messages: a CommonInfo, an
 * ExtendedMessage and a PureUserLevelInfo holding one int64. Each nested field stays null until
 * its tag is read. mergeFields creates the field on first sight and lets readMessage fill it,
 * while writeTo and computeSerializedSize emit only the non-null fields. parseFrom decodes a byte
 * array into a fresh instance.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PureEnterMessage extends MessageNano {
    public CommonInfo roomInfo;
    public ExtendedMessage detail;
    /**
     * Field 3, tag 26 (3<<3|2); holds a PureUserLevelInfo whose single value is an int64.
     */
    public PureUserLevelInfo timestamp;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFields(input);
    }

    public PureEnterMessage() {
        super();
        reset();
    }

    /**
     * Drops the nested instances instead of resetting them, so this message no longer refers to
     * its previous objects.
     */
    public PureEnterMessage reset() {
        this.roomInfo = null;
        this.detail = null;
        this.timestamp = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Presence follows null, not content: an empty but non-null roomInfo still costs two
        // bytes, tag 10 and length 0, and reads back as a non-null CommonInfo holding defaults.
        if (roomInfo != null) {
            output.writeMessage(1, roomInfo);
        }
        if (detail != null) {
            output.writeMessage(2, detail);
        }
        if (timestamp != null) {
            output.writeMessage(3, timestamp);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, roomInfo);
        }
        if (detail != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, detail);
        }
        if (timestamp != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, timestamp);
        }
        return size;
    }

    public PureEnterMessage mergeFields(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                case 10:
                    // Creating the instance only when it is missing lets repeated occurrences of
                    // field 1 merge into one object instead of replacing it.
                    if (roomInfo == null) {
                        roomInfo = new CommonInfo();
                    }
                    input.readMessage(roomInfo);
                    break;
                case 18:
                    if (detail == null) {
                        detail = new ExtendedMessage();
                    }
                    input.readMessage(detail);
                    break;
                case 26:
                    if (timestamp == null) {
                        timestamp = new PureUserLevelInfo();
                    }
                    input.readMessage(timestamp);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static PureEnterMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return mergeFrom(new PureEnterMessage(), data);
    }

    /**
     * Single-field message: value is field 1, tag 8 (1<<3|0), and is written only when non-zero.
     */
    public static final class PureUserLevelInfo extends MessageNano {
        public long value;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }

        public PureUserLevelInfo() {
            super();
            reset();
        }

        public PureUserLevelInfo reset() {
            this.value = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero value writes nothing, so this message's encoding is empty and its parent
            // encodes it as just the tag and a zero length.
            if (value != 0L) {
                output.writeInt64(1, value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (value != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, value);
            }
            return size;
        }

        public PureUserLevelInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) return this;
                switch (tag) {
                    // 8 is field 1 as a varint; any other tag is skipped as unknown.
                    case 8:
                        value = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
