/*
 * Protobuf nano message with an optional nested CommonInfo header and three string fields. writeTo
 * and computeSerializedSize must skip the same default values, so the size matches the bytes
 * written. readFrom loops over wire tags until the input ends, and parseFrom wraps it for a whole
 * byte array.
 */
package com.bytedance.purelive.message.proto;

public final class CommonMessage extends
        com.google.protobuf.nano.MessageNano {

    // optional CommonInfo header = 1;
    public CommonInfo header;
    // optional string kind = 2;
    public String kind;
    // optional string content = 3;
    public String content;
    // optional string extra = 4;
    public String extra;

    public CommonMessage() {
        clear();
    }

    /**
     * Restores defaults: a null header and empty strings. A cachedSize of -1 means the serialized
     * size has not been computed for the current contents.
     */
    public CommonMessage clear() {
        header = null;
        kind = "";
        content = "";
        extra = "";
        cachedSize = -1;
        return this;
    }

    /**
     * A field equal to its default is not written, so an empty string and an absent field read
     * back the same.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (!this.kind.equals("")) {
            output.writeString(2, this.kind);
        }
        if (!this.content.equals("")) {
            output.writeString(3, this.content);
        }
        if (!this.extra.equals("")) {
            output.writeString(4, this.extra);
        }
        super.writeTo(output);
    }

    /**
     * Every condition here mirrors writeTo; if one differs, a length prefix computed from this
     * size would not match the bytes emitted.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(1, this.header);
        }
        if (!this.kind.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(2, this.kind);
        }
        if (!this.content.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(3, this.content);
        }
        if (!this.extra.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(4, this.extra);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        return readFrom(input);
    }

    public CommonMessage readFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Each tag is the field number shifted left by 3 plus the wire type. For example, header
        // is (1<<3)|2 = 10, a length-delimited field, and content is (3<<3)|2 = 26.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of input, which ends parsing normally.
                case 0:
                    return this;
                default: {
                    // An unknown field is skipped. A false result from parseUnknownField stops
                    // parsing and returns what has been read so far.
                    if (!com.google.protobuf.nano.WireFormatNano
                            .parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // An existing header is reused, so a repeated header field merges into it
                    // instead of replacing it.
                    if (this.header == null) {
                        this.header = new com.bytedance.purelive.message.proto.CommonInfo();
                    }
                    input.readMessage(this.header);
                    break;
                }
                case 18: {
                    this.kind = input.readString();
                    break;
                }
                case 26: {
                    this.content = input.readString();
                    break;
                }
                case 34: {
                    this.extra = input.readString();
                    break;
                }
            }
        }
    }

    /**
     * Parses the whole array into a fresh instance and throws on malformed data.
     */
    public static CommonMessage parseFrom(byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new CommonMessage(), data);
    }
}
