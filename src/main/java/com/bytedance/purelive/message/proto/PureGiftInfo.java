/*
 * Wraps a single string, text, as field 2 of a protocol buffer nano message. clear() sets it to
 * empty, writeTo and computeSerializedSize emit it only when it is non-empty, and parseFields
 * reads it back while skipping any other field.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PureGiftInfo extends MessageNano {
    public String text;

    public PureGiftInfo() {
        this.clear();
    }

    public PureGiftInfo clear() {
        this.text = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // An empty text writes nothing, so it reads back as "" and cannot be told apart from an
        // absent field.
        if (!this.text.equals("")) {
            output.writeString(2, this.text);
        }

        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.text.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
        }

        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return this.parseFields(input);
    }

    public PureGiftInfo parseFields(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            int tag = input.readTag();
            // Tag 0 signals the end of input. Tag 18 is field 2 (2*8) with wire type 2,
            // length-delimited.
            if (tag == 0) {
                return this;
            }

            switch (tag) {
                case 18:
                    this.text = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }
}
