/*
 * Protobuf nano message with four string fields and one int32 count. Serialization writes only
 * fields that differ from their defaults, and computeSerializedSize applies the same tests so size
 * and output agree. readFrom consumes tags until the input ends and skips fields it does not know.
 */
package com.bytedance.purelive.message.proto;

public final class ExtendedMessage extends
        com.google.protobuf.nano.MessageNano {

    // optional string type = 1;
    public String type;
    // optional string name = 2;
    public String name;
    // optional string value = 3;
    public String value;
    // optional int32 count = 4;
    public int count;
    // optional string remark = 5;
    public String remark;

    public ExtendedMessage() {
        clear();
    }

    /**
     * Sets the empty-string and zero defaults. A cachedSize of -1 marks the cached serialized size
     * as stale.
     */
    public ExtendedMessage clear() {
        type = "";
        name = "";
        value = "";
        count = 0;
        remark = "";
        cachedSize = -1;
        return this;
    }

    /**
     * Defaults are omitted, so a count of 0 is indistinguishable from an unset count after a round
     * trip.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (!this.type.equals("")) {
            output.writeString(1, this.type);
        }
        if (!this.name.equals("")) {
            output.writeString(2, this.name);
        }
        if (!this.value.equals("")) {
            output.writeString(3, this.value);
        }
        if (this.count != 0) {
            output.writeInt32(4, this.count);
        }
        if (!this.remark.equals("")) {
            output.writeString(5, this.remark);
        }
        super.writeTo(output);
    }

    /**
     * Each check must match writeTo exactly. A negative count is a 10-byte varint under the
     * protobuf int32 encoding, and computeInt32Size accounts for that.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.type.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(1, this.type);
        }
        if (!this.name.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(2, this.name);
        }
        if (!this.value.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(3, this.value);
        }
        if (this.count != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(4, this.count);
        }
        if (!this.remark.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(5, this.remark);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return readFrom(input);
    }

    public ExtendedMessage readFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Tag values are (field number << 3) | wire type. The strings use wire type 2, for example
        // name = (2<<3)|2 = 18. count uses varint type 0, giving (4<<3)|0 = 32.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 signals the end of input and returns the populated message.
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped. A false result from parseUnknownField stops
                    // reading early.
                    if (!com.google.protobuf.nano.WireFormatNano
                            .parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.type = input.readString();
                    break;
                }
                case 18: {
                    this.name = input.readString();
                    break;
                }
                case 26: {
                    this.value = input.readString();
                    break;
                }
                case 32: {
                    // A repeated count field overwrites the earlier value, so the last occurrence
                    // wins.
                    this.count = input.readInt32();
                    break;
                }
                case 42: {
                    this.remark = input.readString();
                    break;
                }
            }
        }
    }
}
