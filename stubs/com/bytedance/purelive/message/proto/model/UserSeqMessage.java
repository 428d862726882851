// Stand-in for the live message protocol's UserSeqMessage: reads its common info (field 1), the viewer count (field 2) and the page-view count (field 3; these numbers are this stand-in's own); other fields are skipped.
package com.bytedance.purelive.message.proto.model;

import com.bytedance.purelive.message.proto.CommonInfo;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public class UserSeqMessage extends MessageNano {
    public CommonInfo common;
    public long userCount;
    public long userCountPv;

    public UserSeqMessage() {
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (common != null) {
            output.writeMessage(1, common);
        }
        if (userCount != 0L) {
            output.writeInt64(2, userCount);
        }
        if (userCountPv != 0L) {
            output.writeInt64(3, userCountPv);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (common != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, common);
        }
        if (userCount != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, userCount);
        }
        if (userCountPv != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, userCountPv);
        }
        return size;
    }

    @Override
    public UserSeqMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag == 10) {
                if (common == null) {
                    common = new CommonInfo();
                }
                input.readMessage(common);
            } else if (tag == 16) {
                userCount = input.readInt64();
            } else if (tag == 24) {
                userCountPv = input.readInt64();
            } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }

    public static UserSeqMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new UserSeqMessage(), data);
    }
}
