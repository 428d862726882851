/*
 * Defines an immutable Wire protobuf message holding a repeated list of DrawingPoint messages at
 * tag 1, an int64 at tag 2 and an int32 at tag 3, plus unrecognised fields kept as raw bytes. The
 * nested Builder starts with an empty mutable list that callers add to directly, and buildLine or
 * build turns it into a message. The private adapter, exposed as ADAPTER, delegates each point to
 * DrawingPoint.ADAPTER in both directions and saves unknown tags so they are written back on
 * encode. Points keep the order in which they were read or added.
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
import java.util.List;

import okio.ByteString;

public final class DrawingLine extends Message<DrawingLine, DrawingLine.Builder> {
    /**
     * Shared by every constructor through the superclass and used to serialise instances.
     */
    public static final ProtoAdapter<DrawingLine> ADAPTER = new ProtoAdapter_DrawingLine();

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_COLOR = 0L;

    public static final Integer DEFAULT_LINEWIDTH = 0;

    /**
     * 所有点
     */
    @WireField(
            tag = 1,
            adapter = "webcast.sei.DrawingPoint#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<DrawingPoint> points;

    /**
     * 当前选择颜色
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long color;

    /**
     * 当前选择线宽
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer lineWidth;

    public DrawingLine(List<DrawingPoint> points, Long color, Integer lineWidth) {
        this(points, color, lineWidth, ByteString.EMPTY);
    }

    public DrawingLine(List<DrawingPoint> points, Long color, Integer lineWidth,
                       ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The list is held as an immutable copy, so the points of a built message cannot change
        // through the list the caller passed in.
        this.points = Internal.immutableCopyOf("points", points);
        this.color = color;
        this.lineWidth = lineWidth;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder gets its own mutable copy, so adding points to it does not touch this
        // message.
        builder.points = Internal.copyOf("points", points);
        builder.color = color;
        builder.lineWidth = lineWidth;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DrawingLine)) return false;
        DrawingLine o = (DrawingLine) other;
        // Lists are compared element by element in order, so the same points in a different order
        // make the messages unequal.
        return unknownFields().equals(o.unknownFields())
                && points.equals(o.points)
                && Internal.equals(color, o.color)
                && Internal.equals(lineWidth, o.lineWidth);
    }

    @Override
    public int hashCode() {
        // Cached in the superclass field with 0 meaning not yet computed; a real hash of 0 is
        // recomputed on every call.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + points.hashCode();
            result = result * 37 + (color != null ? color.hashCode() : 0);
            result = result * 37 + (lineWidth != null ? lineWidth.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty list is left out of the text, as null scalars are; with no points, a color of 5
        // and no width the result is "DrawingLine{color=5}".
        if (!points.isEmpty()) builder.append(", points=").append(points);
        if (color != null) builder.append(", color=").append(color);
        if (lineWidth != null) builder.append(", lineWidth=").append(lineWidth);
        return builder.replace(0, 2, "DrawingLine{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DrawingLine, Builder> {
        public List<DrawingPoint> points;

        public Long color;

        public Integer lineWidth;

        public Builder() {
            // There is no setter for points, so callers and decode add to this list directly;
            // starting it empty keeps build from meeting a null list.
            points = Internal.newMutableList();
        }

        public Builder setColor(Long color) {
            this.color = color;
            return this;
        }

        public Builder setLineWidth(Integer lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public DrawingLine buildLine() {
            // Passes the builder's list to the constructor, which copies it, so the builder can
            // keep changing without altering the message built.
            return new DrawingLine(points, color, lineWidth, super.buildUnknownFields());
        }

        @Override
        public DrawingLine build() {
            return buildLine();
        }
    }

    private static final class ProtoAdapter_DrawingLine extends ProtoAdapter<DrawingLine> {
        ProtoAdapter_DrawingLine() {
            // Length-delimited, as a nested message always is on the wire.
            super(FieldEncoding.LENGTH_DELIMITED, DrawingLine.class);
        }

        @Override
        public int encodedSize(DrawingLine value) {
            // The repeated adapter sizes each point as its own tag-1 field, so an empty list adds
            // nothing; this sum must match what encode writes.
            return DrawingPoint.ADAPTER.asRepeated().encodedSizeWithTag(1, value.points)
                    + (value.color != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.color) : 0)
                    + (value.lineWidth != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.lineWidth) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DrawingLine value)
                throws IOException {
            // Writes one tag-1 field per point in list order; an empty list writes nothing.
            DrawingPoint.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.points);
            if (value.color != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.color);
            if (value.lineWidth != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.lineWidth);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DrawingLine decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // Each tag-1 occurrence appends one point, so points arrive in wire order
                        // and repeated tags accumulate rather than overwrite.
                        builder.points.add(DrawingPoint.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.setColor(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.setLineWidth(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read with the raw adapter for its wire type and
                        // stored on the builder to be written back later.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            // Closes the scope opened by beginMessage using its token; skipping it would leave the
            // reader positioned wrongly for an enclosing message.
            reader.endMessage(token);
            return builder.buildLine();
        }

        @Override
        public DrawingLine redact(DrawingLine value) {
            Builder builder = value.newBuilder();
            // Each point is replaced by its own redacted form through DrawingPoint.ADAPTER, while
            // color and line width are kept unchanged.
            Internal.redactElements(builder.points, DrawingPoint.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
