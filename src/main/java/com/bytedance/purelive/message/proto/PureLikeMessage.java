/*
 * Holds a user record, two 64-bit numbers named offset and limit, and an extra message, and
 * converts them to and from protocol buffer nano wire format as fields 1, 2, 3 and 5. writeTo and
 * computeSerializedSize skip the same default values (null or 0), so the computed size matches the
 * written bytes. parseFields merges input into this object until the input ends.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PureLikeMessage extends MessageNano {
    public CommonInfo user;
    /**
     * Both numbers are written as int64 varints, so a negative value takes ten bytes on the wire.
     */
    public long offset;
    public long limit;
    public ExtendedMessage extra;

    public PureLikeMessage() {
        this.clear();
    }

    public PureLikeMessage clear() {
        this.user = null;
        this.offset = 0L;
        this.limit = 0L;
        this.extra = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.user != null) {
            output.writeMessage(1, this.user);
        }

        // A zero offset or limit is omitted, so an explicit 0 and an absent field read back the
        // same.
        if (this.offset != 0L) {
            output.writeInt64(2, this.offset);
        }

        if (this.limit != 0L) {
            output.writeInt64(3, this.limit);
        }

        if (this.extra != null) {
            output.writeMessage(5, this.extra);
        }

        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Each test mirrors writeTo so the result can serve as this message's length prefix.
        int size = super.computeSerializedSize();
        if (this.user != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
        }

        if (this.offset != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.offset);
        }

        if (this.limit != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.limit);
        }

        if (this.extra != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.extra);
        }

        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return this.parseFields(input);
    }

    public PureLikeMessage parseFields(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            // The tags here are 10 (field 1, message), 16 and 24 (fields 2 and 3, varint) and 42
            // (field 5, message). A tag of 0 means the input is exhausted.
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }

            switch (tag) {
                case 10:
                    if (this.user == null) {
                        this.user = new CommonInfo();
                    }

                    input.readMessage(this.user);
                    break;
                case 16:
                    this.offset = input.readInt64();
                    break;
                case 24:
                    this.limit = input.readInt64();
                    break;
                case 42:
                    // Allocated only on first sight, so repeated field 5 data merges into one
                    // object.
                    if (this.extra == null) {
                        this.extra = new ExtendedMessage();
                    }

                    input.readMessage(this.extra);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    /**
     * Runs parseFields over a whole byte array, starting from a fresh cleared instance.
     */
    public static PureLikeMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return (PureLikeMessage)MessageNano.mergeFrom(new PureLikeMessage(), data);
    }
}
