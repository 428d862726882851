/*
 * Carries a user record, a 64-bit sequence number, an extra message and a nested PureGiftInfo
 * payload, serialized in protocol buffer nano format as fields 1, 2, 7 and 15. Nested messages are
 * written only when non-null and the sequence only when non-zero. computeSerializedSize applies
 * the same tests so its total matches what writeTo emits. parseFields merges input into the
 * current object, creating nested messages on first sight and filling existing ones in place.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PureGiftMessage extends MessageNano {
    public CommonInfo user;
    public long sequence;
    public ExtendedMessage extra;
    public PureGiftInfo message;

    public PureGiftMessage() {
        this.clear();
    }

    public PureGiftMessage clear() {
        this.user = null;
        this.sequence = 0L;
        this.extra = null;
        this.message = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.user != null) {
            output.writeMessage(1, this.user);
        }

        if (this.sequence != 0L) {
            output.writeInt64(2, this.sequence);
        }

        if (this.extra != null) {
            output.writeMessage(7, this.extra);
        }

        if (this.message != null) {
            // Field 15 still fits a one-byte tag (15*8+2 = 122), which is the value parseFields
            // matches.
            output.writeMessage(15, this.message);
        }

        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Every null or zero test below mirrors writeTo, so the computed size equals the bytes
        // actually written.
        int size = super.computeSerializedSize();
        if (this.user != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
        }

        if (this.sequence != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.sequence);
        }

        if (this.extra != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, this.extra);
        }

        if (this.message != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(15, this.message);
        }

        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return this.parseFields(input);
    }

    public PureGiftMessage parseFields(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            // Tags encode the field number times 8 plus the wire type: 10 is field 1 as a message,
            // 16 is field 2 as a varint, 58 is field 7 as a message and 122 is field 15 as a
            // message.
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }

            switch (tag) {
                case 10:
                    // The nested object is created only when missing, so a second occurrence of
                    // field 1 merges into it instead of replacing it. The same applies to extra
                    // and message below.
                    if (this.user == null) {
                        this.user = new CommonInfo();
                    }

                    input.readMessage(this.user);
                    break;
                case 16:
                    this.sequence = input.readInt64();
                    break;
                case 58:
                    if (this.extra == null) {
                        this.extra = new ExtendedMessage();
                    }

                    input.readMessage(this.extra);
                    break;
                case 122:
                    if (this.message == null) {
                        this.message = new PureGiftInfo();
                    }

                    input.readMessage(this.message);
                    break;
                default:
                    // Skips unknown fields, and returns early if the helper reports that parsing
                    // cannot continue.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    /**
     * Decodes a full byte array into a new instance and throws InvalidProtocolBufferNanoException
     * on malformed data.
     */
    public static PureGiftMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return (PureGiftMessage)MessageNano.mergeFrom(new PureGiftMessage(), data);
    }
}
