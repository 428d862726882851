// Stand-in for the live message protocol's PureUserSeqMessage: a user-seq message as the pure-live room receives it.
package com.bytedance.purelive.message.proto.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

public final class PureUserSeqMessage extends UserSeqMessage {
    public static PureUserSeqMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PureUserSeqMessage(), data);
    }
}
