// Stand-in for the live message protocol's RoomShowWatchInfoMessage: reads its common info (field 1) and the viewer count (field 2; this number is this stand-in's own); other fields are skipped.
package com.bytedance.purelive.message.proto.model;

import com.bytedance.purelive.message.proto.CommonInfo;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RoomShowWatchInfoMessage extends MessageNano {
    public CommonInfo common;
    public long count;

    public RoomShowWatchInfoMessage() {
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (common != null) {
            output.writeMessage(1, common);
        }
        if (count != 0L) {
            output.writeInt64(2, count);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (common != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, common);
        }
        if (count != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, count);
        }
        return size;
    }

    @Override
    public RoomShowWatchInfoMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                count = input.readInt64();
            } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }

    public static RoomShowWatchInfoMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RoomShowWatchInfoMessage(), data);
    }
}
