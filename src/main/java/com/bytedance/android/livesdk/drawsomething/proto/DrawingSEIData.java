/*
 * Models one snapshot of a drawing game as a Wire protobuf message. It holds an operation state
 * and time, a repeated list of DrawingLine entries, an optional DrawingExtra, a duration, the
 * canvas width and height, and any preserved unknown fields. Messages are immutable and are made
 * through DrawingSEIDataBuilder, either by hand with its setters or by the adapter's decode, which
 * reads tags one at a time into a builder and then calls buildData. The adapter's encode and
 * encodedSize walk the same seven tags in the same order and must stay in step. Both hand lines
 * and extra to the DrawingLine and DrawingExtra adapters.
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

/**
 * 你画我猜draw something
 */
public final class DrawingSEIData extends Message<DrawingSEIData, DrawingSEIData.DrawingSEIDataBuilder> {

    /**
     * 操作类型
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 1
    )
    public final Integer state;

    /**
     * 操作时间
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 2
    )
    public final Integer time;

    /**
     * 画线数组
     */
    @WireField(
            adapter = "webcast.sei.DrawingLine#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 3
    )
    public final List<DrawingLine> lines;

    /**
     * extra	附加数据，类型为 DrawingExtra
     */
    @WireField(
            adapter = "webcast.sei.DrawingExtra#ADAPTER",
            tag = 4
    )
    public final DrawingExtra extra;

    /**
     * 总时长
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 5
    )
    public final Integer duration;

    /**
     * 画布宽度
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 6
    )
    public final Integer canvasWidth;

    /**
     * 画布高度
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 7
    )
    public final Integer canvasHeight;
    private static final long serialVersionUID = 0L;
    /**
     * Shared adapter passed to every instance's super constructor and used for encode, decode and
     * redact.
     */
    public static final ProtoAdapter<DrawingSEIData> ADAPTER = new DrawingSEIData.DrawingSEIDataAdapter();

    /**
     * An absent scalar field stays null in the message rather than taking these zero values.
     */
    public static final Integer DEFAULT_STATE = 0;
    public static final Integer DEFAULT_TIME = 0;
    public static final Integer DEFAULT_DURATION = 0;
    public static final Integer DEFAULT_CANVASWIDTH = 0;
    public static final Integer DEFAULT_CANVASHEIGHT = 0;

    /**
     * Convenience form that attaches no unknown fields.
     */
    public DrawingSEIData(Integer state, Integer time, List<DrawingLine> lines, DrawingExtra extra, Integer duration, Integer canvasWidth, Integer canvasHeight) {
        this(state, time, lines, extra, duration, canvasWidth, canvasHeight, ByteString.EMPTY);
    }

