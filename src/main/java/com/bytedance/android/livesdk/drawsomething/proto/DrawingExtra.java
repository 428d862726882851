/*
 * Defines an immutable Wire protobuf message with two optional string fields at tags 1 and 2, plus
 * any unrecognised fields kept as raw bytes. Instances come from the nested Builder, whose build
 * and buildExtra both end in the three-argument constructor. The private adapter, exposed as
 * ADAPTER, decodes by filling a Builder tag by tag and encodes by writing each non-null field and
 * then the saved unknown bytes. Because unknown fields survive decode and encode, a message
 * carrying extra tags round-trips without losing them.
 */
package com.bytedance.android.livesdk.drawsomething.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DrawingExtra extends Message<DrawingExtra, DrawingExtra.Builder> {
    /**
     * Passed to the superclass by every constructor, so it must be initialised before any instance
     * is created, which static initialisation guarantees.
     */
    public static final ProtoAdapter<DrawingExtra> ADAPTER = new ProtoAdapter_DrawingExtra();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_HINT = "";

    public static final String DEFAULT_ANSWER = "";

    /**
     * 提示
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String hint;

    /**
     * 答案
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String answer;

    public DrawingExtra(String hint, String answer) {
        this(hint, answer, ByteString.EMPTY);
    }

    /**
     * A null field means absent: it is skipped by encode and toString and counts as 0 in
     * encodedSize and hashCode.
     */
    public DrawingExtra(String hint, String answer, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.hint = hint;
        this.answer = answer;
    }

    @Override
    public Builder newBuilder() {
        // Copies both fields and the unknown bytes, so building an unchanged builder yields a
        // message equal to this one.
        Builder builder = new Builder();
        builder.hint = hint;
        builder.answer = answer;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DrawingExtra)) return false;
        DrawingExtra o = (DrawingExtra) other;
        // Unknown bytes take part in equality, so two messages with the same hint and answer but
        // different extra tags are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(hint, o.hint)
                && Internal.equals(answer, o.answer);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the superclass field, with 0 meaning not yet computed; a message
        // whose true hash is 0 is simply recomputed on each call.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (hint != null ? hint.hashCode() : 0);
            result = result * 37 + (answer != null ? answer.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (hint != null) builder.append(", hint=").append(hint);
        if (answer != null) builder.append(", answer=").append(answer);
        // Each present field is appended with a leading ", ", and the first two characters are
        // then replaced by the prefix; for hint "a" and no answer, ", hint=a" becomes
        // "DrawingExtra{hint=a}", and with both null the result is "DrawingExtra{}".
        return builder.replace(0, 2, "DrawingExtra{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DrawingExtra, Builder> {
        public String hint;

        public String answer;

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setAnswer(String answer) {
            this.answer = answer;
            return this;
        }

        public DrawingExtra buildExtra() {
            // Collects whatever unknown fields the builder gathered, which matters when called
            // from decode.
            return new DrawingExtra(hint, answer, super.buildUnknownFields());
        }

        @Override
        public DrawingExtra build() {
            return buildExtra();
        }
    }

    private static final class ProtoAdapter_DrawingExtra extends ProtoAdapter<DrawingExtra> {
        ProtoAdapter_DrawingExtra() {
            // The message is length-delimited on the wire, as any nested message is.
            super(FieldEncoding.LENGTH_DELIMITED, DrawingExtra.class);
        }

        @Override
        public int encodedSize(DrawingExtra value) {
            // Must agree byte for byte with encode: null fields add nothing, and the unknown bytes
            // are counted at their raw size.
            return (value.hint != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.hint) : 0)
                    + (value.answer != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.answer) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DrawingExtra value)
                throws IOException {
            if (value.hint != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.hint);
            if (value.answer != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.answer);
            // Unknown bytes are written last, after the known fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DrawingExtra decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bounds, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setHint(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setAnswer(ProtoAdapter.STRING.decode(reader));
                        break;
                    // An unrecognised tag is read with the raw adapter for its wire type and kept
                    // on the builder, so encode can write it back.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            // Must receive the token from the matching beginMessage so the reader leaves this
            // message's scope correctly.
            reader.endMessage(token);
            return builder.buildExtra();
        }

        @Override
        public DrawingExtra redact(DrawingExtra value) {
            Builder builder = value.newBuilder();
            // Only the unknown bytes are dropped; neither string field is marked redacted, so both
            // are kept as they are.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
