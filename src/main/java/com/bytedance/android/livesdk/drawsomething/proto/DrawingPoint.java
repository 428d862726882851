/*
 * Represents one two-dimensional integer point as a Wire protobuf message with optional x (tag 1)
 * and y (tag 2), and carries any unrecognised fields along as raw bytes. Instances are immutable.
 * To change one, call newBuilder, which copies the values into a DrawingPointBuilder, then call
 * build or buildPoint to make a new message. The nested adapter does the wire work: decode fills a
 * builder tag by tag, and encode writes the present fields and then the kept unknown bytes.
 * encodedSize must add up exactly what encode writes.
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

public final class DrawingPoint extends Message<DrawingPoint, DrawingPoint.DrawingPointBuilder> {
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 1
    )
    public final Integer x;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 2
    )
    public final Integer y;
    private static final long serialVersionUID = 0L;
    /**
     * Shared adapter handed to every message through the super constructor, so serialization of
     * any point runs through DrawingPointAdapter.
     */
    public static final ProtoAdapter<DrawingPoint> ADAPTER = new DrawingPoint.DrawingPointAdapter();
    /**
     * A missing coordinate stays null in the message rather than taking this zero value.
     */
    public static final Integer DEFAULT_X = 0;
    public static final Integer DEFAULT_Y = 0;

    public DrawingPoint(Integer x, Integer y) {
        this(x, y, ByteString.EMPTY);
    }

    /**
     * unknownFields holds bytes for tags this class does not know, so a point decoded with extra
     * fields re-encodes without losing them.
     */
    public DrawingPoint(Integer x, Integer y, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.x = x;
        this.y = y;
    }

    public DrawingPoint.DrawingPointBuilder newBuilder() {
        DrawingPoint.DrawingPointBuilder builder = new DrawingPoint.DrawingPointBuilder();
        builder.pointX = this.x;
        builder.pointY = this.y;
        // Carries the unknown bytes over so a rebuilt point keeps them.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof DrawingPoint)) {
            return false;
        } else {
            DrawingPoint o = (DrawingPoint)other;
            // Equal only when the unknown bytes and both coordinates match; Internal.equals treats
            // two nulls as equal.
            return !this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.x, o.x) || !Internal.equals(this.y, o.y) ? false : true;
        }
    }

    public int hashCode() {
        // The hash is cached in the base class field, and 0 means not yet computed, so a hash that
        // really comes out as 0 is recomputed on each call. The multiply-by-37 steps wrap on int
        // overflow.
        int result = super.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.x != null ? this.x.hashCode() : 0);
            result = result * 37 + (this.y != null ? this.y.hashCode() : 0);
            super.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.x != null) {
            builder.append(", x=").append(this.x);
        }

        if (this.y != null) {
            builder.append(", y=").append(this.y);
        }

        // Each part starts with a two-character separator, so replacing the first two characters
        // turns ", x=3, y=4" into "DrawingPoint{x=3, y=4}". With both fields null the builder is
        // empty and the result is "DrawingPoint{}".
        return builder.replace(0, 2, "DrawingPoint{").append('}').toString();
    }

    private static final class DrawingPointAdapter extends ProtoAdapter<DrawingPoint> {
        DrawingPointAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DrawingPoint.class);
        }

        public int encodedSize(DrawingPoint value) {
            // Must match what encode writes. For x=3 and y=4, each field is one tag byte plus one
            // varint byte, giving 4 bytes plus the unknown bytes. A negative int32 takes ten
            // varint bytes.
            return (value.x != null ? INT32.encodedSizeWithTag(1, value.x) : 0) + (value.y != null ? INT32.encodedSizeWithTag(2, value.y) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, DrawingPoint value) throws IOException {
            if (value.x != null) {
                INT32.encodeWithTag(writer, 1, value.x);
            }

            if (value.y != null) {
                INT32.encodeWithTag(writer, 2, value.y);
            }

            writer.writeBytes(value.unknownFields());
        }

        public DrawingPoint decode(ProtoReader reader) throws IOException {
            DrawingPoint.DrawingPointBuilder builder = new DrawingPoint.DrawingPointBuilder();
            long token = reader.beginMessage();

            while(true) {
                // nextTag returns -1 once this message's bytes are used up; only then does the
                // loop end, after endMessage checks the token from beginMessage.
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.buildPoint();
                }

                switch(tag) {
                    case 1:
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        builder.setPointX((Integer)INT32.decode(reader));
                        break;
                    case 2:
                        builder.setPointY((Integer)INT32.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read with the adapter for their wire type and
                        // stored rather than skipped, so encode writes them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        public DrawingPoint redact(DrawingPoint value) {
            // No field here has a redaction, so both coordinates are kept and only the unknown
            // bytes are dropped.
            DrawingPoint.DrawingPointBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.buildPoint();
        }
    }

    public static final class DrawingPointBuilder extends Builder<DrawingPoint, DrawingPoint.DrawingPointBuilder> {
        /**
         * Builder fields are named pointX and pointY, unlike the message's x and y; newBuilder and
         * buildPoint map between them.
         */
        public Integer pointX;

        public Integer pointY;

        public DrawingPoint.DrawingPointBuilder setPointX(Integer x) {
            this.pointX = x;
            return this;
        }

        public DrawingPoint.DrawingPointBuilder setPointY(Integer y) {
            this.pointY = y;
            return this;
        }

        public DrawingPoint buildPoint() {
            return new DrawingPoint(this.pointX, this.pointY, super.buildUnknownFields());
        }

        public DrawingPoint build() {
            return this.buildPoint();
        }

        public DrawingPointBuilder() {
        }
    }
}
