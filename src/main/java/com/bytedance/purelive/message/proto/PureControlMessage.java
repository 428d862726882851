/*
 * Nano protobuf message wrapping a CommonInfo payload with a sequence number and an extra string.
 * writeTo and computeSerializedSize cover the same three fields and skip defaults. mergeFields
 * decodes them, and parseFrom builds a fresh instance from a byte array.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PureControlMessage extends MessageNano {
    /**
     * Null when field 1 is absent from the input.
     */
    public CommonInfo payload;
    public long sequence;
    public String extra;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFields(input);
    }

    public PureControlMessage() {
        super();
        reset();
    }

    public PureControlMessage reset() {
        this.payload = null;
        this.sequence = 0L;
        this.extra = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (payload != null) {
            output.writeMessage(1, payload);
        }
        if (sequence != 0L) {
            output.writeInt64(2, sequence);
        }
        if (!extra.equals("")) {
            output.writeString(3, extra);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (payload != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, payload);
        }
        if (sequence != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, sequence);
        }
        if (!extra.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, extra);
        }
        return size;
    }

    public PureControlMessage mergeFields(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                case 10:
                    // A second occurrence of field 1 is merged into the existing payload field by
                    // field rather than replacing it, so later values win only for the fields they
                    // carry.
                    if (payload == null) {
                        payload = new CommonInfo();
                    }
                    // readMessage limits decoding to the declared length, so the nested
                    // mergeFields stops at that boundary and control returns here.
                    input.readMessage(payload);
                    break;
                case 16:
                    sequence = input.readInt64();
                    break;
                case 26:
                    extra = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Malformed or truncated bytes surface as InvalidProtocolBufferNanoException instead of a
     * partly filled message.
     */
    public static PureControlMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return mergeFrom(new PureControlMessage(), data);
    }

    public static final Long TYPE_1 = 1L;
    public static final Long TYPE_2 = 2L;
    public static final Long TYPE_3 = 3L;
}