    public DrawingSEIData(Integer state, Integer time, List<DrawingLine> lines, DrawingExtra extra, Integer duration, Integer canvasWidth, Integer canvasHeight, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.state = state;
        this.time = time;
        // Kept as an immutable copy, so later changes to the caller's list or to a builder's list
        // do not reach this message.
        this.lines = Internal.immutableCopyOf("lines", lines);
        this.extra = extra;
        this.duration = duration;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public DrawingSEIData.DrawingSEIDataBuilder newBuilder() {
        DrawingSEIData.DrawingSEIDataBuilder builder = new DrawingSEIData.DrawingSEIDataBuilder();
        builder.state = this.state;
        builder.time = this.time;
        // The builder gets its own mutable copy, so adding lines to it leaves this message
        // unchanged.
        builder.lines = Internal.copyOf("lines", this.lines);
        builder.extra = this.extra;
        builder.duration = this.duration;
        builder.canvasWidth = this.canvasWidth;
        builder.canvasHeight = this.canvasHeight;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof DrawingSEIData)) {
            return false;
        } else {
            DrawingSEIData o = (DrawingSEIData)other;
            // Compares the unknown bytes and every field. lines is compared as a list, so element
            // order and each element's equals matter. Internal.equals treats two nulls as equal.
            return !this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.state, o.state) || !Internal.equals(this.time, o.time) || !this.lines.equals(o.lines) || !Internal.equals(this.extra, o.extra) || !Internal.equals(this.duration, o.duration) || !Internal.equals(this.canvasWidth, o.canvasWidth) || !Internal.equals(this.canvasHeight, o.canvasHeight) ? false : true;
        }
    }

    public int hashCode() {
        // Cached in the base class field, with 0 meaning not yet computed. lines adds its list
        // hash with no null check, unlike the other fields. Each step multiplies by 37 and wraps
        // on int overflow.
        int result = super.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.state != null ? this.state.hashCode() : 0);
            result = result * 37 + (this.time != null ? this.time.hashCode() : 0);
            result = result * 37 + this.lines.hashCode();
            result = result * 37 + (this.extra != null ? this.extra.hashCode() : 0);
            result = result * 37 + (this.duration != null ? this.duration.hashCode() : 0);
            result = result * 37 + (this.canvasWidth != null ? this.canvasWidth.hashCode() : 0);
            result = result * 37 + (this.canvasHeight != null ? this.canvasHeight.hashCode() : 0);
            super.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.state != null) {
            builder.append(", state=").append(this.state);
        }

        if (this.time != null) {
            builder.append(", time=").append(this.time);
        }

        // An empty lines list is left out, just as null scalars are, so a message with nothing set
        // prints as "DrawingSEIData{}".
        if (!this.lines.isEmpty()) {
            builder.append(", lines=").append(this.lines);
        }

        if (this.extra != null) {
            builder.append(", extra=").append(this.extra);
        }

        if (this.duration != null) {
            builder.append(", duration=").append(this.duration);
        }

        if (this.canvasWidth != null) {
            builder.append(", canvasWidth=").append(this.canvasWidth);
        }

        if (this.canvasHeight != null) {
            builder.append(", canvasHeight=").append(this.canvasHeight);
        }

        // Each part opens with ", ", which the replace swaps for the class prefix. For example, ",
        // state=1, time=20" becomes "DrawingSEIData{state=1, time=20}".
        return builder.replace(0, 2, "DrawingSEIData{").append('}').toString();
    }

    private static final class DrawingSEIDataAdapter extends ProtoAdapter<DrawingSEIData> {
        DrawingSEIDataAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DrawingSEIData.class);
        }

        public int encodedSize(DrawingSEIData value) {
            // Sum of what encode writes, field by field. The repeated adapter sizes each line
            // under its own tag 3 entry and gives 0 for an empty list, and an extra adds its tag,
            // length prefix and nested size. For state=1 and time=20 alone the total is 2 + 2 = 4
            // bytes plus any unknown bytes.
            return (value.state != null ? INT32.encodedSizeWithTag(1, value.state) : 0) + (value.time != null ? INT32.encodedSizeWithTag(2, value.time) : 0) + DrawingLine.ADAPTER.asRepeated().encodedSizeWithTag(3, value.lines) + (value.extra != null ? DrawingExtra.ADAPTER.encodedSizeWithTag(4, value.extra) : 0) + (value.duration != null ? INT32.encodedSizeWithTag(5, value.duration) : 0) + (value.canvasWidth != null ? INT32.encodedSizeWithTag(6, value.canvasWidth) : 0) + (value.canvasHeight != null ? INT32.encodedSizeWithTag(7, value.canvasHeight) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, DrawingSEIData value) throws IOException {
            if (value.state != null) {
                INT32.encodeWithTag(writer, 1, value.state);
            }

            if (value.time != null) {
                INT32.encodeWithTag(writer, 2, value.time);
            }

            // Written without a null check: each element becomes its own tag 3 entry, and an empty
            // list writes nothing.
            DrawingLine.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.lines);
            if (value.extra != null) {
                DrawingExtra.ADAPTER.encodeWithTag(writer, 4, value.extra);
            }

            if (value.duration != null) {
                INT32.encodeWithTag(writer, 5, value.duration);
            }

            if (value.canvasWidth != null) {
                INT32.encodeWithTag(writer, 6, value.canvasWidth);
            }

            if (value.canvasHeight != null) {
                INT32.encodeWithTag(writer, 7, value.canvasHeight);
            }

            // Unknown bytes come after all known fields.
            writer.writeBytes(value.unknownFields());
        }

        public DrawingSEIData decode(ProtoReader reader) throws IOException {
            DrawingSEIData.DrawingSEIDataBuilder builder = new DrawingSEIData.DrawingSEIDataBuilder();
            long token = reader.beginMessage();

            while(true) {
                // -1 marks the end of this message's bytes. The loop exits only there, after
                // endMessage checks the token from beginMessage.
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.buildData();
                }

                switch(tag) {
                    case 1:
                        builder.setState((Integer)INT32.decode(reader));
                        break;
                    case 2:
                        builder.setTime((Integer)INT32.decode(reader));
                        break;
                    case 3:
                        // Each tag 3 entry is appended, so lines keep their wire order and
                        // repeated entries add up instead of replacing one another. The builder's
                        // list already exists from its constructor.
                        builder.lines.add(DrawingLine.ADAPTER.decode(reader));
                        break;
                    case 4:
                        // A later tag 4 replaces an earlier extra rather than merging with it,
                        // just as later scalar tags overwrite earlier ones.
                        builder.setExtra((DrawingExtra)DrawingExtra.ADAPTER.decode(reader));
                        break;
                    case 5:
                        builder.setDuration((Integer)INT32.decode(reader));
                        break;
                    case 6:
                        builder.setCanvasWidth((Integer)INT32.decode(reader));
                        break;
                    case 7:
                        builder.setCanvasHeight((Integer)INT32.decode(reader));
                        break;
                    default:
                        // Unknown tags are decoded by wire type and kept, so encode writes them
                        // back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        public DrawingSEIData redact(DrawingSEIData value) {
            DrawingSEIData.DrawingSEIDataBuilder builder = value.newBuilder();
            // Redacts each line in place in the builder's copied list, then the extra if present.
            // The scalar fields have no redaction and pass through unchanged.
            Internal.redactElements(builder.lines, DrawingLine.ADAPTER);
            if (builder.extra != null) {
                builder.extra = (DrawingExtra)DrawingExtra.ADAPTER.redact(builder.extra);
            }

            // Unknown bytes are dropped, since their contents cannot be redacted field by field.
            builder.clearUnknownFields();
            return builder.buildData();
        }
    }

    public static final class DrawingSEIDataBuilder extends Builder<DrawingSEIData, DrawingSEIData.DrawingSEIDataBuilder> {

        public Integer state;

        public Integer time;

        /**
         * Mutable list that decode appends to; buildData turns it into the message's immutable
         * copy.
         */
        public List<DrawingLine> lines;

        public DrawingExtra extra;

        public Integer duration;

        public Integer canvasWidth;

        public Integer canvasHeight;

        public DrawingSEIDataBuilder() {
            // Starting with an empty list lets decode and callers add lines without creating a
            // list first.
            this.lines = Internal.newMutableList();
        }

        public DrawingSEIData.DrawingSEIDataBuilder setState(Integer state) {
            this.state = state;
            return this;
        }

        public DrawingSEIData.DrawingSEIDataBuilder setTime(Integer time) {
            this.time = time;
            return this;
        }

        public DrawingSEIData.DrawingSEIDataBuilder setExtra(DrawingExtra extra) {
            this.extra = extra;
            return this;
        }

        public DrawingSEIData.DrawingSEIDataBuilder setDuration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public DrawingSEIData.DrawingSEIDataBuilder setCanvasWidth(Integer canvasWidth) {
            this.canvasWidth = canvasWidth;
            return this;
        }

        public DrawingSEIData.DrawingSEIDataBuilder setCanvasHeight(Integer canvasHeight) {
            this.canvasHeight = canvasHeight;
            return this;
        }

        /**
         * Each call makes a new message holding its own copy of the lines, so the builder can be
         * changed and reused afterwards.
         */
        public DrawingSEIData buildData() {
            return new DrawingSEIData(this.state, this.time, this.lines, this.extra, this.duration, this.canvasWidth, this.canvasHeight, super.buildUnknownFields());
        }

        /**
         * Delegates to buildData, so build and buildData give the same result.
         */
        public DrawingSEIData build() {
            return this.buildData();
        }

    }
}
