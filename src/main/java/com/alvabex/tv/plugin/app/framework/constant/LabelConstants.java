/*
 * Defines protobuf-nano message classes and converts each one between public Java fields and
 * protobuf wire bytes; AlbumPb and DetailResponse are the largest roots and embed CardInfo, Track,
 * Segment, UserInfo and smaller messages. Writing takes two passes driven by MessageNano.
 * computeSerializedSize visits the same fields as writeTo, and its cached result supplies each
 * nested message's length prefix. Reading enters through mergeFrom, which hands off to a per-class
 * mergeFields loop that sets scalars, merges into existing sub-messages and appends to repeated
 * arrays until the input ends. Default values are not written, and reset() restores them. The
 * JsonMessage subclasses and AlbumPb's trailing fields are filled from JSON instead.
 */
package com.alvabex.tv.plugin.app.framework.constant;

import com.google.gson.annotations.SerializedName;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf nano message definitions.
 */
public interface LabelConstants {



    /**
     * Carries one string as field 1. When text is empty nothing is written, so a default
     * TextMessage encodes to zero bytes, and a reader that finds no field 1 ends up with the same
     * empty string. DetailResponse embeds it as field 56.
     */
    final class TextMessage extends MessageNano {



        /**
         * Holds an empty string after construction or reset(). The encoders call equals on it with
         * no null check, so assigning null here makes writeTo and computeSerializedSize throw
         * NullPointerException.
         */
        public String text;

        public TextMessage() {
            // The constructor relies on reset() for every default, so the starting values live in
            // one place and a fresh instance is identical to a reset one.
            reset();
        }

        public TextMessage reset() {
            text = "";
            // Setting cachedSize to -1 marks the stored serialized size as unknown. MessageNano
            // then recomputes it on the next size query instead of reusing a length measured
            // before the fields were cleared.
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty string is the default and is omitted. equals compares content, so a
            // distinct empty String object is skipped as well.
            if (!this.text.equals("")) {
                output.writeString(1, this.text);
            }
            // The MessageNano base writeTo adds nothing, so the bytes produced are exactly the
            // fields written above.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The total must equal what writeTo emits, because an enclosing message writes it as
            // this message's length prefix; any mismatch shifts every later byte. For text "abc":
            // 1 tag byte + 1 length byte + 3 data bytes = 5.
            int size = super.computeSerializedSize();
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.text);
            }
            return size;
        }

        public TextMessage mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                // readTag returns 0 at the end of the buffer, or at the limit an enclosing
                // readMessage pushed. That is how a nested message finds where it stops.
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 shifted left three bits with wire type 2
                    // (length-delimited): (1 << 3) | 2 = 10. A second occurrence overwrites the
                    // first value.
                    case 10:
                        this.text = input.readString();
                        break;
                    default:
                        // parseUnknownField skips the field's bytes and returns true. It returns
                        // false only for an end-group tag, which ends this message. Skipped fields
                        // are not stored, so a later writeTo cannot reproduce them.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // The override has to return MessageNano. Routing through mergeFields gives direct
            // callers the concrete type for chaining, while readMessage and the library use this
            // entry point.
            return mergeFields(input);
        }
    }

    /**
     * Nine optional strings using field numbers 1–5 and 8–11; numbers 6 and 7 are not defined
     * here, so such fields reach the default branch of mergeFields and are dropped. DetailResponse
     * embeds this message as field 41.
     */
    final class ExtraInfo extends MessageNano {



        public String name;
        public String subtitle;
        public String cover;
        public String desc;
        public String url;
        public String label;
        public String tag;
        public String icon;
        public String extra;

        public ExtraInfo() {
            reset();
        }

        /**
         * Each string goes back to "" rather than null, because writeTo and computeSerializedSize
         * call equals on every one of them without checking for null.
         */
        public ExtraInfo reset() {
            name = "";
            subtitle = "";
            cover = "";
            desc = "";
            url = "";
            label = "";
            tag = "";
            icon = "";
            extra = "";
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.subtitle.equals("")) {
                output.writeString(2, this.subtitle);
            }
            if (!this.cover.equals("")) {
                output.writeString(3, this.cover);
            }
            if (!this.desc.equals("")) {
                output.writeString(4, this.desc);
            }
            if (!this.url.equals("")) {
                output.writeString(5, this.url);
            }
            if (!this.label.equals("")) {
                // label jumps to field 8, so its tag is (8 << 3) | 2 = 66, which still fits in one
                // varint byte like the fields before it.
                output.writeString(8, this.label);
            }
            if (!this.tag.equals("")) {
                output.writeString(9, this.tag);
            }
            if (!this.icon.equals("")) {
                output.writeString(10, this.icon);
            }
            if (!this.extra.equals("")) {
                // extra is field 11: tag (11 << 3) | 2 = 90, the value matched in mergeFields.
                output.writeString(11, this.extra);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each condition mirrors the one in writeTo. If a field were counted here but skipped
            // there, or the reverse, the length prefix written by the parent would not match the
            // bytes that follow it.
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (!this.subtitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.subtitle);
            }
            if (!this.cover.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.cover);
            }
            if (!this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.desc);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.url);
            }
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.label);
            }
            if (!this.tag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.tag);
            }
            if (!this.icon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.icon);
            }
            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.extra);
            }
            return size;
        }

        public ExtraInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                // Tags map back to fields as number × 8 + 2: 18 is field 2 (subtitle), 26 field 3,
                // 34 field 4, 42 field 5, then 66, 74, 82 and 90 for fields 8 through 11.
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 18:
                        this.subtitle = input.readString();
                        break;
                    case 26:
                        this.cover = input.readString();
                        break;
                    case 34:
                        this.desc = input.readString();
                        break;
                    case 42:
                        this.url = input.readString();
                        break;
                    case 66:
                        this.label = input.readString();
                        break;
                    case 74:
                        this.tag = input.readString();
                        break;
                    case 82:
                        this.icon = input.readString();
                        break;
                    case 90:
                        this.extra = input.readString();
                        break;
                    default:
                        // Field numbers outside this set, including 6 and 7, are skipped here and
                        // not kept.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }

    /**
     * A timed entry with start, end and duration values, an optional ImageInfo2, a list of
     * SegmentItem children and a caption. DetailResponse holds an array of these as field 39. type
     * and mode are int fields limited on read to small fixed sets of values.
     */
    final class Segment extends MessageNano {


        /**
         * Holds the shared zero-length array once it exists. volatile makes the write done inside
         * the synchronized block visible to threads that read the field on the unsynchronized fast
         * path.
         */
        private static volatile Segment[] _emptyArray;

        /**
         * Double-checked lazy creation. The outer null test avoids locking once the array exists,
         * and the inner test stops two threads that both saw null from creating two arrays. A
         * zero-length array holds nothing to change, so one instance serves every reset() and
         * parse.
         */
        public static Segment[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                // Locks on the library-wide InternalNano.LAZY_INIT_LOCK, the same object every
                // emptyArray method in this interface uses, so creation of these arrays is
                // serialized across all the message classes.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Segment[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * startTime, duration and endTime are independent int64 fields. Nothing in this class
         * checks that endTime follows startTime or that duration equals their difference.
         */
        public long startTime;
        public int type;
        public int mode;
        public long duration;
        public long endTime;
        public String url;
        public ImageInfo2 info;
        /**
         * reset() sets this to the shared empty array. Parsing replaces the reference with a
         * larger new array each time a run of field-8 records arrives, and leaves the previous
         * array object as it was.
         */
        public SegmentItem[] items;
        public String caption;

        public Segment() {
            reset();
        }

        public Segment reset() {
            startTime = 0L;
            type = 0;
            mode = 0;
            duration = 0L;
            endTime = 0L;
            url = "";
            // info starts as null, which both encoders treat as absent. mergeFields creates it
            // when field 7 first arrives.
            info = null;
            items = SegmentItem.emptyArray();
            caption = "";
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An int64 is skipped only when it is exactly zero. Negative values are written as
            // ten-byte varints, because writeInt64 does not zigzag-encode.
            if (this.startTime != 0L) {
                output.writeInt64(1, this.startTime);
            }
            if (this.type != 0) {
                // writeInt32 sign-extends negatives, so a negative type would take ten bytes.
                // mergeFields would then discard it, since only 0–4 are accepted on read.
                output.writeInt32(2, this.type);
            }
            if (this.mode != 0) {
                output.writeInt32(3, this.mode);
            }
            if (this.duration != 0L) {
                output.writeInt64(4, this.duration);
            }
            if (this.endTime != 0L) {
                output.writeInt64(5, this.endTime);
            }
            if (!this.url.equals("")) {
                output.writeString(6, this.url);
            }
            // writeMessage writes tag 58, then the nested length taken from ImageInfo2's cached
            // size (computed if none is cached), then its bytes. Changing info's fields after its
            // size was cached and before this write would leave that prefix out of step.
            if (this.info != null) {
                output.writeMessage(7, this.info);
            }
            // Each non-null element becomes its own field-8 record, so three items give three
            // tag-66 entries back to back. Null slots are skipped, and computeSerializedSize skips
            // the same slots so the lengths agree.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SegmentItem element = this.items[i];
                    if (element != null) {
                        output.writeMessage(8, element);
                    }
                }
            }
            if (!this.caption.equals("")) {
                // caption is field 12: tag (12 << 3) | 2 = 98.
                output.writeString(12, this.caption);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Sizes come from static helpers that include the tag bytes. For example,
            // computeInt64Size(1, 1000) is 1 tag byte plus 2 varint bytes = 3.
            if (this.startTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.startTime);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
            }
            if (this.mode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.mode);
            }
            if (this.duration != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.duration);
            }
            if (this.endTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.endTime);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.url);
            }
            if (this.info != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.info);
            }
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SegmentItem element = this.items[i];
                    if (element != null) {
                        // computeMessageSize adds the tag, the length prefix and the element's own
                        // serialized size. In doing so it caches that size on the element for the
                        // write that follows.
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            if (!this.caption.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.caption);
            }
            return size;
        }

        public Segment mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0 (varint): (1 << 3) | 0.
                    case 8:
                        this.startTime = input.readInt64();
                        break;
                    case 16:
                        // The varint is read before it is checked, so its bytes are consumed
                        // whatever the value; only 0–4 are stored. A wire value of 7 leaves type
                        // at whatever it held before, which is 0 after reset().
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 24:
                        // mode follows the same rule with the narrower range 0–3; a 4 is consumed
                        // and ignored.
                        int modeValue = input.readInt32();
                        switch(modeValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.mode = modeValue;
                                break;
                            default:
                        }
                        break;
                    case 32:
                        this.duration = input.readInt64();
                        break;
                    case 40:
                        this.endTime = input.readInt64();
                        break;
                    case 50:
                        this.url = input.readString();
                        break;
                    case 58:
                        // A repeated field-7 record merges into the existing ImageInfo2 instead of
                        // replacing it. Strings set by an earlier record survive unless the later
                        // record sets them too.
                        if (this.info == null) {
                            this.info = new ImageInfo2();
                        }
                        input.readMessage(this.info);
                        break;
                    case 66:
                        // getRepeatedFieldArrayLength skips this record and every record right
                        // after it with the same tag, counts them (at least 1), then rewinds to
                        // the start of this record's payload.
                        int itemsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int itemsIndex = this.items == null ? 0 : this.items.length;
                        // Worked case: items already holds 2 entries and 3 consecutive tag-66
                        // records follow. newItems gets length 5, slots 0–1 are copied, and slots
                        // 2–4 are filled below.
                        SegmentItem[] newItems = new SegmentItem[itemsIndex + itemsCount];
                        // Copying the existing entries first means records arriving in separate
                        // runs, or across several mergeFrom calls, pile up in arrival order
                        // instead of replacing one another.
                        if (itemsIndex != 0) {
                            System.arraycopy(this.items, 0, newItems, 0, itemsIndex);
                        }
                        // Every element but the last is followed by readTag, which consumes the
                        // next record's tag, already known to be 66 from the count. With 5 slots
                        // and 2 copied, this loop fills slots 2 and 3.
                        for (; itemsIndex < newItems.length - 1; itemsIndex++) {
                            newItems[itemsIndex] = new SegmentItem();
                            input.readMessage(newItems[itemsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newItems[itemsIndex] = new SegmentItem();
                        // Leaving the tag after the run unread lets the outer loop's readTag pick
                        // up whichever field comes next.
                        input.readMessage(newItems[itemsIndex]);
                        // The new array is assigned only after every element has been read, so an
                        // exception partway through leaves items pointing at the old array.
                        this.items = newItems;
                        break;
                    case 98:
                        this.caption = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }

    /**
     * Child element of Segment (field 8): an optional ImageInfo2, a boolean and a text string.
     */
    final class SegmentItem extends MessageNano {


        private static volatile SegmentItem[] _emptyArray;

        public static SegmentItem[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SegmentItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ImageInfo2 info;
        public boolean enabled;
        public String text;

        public SegmentItem() {
            reset();
        }

        public SegmentItem reset() {
            info = null;
            enabled = false;
            text = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // info is field 1 here, tag 10. Each message has its own numbering, so this has
            // nothing to do with ImageInfo2's own field 1.
            if (this.info != null) {
                output.writeMessage(1, this.info);
            }
            // false is the default and is not written. A true value costs 2 bytes: tag 16 and
            // varint 1.
            if (this.enabled) {
                output.writeBool(2, this.enabled);
            }
            if (!this.text.equals("")) {
                output.writeString(3, this.text);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.info != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.info);
            }
            if (this.enabled) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.text);
            }
            return size;
        }

        public SegmentItem mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.info == null) {
                            this.info = new ImageInfo2();
                        }
                        input.readMessage(this.info);
                        break;
                    case 16:
                        // readBool treats any nonzero varint as true.
                        this.enabled = input.readBool();
                        break;
                    case 26:
                        this.text = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Three strings: url as field 1, altUrl as field 2 and uri as field 10. Segment and
     * SegmentItem each hold one as an optional sub-message.
     */
    final class ImageInfo2 extends MessageNano {


        public String url;
        public String altUrl;
        public String uri;

        public ImageInfo2() {
            reset();
        }

        public ImageInfo2 reset() {
            url = "";
            altUrl = "";
            uri = "";
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.url.equals("")) {
                output.writeString(1, this.url);
            }
            if (!this.altUrl.equals("")) {
                output.writeString(2, this.altUrl);
            }
            if (!this.uri.equals("")) {
                // uri skips to field 10, tag (10 << 3) | 2 = 82.
                output.writeString(10, this.uri);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
            }
            if (!this.altUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.altUrl);
            }
            if (!this.uri.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.uri);
            }
            return size;
        }

        public ImageInfo2 mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.url = input.readString();
                        break;
                    case 18:
                        this.altUrl = input.readString();
                        break;
                    // Tag 82 maps back to uri. Fields 3 through 9 are not defined here and fall to
                    // the default branch.
                    case 82:
                        this.uri = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }

    /**
     * A named record with a type code and three int64 values. DetailResponse repeats it as field
     * 50.
     */
    final class StatsInfo extends MessageNano {


        private static volatile StatsInfo[] _emptyArray;

        public static StatsInfo[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StatsInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String name;
        public int type;
        public long count;
        public long total;
        public long lastValue;

        public StatsInfo() {
            reset();
        }

        public StatsInfo reset() {
            name = "";
            type = 0;
            count = 0L;
            total = 0L;
            lastValue = 0L;
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.type != 0) {
                output.writeInt32(2, this.type);
            }
            if (this.count != 0L) {
                output.writeInt64(3, this.count);
            }
            if (this.total != 0L) {
                output.writeInt64(4, this.total);
            }
            if (this.lastValue != 0L) {
                output.writeInt64(5, this.lastValue);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (this.type != 0) {
                // A negative type would add 11 bytes here (1 tag byte + 10 varint bytes), matching
                // what writeTo emits. Only 0–2 survive a round trip, because mergeFields drops
                // other values.
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
            }
            if (this.count != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.count);
            }
            if (this.total != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.total);
            }
            if (this.lastValue != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.lastValue);
            }
            return size;
        }

        public StatsInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 16:
                        // type accepts only 0, 1 and 2. The varint is read either way, so an
                        // out-of-range value is skipped without disturbing the stream.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 24:
                        // Tags 24, 32 and 40 are fields 3, 4 and 5 as varints. They are stored
                        // without any range check.
                        this.count = input.readInt64();
                        break;
                    case 32:
                        this.total = input.readInt64();
                        break;
                    case 40:
                        this.lastValue = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Paging wrapper: an optional Track as meta, plus page and pageSize integers. AlbumPb carries
     * it as field 1000.
     */
    final class Config extends MessageNano {

        public Track meta;
        public int page;
        public int pageSize;

        public Config() {
            reset();
        }

        public Config reset() {
            meta = null;
            page = 0;
            pageSize = 0;
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.meta != null) {
                // meta is written only when non-null. A present but default Track still writes tag
                // 10 and a zero length, which a reader turns back into a present Track with
                // default fields.
                output.writeMessage(1, this.meta);
            }
            if (this.page != 0) {
                output.writeInt32(2, this.page);
            }
            if (this.pageSize != 0) {
                output.writeInt32(3, this.pageSize);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.meta != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.meta);
            }
            if (this.page != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.page);
            }
            if (this.pageSize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.pageSize);
            }
            return size;
        }

        public Config mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.meta == null) {
                            this.meta = new Track();
                        }
                        input.readMessage(this.meta);
                        break;
                    case 16:
                        // page and pageSize are stored as read, zero or negative included, with no
                        // bounds check.
                        this.page = input.readInt32();
                        break;
                    case 24:
                        this.pageSize = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * A kind code (0–2 on read) and an int64 value. AlbumPb embeds it as field 80 and
     * DetailResponse as field 60.
     */
    final class TimeRange extends MessageNano {


        public int kind;
        public long value;

        public TimeRange() {
            reset();
        }

        public TimeRange reset() {
            kind = 0;
            value = 0L;
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.kind != 0) {
                output.writeInt32(1, this.kind);
            }
            if (this.value != 0L) {
                output.writeInt64(2, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.kind != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
            }
            if (this.value != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.value);
            }
            return size;
        }

        public TimeRange mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        // This local named value shadows the long field of the same name for the
                        // rest of the switch. The field itself is assigned only through this.value
                        // under tag 16.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                                // A kind outside 0–2 is consumed and discarded, and the previous
                                // kind is kept.
                                this.kind = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16:
                        this.value = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * The largest message here, with 53 wire fields numbered from 1 to 1000. It holds repeated
     * Track, CardInfo, Flag, ItemInfo, TagItem and NameItem lists, two repeated string lists, and
     * a repeated int32 list read in both packed and unpacked form. It also has single sub-messages
     * such as Playback, LabelInfo, TimeRange and Config, plus plain fields filled only from JSON.
     */
    final class AlbumPb extends MessageNano {


        public long seqId;
        public String title;
        public int kind;
        public int status;
        public long updateTime;
        public int level;
        public int rank;
        public long expireTime;
        public String cover;
        public Track[] tracks;
        /**
         * To survive parsing, each element must be one of 0–7 or 13–17. writeTo emits any value,
         * but values outside that set are dropped when the bytes are read back.
         */
        public int[] orderIds;
        public long totalCount;
        public int mode;
        public long offset;
        public String summary;
        public String footer;
        public String[] tagNames;
        public String[] labels;
        /**
         * cards, banners, sideCards and extraCards all hold CardInfo but travel under separate
         * field numbers (22, 23, 24 and 41), so the lists stay apart on the wire.
         */
        public CardInfo[] cards;
        public CardInfo[] banners;
        public CardInfo[] sideCards;
        public String subtitle;
        public String desc;
        public int layout;
        public String link;
        public int priority;
        public long startTime;
        public long endTime;
        public String url;
        public String iconUrl;
        public int source;
        public Playback playback;
        public Flag[] flags;
        public CardInfo[] extraCards;
        /**
         * stats is field 42, typed by a message class from ProtoMessages. Like the other single
         * sub-messages, it is written only when non-null.
         */
        public com.alvabex.tv.plugin.app.framework.constant.ProtoMessages.VideoEvent stats;
        public long viewCount;
        public long likeCount;
        public String shareText;
        public String shareUrl;
        public Pair2 pair;
        public LabelInfo label;
        public String badge;
        public String badgeColor;
        public int tier;
        public long score;
        public ItemInfo[] items;
        public int pageIndex;
        public long createTime;
        public long updateTimeMs;
        public TagItem[] tagItems;
        public NameItem[] nameItems;
        public TimeRange timeRange;
        /**
         * config uses field number 1000, far above the rest. Its tag 8002 needs a two-byte varint.
         */
        public Config config;
        // Album fields that arrive in JSON only (ProtoParseUtils); they are not on the wire.
        public long albumId;
        public long attribute;
        public int totalEpisodes;
        public long playCount;
        public long duration;
        /**
         * Unlike the wire fields above, these take their starting values from initializers when
         * the object is built, not from reset().
         */
        public String bottomLabel = "";
        /**
         * Each AlbumPb gets its own zero-length ImagePb array here, while tagList and areaList
         * share WireFormatNano's empty string array.
         */
        public ImagePb[] coverList = new ImagePb[0];
        public long year;
        public String intro = "";
        public String[] tagList = WireFormatNano.EMPTY_STRING_ARRAY;
        public String[] areaList = WireFormatNano.EMPTY_STRING_ARRAY;
        public String logPb = "";
        public int groupSource;
        public String subTitle = "";
        public int releaseStatus;
        public long interactionStatus;
        public long interactionControl;

        public AlbumPb() {
            reset();
        }

        /**
         * reset() covers only the wire fields. The JSON-only fields declared after config keep
         * whatever values they already hold.
         */
        public AlbumPb reset() {
            seqId = 0L;
            title = "";
            kind = 0;
            status = 0;
            updateTime = 0L;
            level = 0;
            rank = 0;
            expireTime = 0L;
            cover = "";
            // Repeated fields go back to shared empty arrays (Track.emptyArray() for tracks,
            // WireFormatNano constants for int and string lists), so reset() allocates nothing for
            // them.
            tracks = Track.emptyArray();
            orderIds = WireFormatNano.EMPTY_INT_ARRAY;
            totalCount = 0L;
            mode = 0;
            offset = 0L;
            summary = "";
            footer = "";
            tagNames = WireFormatNano.EMPTY_STRING_ARRAY;
            labels = WireFormatNano.EMPTY_STRING_ARRAY;
            cards = CardInfo.emptyArray();
            banners = CardInfo.emptyArray();
            sideCards = CardInfo.emptyArray();
            subtitle = "";
            desc = "";
            layout = 0;
            link = "";
            priority = 0;
            startTime = 0L;
            endTime = 0L;
            url = "";
            iconUrl = "";
            source = 0;
            playback = null;
            flags = Flag.emptyArray();
            extraCards = CardInfo.emptyArray();
            stats = null;
            viewCount = 0L;
            likeCount = 0L;
            shareText = "";
            shareUrl = "";
            pair = null;
            label = null;
            badge = "";
            badgeColor = "";
            tier = 0;
            score = 0L;
            items = ItemInfo.emptyArray();
            pageIndex = 0;
            createTime = 0L;
            updateTimeMs = 0L;
            tagItems = TagItem.emptyArray();
            nameItems = NameItem.emptyArray();
            timeRange = null;
            config = null;
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 2 is not used by this message; title starts at field 3.
            if (this.seqId != 0L) {
                output.writeInt64(1, this.seqId);
            }
            if (!this.title.equals("")) {
                output.writeString(3, this.title);
            }
            if (this.kind != 0) {
                output.writeInt32(4, this.kind);
            }
            if (this.status != 0) {
                output.writeInt32(5, this.status);
            }
            if (this.updateTime != 0L) {
                output.writeInt64(6, this.updateTime);
            }
            if (this.level != 0) {
                output.writeInt32(7, this.level);
            }
            if (this.rank != 0) {
                output.writeInt32(8, this.rank);
            }
            if (this.expireTime != 0L) {
                output.writeInt64(9, this.expireTime);
            }
            if (!this.cover.equals("")) {
                output.writeString(10, this.cover);
            }
            if (this.tracks != null && this.tracks.length > 0) {
                for (int i = 0; i < this.tracks.length; i++) {
                    Track element = this.tracks[i];
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            // orderIds is written unpacked, one tag-96 varint per element, with no filtering.
            // mergeFields reads this form under tag 96 and the packed form under tag 98.
            if (this.orderIds != null && this.orderIds.length > 0) {
                for (int i = 0; i < this.orderIds.length; i++) {
                    output.writeInt32(12, this.orderIds[i]);
                }
            }
            if (this.totalCount != 0L) {
                output.writeInt64(13, this.totalCount);
            }
            if (this.mode != 0) {
                output.writeInt32(14, this.mode);
            }
            if (this.offset != 0L) {
                // offset is field 16, tag (16 << 3) = 128, which no longer fits in one varint
                // byte. Every later field in this message spends two bytes on its tag.
                output.writeInt64(16, this.offset);
            }
            if (!this.summary.equals("")) {
                output.writeString(17, this.summary);
            }
            if (!this.footer.equals("")) {
                output.writeString(19, this.footer);
            }
            if (this.tagNames != null && this.tagNames.length > 0) {
                for (int i = 0; i < this.tagNames.length; i++) {
                    String element = this.tagNames[i];
                    if (element != null) {
                        // Null elements are skipped, but empty strings are still written, unlike
                        // the empty singular strings above.
                        output.writeString(20, element);
                    }
                }
            }
            if (this.labels != null && this.labels.length > 0) {
                for (int i = 0; i < this.labels.length; i++) {
                    String element = this.labels[i];
                    if (element != null) {
                        output.writeString(21, element);
                    }
                }
            }
            // A CardInfo placed in two of these lists is written once under each list's field
            // number.
            if (this.cards != null && this.cards.length > 0) {
                for (int i = 0; i < this.cards.length; i++) {
                    CardInfo element = this.cards[i];
                    if (element != null) {
                        output.writeMessage(22, element);
                    }
                }
            }
            if (this.banners != null && this.banners.length > 0) {
                for (int i = 0; i < this.banners.length; i++) {
                    CardInfo element = this.banners[i];
                    if (element != null) {
                        output.writeMessage(23, element);
                    }
                }
            }
            if (this.sideCards != null && this.sideCards.length > 0) {
                for (int i = 0; i < this.sideCards.length; i++) {
                    CardInfo element = this.sideCards[i];
                    if (element != null) {
                        output.writeMessage(24, element);
                    }
                }
            }
            if (!this.subtitle.equals("")) {
                output.writeString(25, this.subtitle);
            }
            if (!this.desc.equals("")) {
                output.writeString(27, this.desc);
            }
            if (this.layout != 0) {
                output.writeInt32(28, this.layout);
            }
            if (!this.link.equals("")) {
                output.writeString(29, this.link);
            }
            if (this.priority != 0) {
                output.writeInt32(30, this.priority);
            }
            if (this.startTime != 0L) {
                output.writeInt64(31, this.startTime);
            }
            if (this.endTime != 0L) {
                output.writeInt64(32, this.endTime);
            }
            if (!this.url.equals("")) {
                output.writeString(33, this.url);
            }
            if (!this.iconUrl.equals("")) {
                output.writeString(34, this.iconUrl);
            }
            if (this.source != 0) {
                output.writeInt32(35, this.source);
            }
            if (this.playback != null) {
                // playback is field 36 (tag 290).
                output.writeMessage(36, this.playback);
            }
            if (this.flags != null && this.flags.length > 0) {
                for (int i = 0; i < this.flags.length; i++) {
                    Flag element = this.flags[i];
                    if (element != null) {
                        output.writeMessage(40, element);
                    }
                }
            }
            if (this.extraCards != null && this.extraCards.length > 0) {
                for (int i = 0; i < this.extraCards.length; i++) {
                    CardInfo element = this.extraCards[i];
                    if (element != null) {
                        output.writeMessage(41, element);
                    }
                }
            }
            if (this.stats != null) {
                output.writeMessage(42, this.stats);
            }
            if (this.viewCount != 0L) {
                output.writeInt64(43, this.viewCount);
            }
            if (this.likeCount != 0L) {
                output.writeInt64(44, this.likeCount);
            }
            if (!this.shareText.equals("")) {
                output.writeString(45, this.shareText);
            }
            if (!this.shareUrl.equals("")) {
                output.writeString(46, this.shareUrl);
            }
            if (this.pair != null) {
                output.writeMessage(47, this.pair);
            }
            if (this.label != null) {
                output.writeMessage(48, this.label);
            }
            if (!this.badge.equals("")) {
                output.writeString(49, this.badge);
            }
            if (!this.badgeColor.equals("")) {
                output.writeString(50, this.badgeColor);
            }
            if (this.tier != 0) {
                output.writeInt32(51, this.tier);
            }
            if (this.score != 0L) {
                output.writeInt64(52, this.score);
            }
            // items is field 55; each ItemInfo is written as its own length-prefixed record.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    ItemInfo element = this.items[i];
                    if (element != null) {
                        output.writeMessage(55, element);
                    }
                }
            }
            if (this.pageIndex != 0) {
                output.writeInt32(56, this.pageIndex);
            }
            if (this.createTime != 0L) {
                output.writeInt64(57, this.createTime);
            }
            if (this.updateTimeMs != 0L) {
                output.writeInt64(58, this.updateTimeMs);
            }
            if (this.tagItems != null && this.tagItems.length > 0) {
                for (int i = 0; i < this.tagItems.length; i++) {
                    TagItem element = this.tagItems[i];
                    if (element != null) {
                        output.writeMessage(71, element);
                    }
                }
            }
            if (this.nameItems != null && this.nameItems.length > 0) {
                for (int i = 0; i < this.nameItems.length; i++) {
                    NameItem element = this.nameItems[i];
                    if (element != null) {
                        output.writeMessage(72, element);
                    }
                }
            }
            if (this.timeRange != null) {
                output.writeMessage(80, this.timeRange);
            }
            if (this.config != null) {
                // config's nested length is written after the two-byte tag for field 1000.
                output.writeMessage(1000, this.config);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the same fields under the same conditions as writeTo. The helper functions
            // already charge two tag bytes for fields numbered 16 and higher.
            int size = super.computeSerializedSize();
            if (this.seqId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.seqId);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
            }
            if (this.kind != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.kind);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.status);
            }
            if (this.updateTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.updateTime);
            }
            if (this.level != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.level);
            }
            if (this.rank != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.rank);
            }
            if (this.expireTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.expireTime);
            }
            if (!this.cover.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.cover);
            }
            if (this.tracks != null && this.tracks.length > 0) {
                for (int i = 0; i < this.tracks.length; i++) {
                    Track element = this.tracks[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                    }
                }
            }
            // Size of the unpacked int32 list: the data bytes of each element plus one tag byte
            // per element, since tag 96 fits in one byte. No element is skipped, because an int
            // array holds no nulls.
            if (this.orderIds != null && this.orderIds.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.orderIds.length; i++) {
                    int element = this.orderIds[i];
                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(element);
                }
                size += dataSize;
                // Worked case: orderIds {3, 15} gives 2 data bytes plus 1 × 2 tag bytes = 4,
                // matching two writeInt32(12, …) calls of 2 bytes each. A negative element would
                // add 10 data bytes.
                size += 1 * this.orderIds.length;
            }
            if (this.totalCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.totalCount);
            }
            if (this.mode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.mode);
            }
            if (this.offset != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(16, this.offset);
            }
            if (!this.summary.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, this.summary);
            }
            if (!this.footer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.footer);
            }
            if (this.tagNames != null && this.tagNames.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.tagNames.length; i++) {
                    String element = this.tagNames[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 162 for field 20 needs two varint bytes, hence 2 per element, and only
                // non-null elements are counted, as in writeTo. For {"a", "bc"}: data 2 + 3 = 5,
                // tags 4, total 9.
                size += 2 * dataCount;
            }
            if (this.labels != null && this.labels.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.labels.length; i++) {
                    String element = this.labels[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // labels follows the same rule with tag 170 (field 21), also two bytes per
                // element.
                size += 2 * dataCount;
            }
            if (this.cards != null && this.cards.length > 0) {
                for (int i = 0; i < this.cards.length; i++) {
                    CardInfo element = this.cards[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(22, element);
                    }
                }
            }
            if (this.banners != null && this.banners.length > 0) {
                for (int i = 0; i < this.banners.length; i++) {
                    CardInfo element = this.banners[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(23, element);
                    }
                }
            }
            if (this.sideCards != null && this.sideCards.length > 0) {
                for (int i = 0; i < this.sideCards.length; i++) {
                    CardInfo element = this.sideCards[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(24, element);
                    }
                }
            }
            if (!this.subtitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(25, this.subtitle);
            }
            if (!this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(27, this.desc);
            }
            if (this.layout != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(28, this.layout);
            }
            if (!this.link.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(29, this.link);
            }
            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(30, this.priority);
            }
            if (this.startTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(31, this.startTime);
            }
            if (this.endTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(32, this.endTime);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(33, this.url);
            }
            if (!this.iconUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(34, this.iconUrl);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(35, this.source);
            }
            if (this.playback != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(36, this.playback);
            }
            if (this.flags != null && this.flags.length > 0) {
                for (int i = 0; i < this.flags.length; i++) {
                    Flag element = this.flags[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(40, element);
                    }
                }
            }
            if (this.extraCards != null && this.extraCards.length > 0) {
                for (int i = 0; i < this.extraCards.length; i++) {
                    CardInfo element = this.extraCards[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(41, element);
                    }
                }
            }
            if (this.stats != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(42, this.stats);
            }
            if (this.viewCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(43, this.viewCount);
            }
            if (this.likeCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(44, this.likeCount);
            }
            if (!this.shareText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(45, this.shareText);
            }
            if (!this.shareUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(46, this.shareUrl);
            }
            if (this.pair != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(47, this.pair);
            }
            if (this.label != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(48, this.label);
            }
            if (!this.badge.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(49, this.badge);
            }
            if (!this.badgeColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(50, this.badgeColor);
            }
            if (this.tier != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(51, this.tier);
            }
            if (this.score != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(52, this.score);
            }
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    ItemInfo element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(55, element);
                    }
                }
            }
            if (this.pageIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(56, this.pageIndex);
            }
            if (this.createTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(57, this.createTime);
            }
            if (this.updateTimeMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(58, this.updateTimeMs);
            }
            if (this.tagItems != null && this.tagItems.length > 0) {
                for (int i = 0; i < this.tagItems.length; i++) {
                    TagItem element = this.tagItems[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(71, element);
                    }
                }
            }
            if (this.nameItems != null && this.nameItems.length > 0) {
                for (int i = 0; i < this.nameItems.length; i++) {
                    NameItem element = this.nameItems[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(72, element);
                    }
                }
            }
            if (this.timeRange != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(80, this.timeRange);
            }
            if (this.config != null) {
                // computeMessageSize charges two bytes for tag 8002 plus the nested length prefix
                // and Config's own size.
                size += CodedOutputByteBufferNano.computeMessageSize(1000, this.config);
            }
            return size;
        }

        public AlbumPb mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.seqId = input.readInt64();
                        break;
                    case 26:
                        this.title = input.readString();
                        break;
                    case 32:
                        // kind, status, level and rank are stored as read; unlike mode and source,
                        // they have no accepted-value list.
                        this.kind = input.readInt32();
                        break;
                    case 40:
                        this.status = input.readInt32();
                        break;
                    case 48:
                        this.updateTime = input.readInt64();
                        break;
                    case 56:
                        this.level = input.readInt32();
                        break;
                    case 64:
                        this.rank = input.readInt32();
                        break;
                    case 72:
                        this.expireTime = input.readInt64();
                        break;
                    case 82:
                        this.cover = input.readString();
                        break;
                    case 90:
                        // Tag 90 is field 11 (tracks). It follows the same count, grow and append
                        // pattern as Segment.items.
                        int tracksCount = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                        int tracksIndex = this.tracks == null ? 0 : this.tracks.length;
                        Track[] newTracks = new Track[tracksIndex + tracksCount];
                        if (tracksIndex != 0) {
                            System.arraycopy(this.tracks, 0, newTracks, 0, tracksIndex);
                        }
                        for (; tracksIndex < newTracks.length - 1; tracksIndex++) {
                            newTracks[tracksIndex] = new Track();
                            input.readMessage(newTracks[tracksIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newTracks[tracksIndex] = new Track();
                        input.readMessage(newTracks[tracksIndex]);
                        this.tracks = newTracks;
                        break;
                    case 96:
                        // Unpacked orderIds: the run count is an upper bound on how many values
                        // can be kept.
                        int orderIdsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 96);
                        // Sized for every record in the run. Values outside the accepted set are
                        // dropped, so parsedCount can end below orderIdsCount.
                        int[] parsedIds = new int[orderIdsCount];
                        int parsedCount = 0;
                        for (int readIndex = 0; readIndex < orderIdsCount; readIndex++) {
                            // The first record's tag was already consumed by the outer loop, so
                            // only later records read their tag before the value. No tag is read
                            // after the last value, which leaves it for the outer loop.
                            if (readIndex != 0) {
                                input.readTag();
                            }
                            int value = input.readInt32();
                            // Accepted values are 0–7 and 13–17. 8–12 and anything else are
                            // consumed and dropped.
                            switch(value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    parsedIds[parsedCount++] = value;
                                    break;
                                default:
                            }
                        }
                        // When every value in the run was rejected, orderIds is left unchanged.
                        if (parsedCount != 0) {
                            int existingLength = this.orderIds == null ? 0 : this.orderIds.length;
                            // Fast path: with no earlier values and nothing dropped, parsedIds is
                            // exactly full and becomes the field itself.
                            if (existingLength == 0 && parsedCount == parsedIds.length) {
                                this.orderIds = parsedIds;
                            }else {
                                // Otherwise the old values are copied first, then the new ones.
                                // For example, existing {1, 2} plus a run of 4, 9, 13 keeps 2 new
                                // values and gives {1, 2, 4, 13}.
                                int[] mergedIds = new int[existingLength + parsedCount];
                                if (existingLength != 0) {
                                    System.arraycopy(this.orderIds, 0, mergedIds, 0, existingLength);
                                }
                                System.arraycopy(parsedIds, 0, mergedIds, existingLength, parsedCount);
                                this.orderIds = mergedIds;
                            }
                        }
                        break;
                    case 98:
                        // Packed encoding: count valid values first, then rewind and copy them.
                        int packedLimit = input.pushLimit(input.readRawVarint32());
                        // The payload's start is saved so the second pass can reread it. pushLimit
                        // returned the enclosing limit, which popLimit restores below.
                        int packedStart = input.getPosition();
                        int packedCount = 0;
                        // The first pass only counts accepted values, so the target array can be
                        // sized exactly. getBytesUntilLimit reaches 0 at the end of the packed
                        // payload.
                        while(input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            switch(value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    ++packedCount;
                                    break;
                                default:
                            }
                        }
                        if (packedCount != 0) {
                            // Moves back to the first packed value; the limit pushed above still
                            // bounds the second pass.
                            input.rewindToPosition(packedStart);
                            int packedOffset = this.orderIds == null ? 0 : this.orderIds.length;
                            // Example: orderIds already {5} and the payload holds 2, 10, 16.
                            // packedCount is 2, the array has length 3, and the result is {5, 2,
                            // 16}.
                            int[] packedIds = new int[packedOffset + packedCount];
                            if (packedOffset != 0) {
                                System.arraycopy(this.orderIds, 0, packedIds, 0, packedOffset);
                            }
                            while(input.getBytesUntilLimit() > 0) {
                                int value = input.readInt32();
                                switch(value) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                    case 17:
                                        packedIds[packedOffset++] = value;
                                        break;
                                    default:
                                }
                            }
                            this.orderIds = packedIds;
                        }
                        // Runs whether or not anything was kept. When packedCount is 0, the first
                        // pass has already consumed the payload, so the stream sits just past it
                        // either way.
                        input.popLimit(packedLimit);
                        break;
                    case 104:
                        this.totalCount = input.readInt64();
                        break;
                    case 112:
                        // mode keeps only 0, 1 or 2; other values are read and ignored.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                                this.mode = value;
                                break;
                            default:
                        }
                        break;
                    // Tag 128 is field 16 as a varint, the first tag in this message that takes
                    // two bytes.
                    case 128:
                        this.offset = input.readInt64();
                        break;
                    case 138:
                        this.summary = input.readString();
                        break;
                    case 154:
                        this.footer = input.readString();
                        break;
                    case 162:
                        // tagNames uses the same run pattern with strings. Empty strings read from
                        // the wire are kept as elements.
                        int tagNamesCount = WireFormatNano.getRepeatedFieldArrayLength(input, 162);
                        int tagNamesIndex = this.tagNames == null ? 0 : this.tagNames.length;
                        String[] newTagNames = new String[tagNamesIndex + tagNamesCount];
                        if (tagNamesIndex != 0) {
                            System.arraycopy(this.tagNames, 0, newTagNames, 0, tagNamesIndex);
                        }
                        for (; tagNamesIndex < newTagNames.length - 1; tagNamesIndex++) {
                            newTagNames[tagNamesIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newTagNames[tagNamesIndex] = input.readString();
                        this.tagNames = newTagNames;
                        break;
                    case 170:
                        int labelsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 170);
                        int labelsIndex = this.labels == null ? 0 : this.labels.length;
                        String[] newLabels = new String[labelsIndex + labelsCount];
                        if (labelsIndex != 0) {
                            System.arraycopy(this.labels, 0, newLabels, 0, labelsIndex);
                        }
                        for (; labelsIndex < newLabels.length - 1; labelsIndex++) {
                            newLabels[labelsIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newLabels[labelsIndex] = input.readString();
                        this.labels = newLabels;
                        break;
                    case 178:
                        int cardsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 178);
                        int cardsIndex = this.cards == null ? 0 : this.cards.length;
                        CardInfo[] newCards = new CardInfo[cardsIndex + cardsCount];
                        if (cardsIndex != 0) {
                            System.arraycopy(this.cards, 0, newCards, 0, cardsIndex);
                        }
                        for (; cardsIndex < newCards.length - 1; cardsIndex++) {
                            newCards[cardsIndex] = new CardInfo();
                            input.readMessage(newCards[cardsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newCards[cardsIndex] = new CardInfo();
                        input.readMessage(newCards[cardsIndex]);
                        this.cards = newCards;
                        break;
                    case 186:
                        // Tag 186 is field 23 (banners) and 194 below is field 24 (sideCards).
                        // Each run appends to its own array.
                        int bannersCount = WireFormatNano.getRepeatedFieldArrayLength(input, 186);
                        int bannersIndex = this.banners == null ? 0 : this.banners.length;
                        CardInfo[] newBanners = new CardInfo[bannersIndex + bannersCount];
                        if (bannersIndex != 0) {
                            System.arraycopy(this.banners, 0, newBanners, 0, bannersIndex);
                        }
                        for (; bannersIndex < newBanners.length - 1; bannersIndex++) {
                            newBanners[bannersIndex] = new CardInfo();
                            input.readMessage(newBanners[bannersIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newBanners[bannersIndex] = new CardInfo();
                        input.readMessage(newBanners[bannersIndex]);
                        this.banners = newBanners;
                        break;
                    case 194:
                        int sideCardsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 194);
                        int sideCardsIndex = this.sideCards == null ? 0 : this.sideCards.length;
                        CardInfo[] newSideCards = new CardInfo[sideCardsIndex + sideCardsCount];
                        if (sideCardsIndex != 0) {
                            System.arraycopy(this.sideCards, 0, newSideCards, 0, sideCardsIndex);
                        }
                        for (; sideCardsIndex < newSideCards.length - 1; sideCardsIndex++) {
                            newSideCards[sideCardsIndex] = new CardInfo();
                            input.readMessage(newSideCards[sideCardsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newSideCards[sideCardsIndex] = new CardInfo();
                        input.readMessage(newSideCards[sideCardsIndex]);
                        this.sideCards = newSideCards;
                        break;
                    case 202:
                        this.subtitle = input.readString();
                        break;
                    case 218:
                        this.desc = input.readString();
                        break;
                    case 224:
                        this.layout = input.readInt32();
                        break;
                    case 234:
                        this.link = input.readString();
                        break;
                    case 240:
                        this.priority = input.readInt32();
                        break;
                    case 248:
                        this.startTime = input.readInt64();
                        break;
                    case 256:
                        this.endTime = input.readInt64();
                        break;
                    case 266:
                        this.url = input.readString();
                        break;
                    case 274:
                        this.iconUrl = input.readString();
                        break;
                    case 280:
                        // source keeps only the listed values 0, 60, 64, 77 and 117. Any other
                        // value is read and discarded, leaving source unchanged.
                        int sourceValue = input.readInt32();
                        switch(sourceValue) {
                            case 0:
                            case 60:
                            case 64:
                            case 77:
                            case 117:
                                this.source = sourceValue;
                                break;
                            default:
                        }
                        break;
                    case 290:
                        if (this.playback == null) {
                            this.playback = new Playback();
                        }
                        input.readMessage(this.playback);
                        break;
                    case 322:
                        // Tag 322 = (40 << 3) | 2, the flags list. Tag 330 below is field 41,
                        // extraCards.
                        int flagsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 322);
                        int flagsIndex = this.flags == null ? 0 : this.flags.length;
                        Flag[] newFlags = new Flag[flagsIndex + flagsCount];
                        if (flagsIndex != 0) {
                            System.arraycopy(this.flags, 0, newFlags, 0, flagsIndex);
                        }
                        for (; flagsIndex < newFlags.length - 1; flagsIndex++) {
                            newFlags[flagsIndex] = new Flag();
                            input.readMessage(newFlags[flagsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newFlags[flagsIndex] = new Flag();
                        input.readMessage(newFlags[flagsIndex]);
                        this.flags = newFlags;
                        break;
                    case 330:
                        int extraCardsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 330);
                        int extraCardsIndex = this.extraCards == null ? 0 : this.extraCards.length;
                        CardInfo[] newExtraCards = new CardInfo[extraCardsIndex + extraCardsCount];
                        if (extraCardsIndex != 0) {
                            System.arraycopy(this.extraCards, 0, newExtraCards, 0, extraCardsIndex);
                        }
                        for (; extraCardsIndex < newExtraCards.length - 1; extraCardsIndex++) {
                            newExtraCards[extraCardsIndex] = new CardInfo();
                            input.readMessage(newExtraCards[extraCardsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newExtraCards[extraCardsIndex] = new CardInfo();
                        input.readMessage(newExtraCards[extraCardsIndex]);
                        this.extraCards = newExtraCards;
                        break;
                    case 338:
                        if (this.stats == null) {
                            // Created on first sight, then merged in place like the other single
                            // sub-messages.
                            this.stats = new com.alvabex.tv.plugin.app.framework.constant.ProtoMessages.VideoEvent();
                        }
                        input.readMessage(this.stats);
                        break;
                    case 344:
                        this.viewCount = input.readInt64();
                        break;
                    case 352:
                        this.likeCount = input.readInt64();
                        break;
                    case 362:
                        this.shareText = input.readString();
                        break;
                    case 370:
                        this.shareUrl = input.readString();
                        break;
                    case 378:
                        // Tag 378 is field 47 (pair) and 386 is field 48 (label). Both merge into
                        // any instance already present.
                        if (this.pair == null) {
                            this.pair = new Pair2();
                        }
                        input.readMessage(this.pair);
                        break;
                    case 386:
                        if (this.label == null) {
                            this.label = new LabelInfo();
                        }
                        input.readMessage(this.label);
                        break;
                    case 394:
                        this.badge = input.readString();
                        break;
                    case 402:
                        this.badgeColor = input.readString();
                        break;
                    case 408:
                        this.tier = input.readInt32();
                        break;
                    case 416:
                        this.score = input.readInt64();
                        break;
                    case 442:
                        // Tag 442 = (55 << 3) | 2, the ItemInfo list.
                        int itemsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 442);
                        int itemsIndex = this.items == null ? 0 : this.items.length;
                        ItemInfo[] newItems = new ItemInfo[itemsIndex + itemsCount];
                        if (itemsIndex != 0) {
                            System.arraycopy(this.items, 0, newItems, 0, itemsIndex);
                        }
                        for (; itemsIndex < newItems.length - 1; itemsIndex++) {
                            newItems[itemsIndex] = new ItemInfo();
                            input.readMessage(newItems[itemsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newItems[itemsIndex] = new ItemInfo();
                        input.readMessage(newItems[itemsIndex]);
                        this.items = newItems;
                        break;
                    case 448:
                        this.pageIndex = input.readInt32();
                        break;
                    case 456:
                        this.createTime = input.readInt64();
                        break;
                    case 464:
                        this.updateTimeMs = input.readInt64();
                        break;
                    case 570:
                        // Tag 570 is field 71 (tagItems); 578 below is field 72 (nameItems).
                        int tagItemsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 570);
                        int tagItemsIndex = this.tagItems == null ? 0 : this.tagItems.length;
                        TagItem[] newTagItems = new TagItem[tagItemsIndex + tagItemsCount];
                        if (tagItemsIndex != 0) {
                            System.arraycopy(this.tagItems, 0, newTagItems, 0, tagItemsIndex);
                        }
                        for (; tagItemsIndex < newTagItems.length - 1; tagItemsIndex++) {
                            newTagItems[tagItemsIndex] = new TagItem();
                            input.readMessage(newTagItems[tagItemsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newTagItems[tagItemsIndex] = new TagItem();
                        input.readMessage(newTagItems[tagItemsIndex]);
                        this.tagItems = newTagItems;
                        break;
                    case 578:
                        int nameItemsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 578);
                        int nameItemsIndex = this.nameItems == null ? 0 : this.nameItems.length;
                        NameItem[] newNameItems = new NameItem[nameItemsIndex + nameItemsCount];
                        if (nameItemsIndex != 0) {
                            System.arraycopy(this.nameItems, 0, newNameItems, 0, nameItemsIndex);
                        }
                        for (; nameItemsIndex < newNameItems.length - 1; nameItemsIndex++) {
                            newNameItems[nameItemsIndex] = new NameItem();
                            input.readMessage(newNameItems[nameItemsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newNameItems[nameItemsIndex] = new NameItem();
                        input.readMessage(newNameItems[nameItemsIndex]);
                        this.nameItems = newNameItems;
                        break;
                    case 642:
                        // Tag 642 = (80 << 3) | 2, timeRange.
                        if (this.timeRange == null) {
                            this.timeRange = new TimeRange();
                        }
                        input.readMessage(this.timeRange);
                        break;
                    // Tag 8002 = (1000 << 3) | 2; config merges into any Config already present.
                    case 8002:
                        if (this.config == null) {
                            this.config = new Config();
                        }
                        input.readMessage(this.config);
                        break;
                    default:
                        // Unlisted field numbers, including 2, 15 and 18, are skipped and not
                        // kept.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Wrapper around one name string, field 1. AlbumPb repeats it as field 72.
     */
    final class NameItem extends MessageNano {


        private static volatile NameItem[] _emptyArray;
        /**
         * Same shared-empty-array scheme as the other element types. AlbumPb.reset() uses it for
         * nameItems.
         */
        public static NameItem[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new NameItem[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String name;
        public NameItem() {
            reset();
        }

        public NameItem reset() {
            name = "";
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            return size;
        }

        public NameItem mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        // Tag 10 is the only field; anything else is skipped.
                        this.name = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Wrapper around one tag string, field 1. AlbumPb repeats it as field 71.
     */
    final class TagItem extends MessageNano {

        private static volatile TagItem[] _emptyArray;
        public static TagItem[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TagItem[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String tag;
        public TagItem() {
            reset();
        }

        public TagItem reset() {
            tag = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.tag.equals("")) {
                output.writeString(1, this.tag);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.tag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.tag);
            }
            return size;
        }

        public TagItem mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                // This local tag holds the wire tag and shadows the string field of the same name;
                // the field is reached only through this.tag.
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.tag = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Five strings (id, title, subtitle, icon and link as fields 1–5) and a status code as field
     * 6. AlbumPb repeats it as field 55.
     */
    final class ItemInfo extends MessageNano {

        private static volatile ItemInfo[] _emptyArray;
        public static ItemInfo[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ItemInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        /**
         * id is a string here, while CardInfo, AlbumInfo and UserInfo use int64 ids.
         */
        public String id;
        public String title;
        public String subtitle;
        public String icon;
        public String link;
        public int status;

        public ItemInfo() {
            reset();
        }

        public ItemInfo reset() {
            id = "";
            title = "";
            subtitle = "";
            icon = "";
            link = "";
            status = 0;
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.id.equals("")) {
                output.writeString(1, this.id);
            }
            if (!this.title.equals("")) {
                output.writeString(2, this.title);
            }
            if (!this.subtitle.equals("")) {
                output.writeString(3, this.subtitle);
            }
            if (!this.icon.equals("")) {
                output.writeString(4, this.icon);
            }
            if (!this.link.equals("")) {
                output.writeString(5, this.link);
            }
            if (this.status != 0) {
                output.writeInt32(6, this.status);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.id.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }
            if (!this.subtitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.subtitle);
            }
            if (!this.icon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.icon);
            }
            if (!this.link.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.link);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.status);
            }
            return size;
        }

        public ItemInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.id = input.readString();
                        break;
                    case 18:
                        this.title = input.readString();
                        break;
                    case 26:
                        this.subtitle = input.readString();
                        break;
                    case 34:
                        this.icon = input.readString();
                        break;
                    case 42:
                        this.link = input.readString();
                        break;
                    case 48:
                        // status keeps only 0–4; other values are read and dropped.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.status = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Position, state, an optional UserInfo, duration and timestamp. AlbumPb holds it as field 36.
     */
    final class Playback extends MessageNano {


        public long position;
        public int state;
        public UserInfo info;
        public long duration;
        public long timestamp;

        public Playback() {
            reset();
        }

        public Playback reset() {
            position = 0L;
            state = 0;
            info = null;
            duration = 0L;
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.position != 0L) {
                output.writeInt64(1, this.position);
            }
            if (this.state != 0) {
                output.writeInt32(2, this.state);
            }
            if (this.info != null) {
                output.writeMessage(3, this.info);
            }
            if (this.duration != 0L) {
                output.writeInt64(4, this.duration);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(5, this.timestamp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.position != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.position);
            }
            if (this.state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.state);
            }
            if (this.info != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.info);
            }
            if (this.duration != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.duration);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.timestamp);
            }
            return size;
        }

        public Playback mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.position = input.readInt64();
                        break;
                    case 16:
                        // state keeps only 0, 1 or 2; other values are read and skipped.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                                this.state = value;
                                break;
                            default:
                        }
                        break;
                    case 26:
                        // info is a full UserInfo, including its repeated TagValue list. Repeated
                        // occurrences merge into the same instance.
                        if (this.info == null) {
                            this.info = new UserInfo();
                        }
                        input.readMessage(this.info);
                        break;
                    case 32:
                        this.duration = input.readInt64();
                        break;
                    case 40:
                        this.timestamp = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * A card with an int64 id, display strings, type and style codes, nested Track items and two
     * string lists. AlbumPb and DetailResponse hold several CardInfo lists under different field
     * numbers.
     */
    final class CardInfo extends MessageNano {


        private static volatile CardInfo[] _emptyArray;

        public static CardInfo[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CardInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long id;
        public String title;
        public String subtitle;
        public String icon;
        public int type;
        public String desc;
        public int style;
        /**
         * items is field 11 and carries whole Track messages inside each card.
         */
        public Track[] items;
        public String action;
        public String image;
        public String color;
        public String background;
        public String badge;
        /**
         * tags (field 20) and extraTags (field 21) are separate repeated string lists, written as
         * one record per non-null element.
         */
        public String[] tags;
        public String[] extraTags;
        public String link;

        public CardInfo() {
            reset();
        }

        public CardInfo reset() {
            id = 0L;
            title = "";
            subtitle = "";
            icon = "";
            type = 0;
            desc = "";
            style = 0;
            items = Track.emptyArray();
            action = "";
            image = "";
            color = "";
            background = "";
            badge = "";
            tags = WireFormatNano.EMPTY_STRING_ARRAY;
            extraTags = WireFormatNano.EMPTY_STRING_ARRAY;
            link = "";
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0L) {
                output.writeInt64(1, this.id);
            }
            if (!this.title.equals("")) {
                output.writeString(2, this.title);
            }
            if (!this.subtitle.equals("")) {
                output.writeString(3, this.subtitle);
            }
            if (!this.icon.equals("")) {
                output.writeString(4, this.icon);
            }
            if (this.type != 0) {
                output.writeInt32(5, this.type);
            }
            if (!this.desc.equals("")) {
                output.writeString(6, this.desc);
            }
            if (this.style != 0) {
                output.writeInt32(7, this.style);
            }
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    Track element = this.items[i];
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            if (!this.action.equals("")) {
                output.writeString(12, this.action);
            }
            if (!this.image.equals("")) {
                output.writeString(13, this.image);
            }
            if (!this.color.equals("")) {
                output.writeString(14, this.color);
            }
            if (!this.background.equals("")) {
                output.writeString(15, this.background);
            }
            if (!this.badge.equals("")) {
                output.writeString(16, this.badge);
            }
            if (this.tags != null && this.tags.length > 0) {
                for (int i = 0; i < this.tags.length; i++) {
                    String element = this.tags[i];
                    if (element != null) {
                        output.writeString(20, element);
                    }
                }
            }
            if (this.extraTags != null && this.extraTags.length > 0) {
                for (int i = 0; i < this.extraTags.length; i++) {
                    String element = this.extraTags[i];
                    if (element != null) {
                        output.writeString(21, element);
                    }
                }
            }
            if (!this.link.equals("")) {
                // link is field 30, tag 242.
                output.writeString(30, this.link);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }
            if (!this.subtitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.subtitle);
            }
            if (!this.icon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.icon);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            if (!this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.desc);
            }
            if (this.style != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.style);
            }
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    Track element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                    }
                }
            }
            if (!this.action.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.action);
            }
            if (!this.image.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.image);
            }
            if (!this.color.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.color);
            }
            if (!this.background.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.background);
            }
            if (!this.badge.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.badge);
            }
            if (this.tags != null && this.tags.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.tags.length; i++) {
                    String element = this.tags[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 162 needs two bytes per element; tag 170 for extraTags below does too.
                size += 2 * dataCount;
            }
            if (this.extraTags != null && this.extraTags.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.extraTags.length; i++) {
                    String element = this.extraTags[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 2 * dataCount;
            }
            if (!this.link.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(30, this.link);
            }
            return size;
        }

        public CardInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = input.readInt64();
                        break;
                    case 18:
                        this.title = input.readString();
                        break;
                    case 26:
                        this.subtitle = input.readString();
                        break;
                    case 34:
                        this.icon = input.readString();
                        break;
                    case 40:
                        // type is stored as read; style below is range-checked.
                        this.type = input.readInt32();
                        break;
                    case 50:
                        this.desc = input.readString();
                        break;
                    case 56:
                        // style keeps 0–8; other values are consumed and dropped.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                this.style = value;
                                break;
                            default:
                        }
                        break;
                    // Tag 90 = (11 << 3) | 2, the Track list.
                    case 90:
                        int itemsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                        int itemsIndex = this.items == null ? 0 : this.items.length;
                        Track[] newItems = new Track[itemsIndex + itemsCount];
                        if (itemsIndex != 0) {
                            System.arraycopy(this.items, 0, newItems, 0, itemsIndex);
                        }
                        for (; itemsIndex < newItems.length - 1; itemsIndex++) {
                            newItems[itemsIndex] = new Track();
                            input.readMessage(newItems[itemsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newItems[itemsIndex] = new Track();
                        input.readMessage(newItems[itemsIndex]);
                        this.items = newItems;
                        break;
                    case 98:
                        this.action = input.readString();
                        break;
                    case 106:
                        this.image = input.readString();
                        break;
                    case 114:
                        this.color = input.readString();
                        break;
                    case 122:
                        this.background = input.readString();
                        break;
                    case 130:
                        this.badge = input.readString();
                        break;
                    // Tag 162 is field 20 (tags); 170 below is field 21 (extraTags).
                    case 162:
                        int tagsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 162);
                        int tagsIndex = this.tags == null ? 0 : this.tags.length;
                        String[] newTags = new String[tagsIndex + tagsCount];
                        if (tagsIndex != 0) {
                            System.arraycopy(this.tags, 0, newTags, 0, tagsIndex);
                        }
                        for (; tagsIndex < newTags.length - 1; tagsIndex++) {
                            newTags[tagsIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newTags[tagsIndex] = input.readString();
                        this.tags = newTags;
                        break;
                    case 170:
                        int extraTagsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 170);
                        int extraTagsIndex = this.extraTags == null ? 0 : this.extraTags.length;
                        String[] newExtraTags = new String[extraTagsIndex + extraTagsCount];
                        if (extraTagsIndex != 0) {
                            System.arraycopy(this.extraTags, 0, newExtraTags, 0, extraTagsIndex);
                        }
                        for (; extraTagsIndex < newExtraTags.length - 1; extraTagsIndex++) {
                            newExtraTags[extraTagsIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newExtraTags[extraTagsIndex] = input.readString();
                        this.extraTags = newExtraTags;
                        break;
                    case 242:
                        this.link = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Root message with single values; repeated Track episodes (field 9); CardInfo recommends and
     * related (24, 25); and Segment, StatsInfo and AlbumInfo lists (39, 50, 51). It also holds
     * optional sub-messages. Field numbers run from 1 to 100 with gaps, and several int fields are
     * range-checked on read.
     */
    final class DetailResponse extends MessageNano {


        public long id;
        public long seq;
        public int type;
        public String title;
        public String subtitle;
        public String cover;
        public String background;
        /**
         * owner is a UserInfo at field 8; null means absent.
         */
        public UserInfo owner;
        public Track[] episodes;
        public String desc;
        public long duration;
        public long playCount;
        public int rating;
        public String category;
        public String region;
        public long releaseTime;
        public long updateTime;
        public int status;
        public long score;
        public String language;
        public String[] genres;
        public CardInfo[] recommends;
        public CardInfo[] related;
        public long startOffset;
        public long endOffset;
        public long adCount;
        public int ageLimit;
        public String copyright;
        public int ordering;
        public int mode;
        public long lastPlayed;
        public String website;
        public Segment[] segments;
        public int quality;
        public ExtraInfo extra;
        public String shareUrl;
        public StatsInfo[] stats;
        public AlbumInfo[] albums;
        public com.alvabex.tv.plugin.app.framework.constant.ProtoMessages.VideoEvent detailExtra;
        public long sequence;
        public LabelInfo label;
        public String tag;
        public TextMessage text;
        public TimeRange timeRange;
        public String remark;
        public String note;

        public DetailResponse() {
            reset();
        }

        /**
         * reset() leaves every sub-message null and every repeated field on a shared empty array.
         */
        public DetailResponse reset() {
            id = 0L;
            seq = 0L;
            type = 0;
            title = "";
            subtitle = "";
            cover = "";
            background = "";
            owner = null;
            episodes = Track.emptyArray();
            desc = "";
            duration = 0L;
            playCount = 0L;
            rating = 0;
            category = "";
            region = "";
            releaseTime = 0L;
            updateTime = 0L;
            status = 0;
            score = 0L;
            language = "";
            genres = WireFormatNano.EMPTY_STRING_ARRAY;
            recommends = CardInfo.emptyArray();
            related = CardInfo.emptyArray();
            startOffset = 0L;
            endOffset = 0L;
            adCount = 0L;
            ageLimit = 0;
            copyright = "";
            ordering = 0;
            mode = 0;
            lastPlayed = 0L;
            website = "";
            segments = Segment.emptyArray();
            quality = 0;
            extra = null;
            shareUrl = "";
            stats = StatsInfo.emptyArray();
            albums = AlbumInfo.emptyArray();
            detailExtra = null;
            sequence = 0L;
            label = null;
            tag = "";
            text = null;
            timeRange = null;
            remark = "";
            note = "";
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0L) {
                output.writeInt64(1, this.id);
            }
            if (this.seq != 0L) {
                output.writeInt64(2, this.seq);
            }
            if (this.type != 0) {
                output.writeInt32(3, this.type);
            }
            if (!this.title.equals("")) {
                output.writeString(4, this.title);
            }
            if (!this.subtitle.equals("")) {
                output.writeString(5, this.subtitle);
            }
            if (!this.cover.equals("")) {
                output.writeString(6, this.cover);
            }
            if (!this.background.equals("")) {
                output.writeString(7, this.background);
            }
            if (this.owner != null) {
                output.writeMessage(8, this.owner);
            }
            // episodes is field 9, tag 74, one record per non-null Track.
            if (this.episodes != null && this.episodes.length > 0) {
                for (int i = 0; i < this.episodes.length; i++) {
                    Track element = this.episodes[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            if (!this.desc.equals("")) {
                output.writeString(10, this.desc);
            }
            if (this.duration != 0L) {
                // duration is field 12. Field 11 is not defined here, so any field 11 on the wire
                // is skipped when read.
                output.writeInt64(12, this.duration);
            }
            if (this.playCount != 0L) {
                output.writeInt64(13, this.playCount);
            }
            if (this.rating != 0) {
                output.writeInt32(14, this.rating);
            }
            if (!this.category.equals("")) {
                output.writeString(16, this.category);
            }
            if (!this.region.equals("")) {
                output.writeString(17, this.region);
            }
            if (this.releaseTime != 0L) {
                output.writeInt64(18, this.releaseTime);
            }
            if (this.updateTime != 0L) {
                output.writeInt64(19, this.updateTime);
            }
            if (this.status != 0) {
                output.writeInt32(20, this.status);
            }
            if (this.score != 0L) {
                output.writeInt64(21, this.score);
            }
            if (!this.language.equals("")) {
                output.writeString(22, this.language);
            }
            // genres is field 23: one record per non-null string, empty strings included.
            if (this.genres != null && this.genres.length > 0) {
                for (int i = 0; i < this.genres.length; i++) {
                    String element = this.genres[i];
                    if (element != null) {
                        output.writeString(23, element);
                    }
                }
            }
            if (this.recommends != null && this.recommends.length > 0) {
                for (int i = 0; i < this.recommends.length; i++) {
                    CardInfo element = this.recommends[i];
                    if (element != null) {
                        output.writeMessage(24, element);
                    }
                }
            }
            if (this.related != null && this.related.length > 0) {
                for (int i = 0; i < this.related.length; i++) {
                    CardInfo element = this.related[i];
                    if (element != null) {
                        output.writeMessage(25, element);
                    }
                }
            }
            if (this.startOffset != 0L) {
                output.writeInt64(30, this.startOffset);
            }
            if (this.endOffset != 0L) {
                output.writeInt64(31, this.endOffset);
            }
            if (this.adCount != 0L) {
                output.writeInt64(32, this.adCount);
            }
            if (this.ageLimit != 0) {
                output.writeInt32(33, this.ageLimit);
            }
            if (!this.copyright.equals("")) {
                output.writeString(34, this.copyright);
            }
            if (this.ordering != 0) {
                output.writeInt32(35, this.ordering);
            }
            if (this.mode != 0) {
                output.writeInt32(36, this.mode);
            }
            if (this.lastPlayed != 0L) {
                output.writeInt64(37, this.lastPlayed);
            }
            if (!this.website.equals("")) {
                output.writeString(38, this.website);
            }
            // segments is field 39; each Segment carries its own nested items and info.
            if (this.segments != null && this.segments.length > 0) {
                for (int i = 0; i < this.segments.length; i++) {
                    Segment element = this.segments[i];
                    if (element != null) {
                        output.writeMessage(39, element);
                    }
                }
            }
            if (this.quality != 0) {
                output.writeInt32(40, this.quality);
            }
            if (this.extra != null) {
                output.writeMessage(41, this.extra);
            }
            if (!this.shareUrl.equals("")) {
                output.writeString(42, this.shareUrl);
            }
            if (this.stats != null && this.stats.length > 0) {
                for (int i = 0; i < this.stats.length; i++) {
                    StatsInfo element = this.stats[i];
                    if (element != null) {
                        output.writeMessage(50, element);
                    }
                }
            }
            if (this.albums != null && this.albums.length > 0) {
                for (int i = 0; i < this.albums.length; i++) {
                    AlbumInfo element = this.albums[i];
                    if (element != null) {
                        output.writeMessage(51, element);
                    }
                }
            }
            if (this.detailExtra != null) {
                output.writeMessage(52, this.detailExtra);
            }
            if (this.sequence != 0L) {
                output.writeInt64(53, this.sequence);
            }
            if (this.label != null) {
                output.writeMessage(54, this.label);
            }
            if (!this.tag.equals("")) {
                output.writeString(55, this.tag);
            }
            if (this.text != null) {
                output.writeMessage(56, this.text);
            }
            if (this.timeRange != null) {
                output.writeMessage(60, this.timeRange);
            }
            if (!this.remark.equals("")) {
                // remark and note use fields 99 and 100, tags 794 and 802.
                output.writeString(99, this.remark);
            }
            if (!this.note.equals("")) {
                output.writeString(100, this.note);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.seq);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.title);
            }
            if (!this.subtitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.subtitle);
            }
            if (!this.cover.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.cover);
            }
            if (!this.background.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.background);
            }
            if (this.owner != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.owner);
            }
            if (this.episodes != null && this.episodes.length > 0) {
                for (int i = 0; i < this.episodes.length; i++) {
                    Track element = this.episodes[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                    }
                }
            }
            if (!this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.desc);
            }
            if (this.duration != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.duration);
            }
            if (this.playCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.playCount);
            }
            if (this.rating != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.rating);
            }
            if (!this.category.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.category);
            }
            if (!this.region.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, this.region);
            }
            if (this.releaseTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(18, this.releaseTime);
            }
            if (this.updateTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(19, this.updateTime);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(20, this.status);
            }
            if (this.score != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(21, this.score);
            }
            if (!this.language.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(22, this.language);
            }
            if (this.genres != null && this.genres.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.genres.length; i++) {
                    String element = this.genres[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 186 (field 23) takes two bytes, so each non-null genre adds 2 tag bytes.
                size += 2 * dataCount;
            }
            if (this.recommends != null && this.recommends.length > 0) {
                for (int i = 0; i < this.recommends.length; i++) {
                    CardInfo element = this.recommends[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(24, element);
                    }
                }
            }
            if (this.related != null && this.related.length > 0) {
                for (int i = 0; i < this.related.length; i++) {
                    CardInfo element = this.related[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(25, element);
                    }
                }
            }
            if (this.startOffset != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(30, this.startOffset);
            }
            if (this.endOffset != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(31, this.endOffset);
            }
            if (this.adCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(32, this.adCount);
            }
            if (this.ageLimit != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(33, this.ageLimit);
            }
            if (!this.copyright.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(34, this.copyright);
            }
            if (this.ordering != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(35, this.ordering);
            }
            if (this.mode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(36, this.mode);
            }
            if (this.lastPlayed != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(37, this.lastPlayed);
            }
            if (!this.website.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(38, this.website);
            }
            if (this.segments != null && this.segments.length > 0) {
                for (int i = 0; i < this.segments.length; i++) {
                    Segment element = this.segments[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(39, element);
                    }
                }
            }
            if (this.quality != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(40, this.quality);
            }
            if (this.extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(41, this.extra);
            }
            if (!this.shareUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(42, this.shareUrl);
            }
            if (this.stats != null && this.stats.length > 0) {
                for (int i = 0; i < this.stats.length; i++) {
                    StatsInfo element = this.stats[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(50, element);
                    }
                }
            }
            if (this.albums != null && this.albums.length > 0) {
                for (int i = 0; i < this.albums.length; i++) {
                    AlbumInfo element = this.albums[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(51, element);
                    }
                }
            }
            if (this.detailExtra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(52, this.detailExtra);
            }
            if (this.sequence != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(53, this.sequence);
            }
            if (this.label != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(54, this.label);
            }
            if (!this.tag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(55, this.tag);
            }
            if (this.text != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(56, this.text);
            }
            if (this.timeRange != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(60, this.timeRange);
            }
            if (!this.remark.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(99, this.remark);
            }
            if (!this.note.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(100, this.note);
            }
            return size;
        }

        public DetailResponse mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = input.readInt64();
                        break;
                    case 16:
                        this.seq = input.readInt64();
                        break;
                    case 24:
                        this.type = input.readInt32();
                        break;
                    case 34:
                        this.title = input.readString();
                        break;
                    case 42:
                        this.subtitle = input.readString();
                        break;
                    case 50:
                        this.cover = input.readString();
                        break;
                    case 58:
                        this.background = input.readString();
                        break;
                    case 66:
                        if (this.owner == null) {
                            this.owner = new UserInfo();
                        }
                        input.readMessage(this.owner);
                        break;
                    case 74:
                        // Tag 74 = (9 << 3) | 2, episodes, appended run by run.
                        int episodesCount = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        int episodesIndex = this.episodes == null ? 0 : this.episodes.length;
                        Track[] newEpisodes = new Track[episodesIndex + episodesCount];
                        if (episodesIndex != 0) {
                            System.arraycopy(this.episodes, 0, newEpisodes, 0, episodesIndex);
                        }
                        for (; episodesIndex < newEpisodes.length - 1; episodesIndex++) {
                            newEpisodes[episodesIndex] = new Track();
                            input.readMessage(newEpisodes[episodesIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newEpisodes[episodesIndex] = new Track();
                        input.readMessage(newEpisodes[episodesIndex]);
                        this.episodes = newEpisodes;
                        break;
                    case 82:
                        this.desc = input.readString();
                        break;
                    case 96:
                        this.duration = input.readInt64();
                        break;
                    case 104:
                        this.playCount = input.readInt64();
                        break;
                    case 112:
                        this.rating = input.readInt32();
                        break;
                    case 130:
                        this.category = input.readString();
                        break;
                    case 138:
                        this.region = input.readString();
                        break;
                    case 144:
                        this.releaseTime = input.readInt64();
                        break;
                    case 152:
                        this.updateTime = input.readInt64();
                        break;
                    case 160:
                        // status keeps only 0–5, 21–23 and 60; other values are consumed and
                        // ignored.
                        int statusValue = input.readInt32();
                        switch(statusValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 21:
                            case 22:
                            case 23:
                            case 60:
                                this.status = statusValue;
                                break;
                            default:
                        }
                        break;
                    case 168:
                        this.score = input.readInt64();
                        break;
                    case 178:
                        this.language = input.readString();
                        break;
                    case 186:
                        int genresCount = WireFormatNano.getRepeatedFieldArrayLength(input, 186);
                        int genresIndex = this.genres == null ? 0 : this.genres.length;
                        String[] newGenres = new String[genresIndex + genresCount];
                        if (genresIndex != 0) {
                            System.arraycopy(this.genres, 0, newGenres, 0, genresIndex);
                        }
                        for (; genresIndex < newGenres.length - 1; genresIndex++) {
                            newGenres[genresIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newGenres[genresIndex] = input.readString();
                        this.genres = newGenres;
                        break;
                    case 194:
                        // Tag 194 is field 24 (recommends); 202 below is field 25 (related).
                        int recommendsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 194);
                        int recommendsIndex = this.recommends == null ? 0 : this.recommends.length;
                        CardInfo[] newRecommends = new CardInfo[recommendsIndex + recommendsCount];
                        if (recommendsIndex != 0) {
                            System.arraycopy(this.recommends, 0, newRecommends, 0, recommendsIndex);
                        }
                        for (; recommendsIndex < newRecommends.length - 1; recommendsIndex++) {
                            newRecommends[recommendsIndex] = new CardInfo();
                            input.readMessage(newRecommends[recommendsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newRecommends[recommendsIndex] = new CardInfo();
                        input.readMessage(newRecommends[recommendsIndex]);
                        this.recommends = newRecommends;
                        break;
                    case 202:
                        int relatedCount = WireFormatNano.getRepeatedFieldArrayLength(input, 202);
                        int relatedIndex = this.related == null ? 0 : this.related.length;
                        CardInfo[] newRelated = new CardInfo[relatedIndex + relatedCount];
                        if (relatedIndex != 0) {
                            System.arraycopy(this.related, 0, newRelated, 0, relatedIndex);
                        }
                        for (; relatedIndex < newRelated.length - 1; relatedIndex++) {
                            newRelated[relatedIndex] = new CardInfo();
                            input.readMessage(newRelated[relatedIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newRelated[relatedIndex] = new CardInfo();
                        input.readMessage(newRelated[relatedIndex]);
                        this.related = newRelated;
                        break;
                    case 240:
                        this.startOffset = input.readInt64();
                        break;
                    case 248:
                        this.endOffset = input.readInt64();
                        break;
                    case 256:
                        this.adCount = input.readInt64();
                        break;
                    case 264:
                        this.ageLimit = input.readInt32();
                        break;
                    case 274:
                        this.copyright = input.readString();
                        break;
                    case 280:
                        this.ordering = input.readInt32();
                        break;
                    case 288:
                        // mode keeps 0–2.
                        int modeValue = input.readInt32();
                        switch(modeValue) {
                            case 0:
                            case 1:
                            case 2:
                                this.mode = modeValue;
                                break;
                            default:
                        }
                        break;
                    case 296:
                        this.lastPlayed = input.readInt64();
                        break;
                    case 306:
                        this.website = input.readString();
                        break;
                    case 314:
                        // Tag 314 = (39 << 3) | 2, segments.
                        int segmentsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 314);
                        int segmentsIndex = this.segments == null ? 0 : this.segments.length;
                        Segment[] newSegments = new Segment[segmentsIndex + segmentsCount];
                        if (segmentsIndex != 0) {
                            System.arraycopy(this.segments, 0, newSegments, 0, segmentsIndex);
                        }
                        for (; segmentsIndex < newSegments.length - 1; segmentsIndex++) {
                            newSegments[segmentsIndex] = new Segment();
                            input.readMessage(newSegments[segmentsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newSegments[segmentsIndex] = new Segment();
                        input.readMessage(newSegments[segmentsIndex]);
                        this.segments = newSegments;
                        break;
                    case 320:
                        // quality keeps 0–3.
                        int qualityValue = input.readInt32();
                        switch(qualityValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.quality = qualityValue;
                                break;
                            default:
                        }
                        break;
                    case 330:
                        // extra is an ExtraInfo, created on first sight and then merged.
                        if (this.extra == null) {
                            this.extra = new ExtraInfo();
                        }
                        input.readMessage(this.extra);
                        break;
                    case 338:
                        this.shareUrl = input.readString();
                        break;
                    case 402:
                        // Tag 402 is field 50 (stats); 410 below is field 51 (albums).
                        int statsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 402);
                        int statsIndex = this.stats == null ? 0 : this.stats.length;
                        StatsInfo[] newStats = new StatsInfo[statsIndex + statsCount];
                        if (statsIndex != 0) {
                            System.arraycopy(this.stats, 0, newStats, 0, statsIndex);
                        }
                        for (; statsIndex < newStats.length - 1; statsIndex++) {
                            newStats[statsIndex] = new StatsInfo();
                            input.readMessage(newStats[statsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newStats[statsIndex] = new StatsInfo();
                        input.readMessage(newStats[statsIndex]);
                        this.stats = newStats;
                        break;
                    case 410:
                        int albumsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 410);
                        int albumsIndex = this.albums == null ? 0 : this.albums.length;
                        AlbumInfo[] newAlbums = new AlbumInfo[albumsIndex + albumsCount];
                        if (albumsIndex != 0) {
                            System.arraycopy(this.albums, 0, newAlbums, 0, albumsIndex);
                        }
                        for (; albumsIndex < newAlbums.length - 1; albumsIndex++) {
                            newAlbums[albumsIndex] = new AlbumInfo();
                            input.readMessage(newAlbums[albumsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newAlbums[albumsIndex] = new AlbumInfo();
                        input.readMessage(newAlbums[albumsIndex]);
                        this.albums = newAlbums;
                        break;
                    case 418:
                        // Tag 418 is field 52 (detailExtra), 434 is field 54 (label) and 450 is
                        // field 56 (text).
                        if (this.detailExtra == null) {
                            this.detailExtra = new com.alvabex.tv.plugin.app.framework.constant.ProtoMessages.VideoEvent();
                        }
                        input.readMessage(this.detailExtra);
                        break;
                    case 424:
                        this.sequence = input.readInt64();
                        break;
                    case 434:
                        if (this.label == null) {
                            this.label = new LabelInfo();
                        }
                        input.readMessage(this.label);
                        break;
                    case 442:
                        this.tag = input.readString();
                        break;
                    case 450:
                        if (this.text == null) {
                            this.text = new TextMessage();
                        }
                        input.readMessage(this.text);
                        break;
                    case 482:
                        // Tag 482 = (60 << 3) | 2, timeRange.
                        if (this.timeRange == null) {
                            this.timeRange = new TimeRange();
                        }
                        input.readMessage(this.timeRange);
                        break;
                    // Tag 794 = (99 << 3) | 2, remark; 802 below is field 100, note.
                    case 794:
                        this.remark = input.readString();
                        break;
                    case 802:
                        this.note = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * A compact album record: int64 id, type, title, nested Track episodes, display strings and
     * several int counters plus a visibility flag. DetailResponse repeats it as field 51.
     */
    final class AlbumInfo extends MessageNano {


        private static volatile AlbumInfo[] _emptyArray;
        public static AlbumInfo[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlbumInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long id;
        public int type;
        public String title;
        public Track[] episodes;
        public String subtitle;
        public String cover;
        public long seq;
        public int count;
        public int rank;
        /**
         * order and flags are plain int32 values. flags is written and read as one number, with no
         * bit handling here.
         */
        public int order;
        public int flags;
        public boolean visible;
        public int ageLimit;

        public AlbumInfo() {
            reset();
        }

        public AlbumInfo reset() {
            id = 0L;
            type = 0;
            title = "";
            episodes = Track.emptyArray();
            subtitle = "";
            cover = "";
            seq = 0L;
            count = 0;
            rank = 0;
            order = 0;
            flags = 0;
            visible = false;
            ageLimit = 0;
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0L) {
                output.writeInt64(1, this.id);
            }
            if (this.type != 0) {
                output.writeInt32(2, this.type);
            }
            if (!this.title.equals("")) {
                output.writeString(3, this.title);
            }
            if (this.episodes != null && this.episodes.length > 0) {
                for (int i = 0; i < this.episodes.length; i++) {
                    Track element = this.episodes[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (!this.subtitle.equals("")) {
                output.writeString(5, this.subtitle);
            }
            if (!this.cover.equals("")) {
                output.writeString(6, this.cover);
            }
            if (this.seq != 0L) {
                output.writeInt64(7, this.seq);
            }
            if (this.count != 0) {
                output.writeInt32(10, this.count);
            }
            if (this.rank != 0) {
                output.writeInt32(11, this.rank);
            }
            if (this.order != 0) {
                output.writeInt32(12, this.order);
            }
            if (this.flags != 0) {
                output.writeInt32(13, this.flags);
            }
            if (this.visible) {
                output.writeBool(14, this.visible);
            }
            if (this.ageLimit != 0) {
                output.writeInt32(15, this.ageLimit);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
            }
            if (this.episodes != null && this.episodes.length > 0) {
                for (int i = 0; i < this.episodes.length; i++) {
                    Track element = this.episodes[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (!this.subtitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.subtitle);
            }
            if (!this.cover.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.cover);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.seq);
            }
            if (this.count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.count);
            }
            if (this.rank != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.rank);
            }
            if (this.order != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.order);
            }
            if (this.flags != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.flags);
            }
            if (this.visible) {
                size += CodedOutputByteBufferNano.computeBoolSize(14, this.visible);
            }
            if (this.ageLimit != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, this.ageLimit);
            }
            return size;
        }

        public AlbumInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = input.readInt64();
                        break;
                    case 16:
                        // type keeps 0–4; other values are read and dropped.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.type = value;
                                break;
                            default:
                        }
                        break;
                    case 26:
                        this.title = input.readString();
                        break;
                    case 34:
                        int episodesCount = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int episodesIndex = this.episodes == null ? 0 : this.episodes.length;
                        Track[] newEpisodes = new Track[episodesIndex + episodesCount];
                        if (episodesIndex != 0) {
                            System.arraycopy(this.episodes, 0, newEpisodes, 0, episodesIndex);
                        }
                        for (; episodesIndex < newEpisodes.length - 1; episodesIndex++) {
                            newEpisodes[episodesIndex] = new Track();
                            input.readMessage(newEpisodes[episodesIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newEpisodes[episodesIndex] = new Track();
                        input.readMessage(newEpisodes[episodesIndex]);
                        this.episodes = newEpisodes;
                        break;
                    case 42:
                        this.subtitle = input.readString();
                        break;
                    case 50:
                        this.cover = input.readString();
                        break;
                    case 56:
                        this.seq = input.readInt64();
                        break;
                    case 80:
                        this.count = input.readInt32();
                        break;
                    case 88:
                        this.rank = input.readInt32();
                        break;
                    case 96:
                        this.order = input.readInt32();
                        break;
                    case 104:
                        this.flags = input.readInt32();
                        break;
                    case 112:
                        // visible is true for any nonzero varint.
                        this.visible = input.readBool();
                        break;
                    case 120:
                        this.ageLimit = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Profile record: int64 id and time, strings, a double score and repeated TagValue entries.
     * Playback and DetailResponse embed it.
     */
    final class UserInfo extends MessageNano {


        public long id;
        public long time;
        public String name;
        public String avatar;
        /**
         * score is a double written as 8 fixed bytes.
         */
        public double score;
        public TagValue[] tags;
        public String nickname;
        public String signature;
        public String city;
        public String bio;

        public UserInfo() {
            reset();
        }

        public UserInfo reset() {
            id = 0L;
            time = 0L;
            name = "";
            avatar = "";
            score = 0.0;
            tags = TagValue.emptyArray();
            nickname = "";
            signature = "";
            city = "";
            bio = "";
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0L) {
                output.writeInt64(1, this.id);
            }
            if (this.time != 0L) {
                output.writeInt64(2, this.time);
            }
            if (!this.name.equals("")) {
                output.writeString(3, this.name);
            }
            if (!this.avatar.equals("")) {
                output.writeString(4, this.avatar);
            }
            // Compares raw bits rather than values. -0.0 has different bits from 0.0 and is
            // written, and NaN is written too; only positive zero is omitted.
            if (Double.doubleToLongBits(this.score) != Double.doubleToLongBits(0.0)) {
                output.writeDouble(5, this.score);
            }
            if (this.tags != null && this.tags.length > 0) {
                for (int i = 0; i < this.tags.length; i++) {
                    TagValue element = this.tags[i];
                    if (element != null) {
                        output.writeMessage(6, element);
                    }
                }
            }
            if (!this.nickname.equals("")) {
                output.writeString(7, this.nickname);
            }
            if (!this.signature.equals("")) {
                output.writeString(8, this.signature);
            }
            if (!this.city.equals("")) {
                output.writeString(9, this.city);
            }
            if (!this.bio.equals("")) {
                output.writeString(10, this.bio);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (this.time != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.time);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
            }
            if (!this.avatar.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.avatar);
            }
            if (Double.doubleToLongBits(this.score) != Double.doubleToLongBits(0.0)) {
                // A double costs 9 bytes whatever its value: 1 tag byte plus 8 fixed bytes.
                size += CodedOutputByteBufferNano.computeDoubleSize(5, this.score);
            }
            if (this.tags != null && this.tags.length > 0) {
                for (int i = 0; i < this.tags.length; i++) {
                    TagValue element = this.tags[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                    }
                }
            }
            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.nickname);
            }
            if (!this.signature.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.signature);
            }
            if (!this.city.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.city);
            }
            if (!this.bio.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.bio);
            }
            return size;
        }

        public UserInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = input.readInt64();
                        break;
                    case 16:
                        this.time = input.readInt64();
                        break;
                    case 26:
                        this.name = input.readString();
                        break;
                    case 34:
                        this.avatar = input.readString();
                        break;
                    // Tag 41 = (5 << 3) | 1; wire type 1 marks a fixed 64-bit value.
                    case 41:
                        this.score = input.readDouble();
                        break;
                    case 50:
                        // Tag 50 is field 6 (tags), each element a TagValue message.
                        int tagsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int tagsIndex = this.tags == null ? 0 : this.tags.length;
                        TagValue[] newTags = new TagValue[tagsIndex + tagsCount];
                        if (tagsIndex != 0) {
                            System.arraycopy(this.tags, 0, newTags, 0, tagsIndex);
                        }
                        for (; tagsIndex < newTags.length - 1; tagsIndex++) {
                            newTags[tagsIndex] = new TagValue();
                            input.readMessage(newTags[tagsIndex]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newTags[tagsIndex] = new TagValue();
                        input.readMessage(newTags[tagsIndex]);
                        this.tags = newTags;
                        break;
                    case 58:
                        this.nickname = input.readString();
                        break;
                    case 66:
                        this.signature = input.readString();
                        break;
                    case 74:
                        this.city = input.readString();
                        break;
                    case 82:
                        this.bio = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * A named entry with a count, a double ratio and int64 start and end. UserInfo repeats it as
     * field 6.
     */
    final class TagValue extends MessageNano {


        private static volatile TagValue[] _emptyArray;

        public static TagValue[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TagValue[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String name;
        public long count;
        public double ratio;
        public long start;
        public long end;

        public TagValue() {
            reset();
        }

        public TagValue reset() {
            name = "";
            count = 0L;
            ratio = 0.0;
            start = 0L;
            end = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.count != 0L) {
                output.writeInt64(2, this.count);
            }
            // Same bit comparison as UserInfo.score, so -0.0 and NaN are written.
            if (Double.doubleToLongBits(this.ratio) != Double.doubleToLongBits(0.0)) {
                output.writeDouble(3, this.ratio);
            }
            if (this.start != 0L) {
                output.writeInt64(4, this.start);
            }
            if (this.end != 0L) {
                output.writeInt64(5, this.end);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (this.count != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.count);
            }
            if (Double.doubleToLongBits(this.ratio) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeDoubleSize(3, this.ratio);
            }
            if (this.start != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.start);
            }
            if (this.end != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.end);
            }
            return size;
        }

        public TagValue mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 16:
                        this.count = input.readInt64();
                        break;
                    // Tag 25 = (3 << 3) | 1, the fixed 64-bit ratio.
                    case 25:
                        this.ratio = input.readDouble();
                        break;
                    case 32:
                        this.start = input.readInt64();
                        break;
                    case 40:
                        this.end = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Key and value strings as fields 1 and 2. AlbumPb holds one as field 47; with both strings
     * empty it encodes to nothing.
     */
    final class Pair2 extends MessageNano {

        public String key;
        public String value;

        public Pair2() {
            reset();
        }

        public Pair2 reset() {
            key = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.key.equals("")) {
                output.writeString(1, this.key);
            }
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }
            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }
            return size;
        }

        public Pair2 mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.key = input.readString();
                        break;
                    case 18:
                        this.value = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * A record with name, language, int64 start and end, four repeated string lists, a kind code,
     * bitrate and channels. It is the element type for several lists in AlbumPb, CardInfo,
     * DetailResponse and AlbumInfo, and Config's meta.
     */
    final class Track extends MessageNano {


        private static volatile Track[] _emptyArray;

        public static Track[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Track[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String name;
        public String language;
        public long start;
        public long end;
        /**
         * tags, urls, mimeTypes and codecs are independent lists; nothing here links their lengths
         * or indexes.
         */
        public String[] tags;
        public int kind;
        public String[] urls;
        public String[] mimeTypes;
        public String[] codecs;
        public long bitrate;
        public int channels;

        public Track() {
            reset();
        }

        public Track reset() {
            name = "";
            language = "";
            start = 0L;
            end = 0L;
            tags = WireFormatNano.EMPTY_STRING_ARRAY;
            kind = 0;
            urls = WireFormatNano.EMPTY_STRING_ARRAY;
            mimeTypes = WireFormatNano.EMPTY_STRING_ARRAY;
            codecs = WireFormatNano.EMPTY_STRING_ARRAY;
            bitrate = 0L;
            channels = 0;
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.language.equals("")) {
                output.writeString(2, this.language);
            }
            if (this.start != 0L) {
                output.writeInt64(3, this.start);
            }
            if (this.end != 0L) {
                output.writeInt64(4, this.end);
            }
            // tags is field 5, tag 42. Null elements are skipped, empty strings are written.
            if (this.tags != null && this.tags.length > 0) {
                for (int i = 0; i < this.tags.length; i++) {
                    String element = this.tags[i];
                    if (element != null) {
                        output.writeString(5, element);
                    }
                }
            }
            if (this.kind != 0) {
                output.writeInt32(6, this.kind);
            }
            if (this.urls != null && this.urls.length > 0) {
                for (int i = 0; i < this.urls.length; i++) {
                    String element = this.urls[i];
                    if (element != null) {
                        output.writeString(7, element);
                    }
                }
            }
            if (this.mimeTypes != null && this.mimeTypes.length > 0) {
                for (int i = 0; i < this.mimeTypes.length; i++) {
                    String element = this.mimeTypes[i];
                    if (element != null) {
                        output.writeString(8, element);
                    }
                }
            }
            if (this.codecs != null && this.codecs.length > 0) {
                for (int i = 0; i < this.codecs.length; i++) {
                    String element = this.codecs[i];
                    if (element != null) {
                        output.writeString(9, element);
                    }
                }
            }
            if (this.bitrate != 0L) {
                output.writeInt64(10, this.bitrate);
            }
            if (this.channels != 0) {
                output.writeInt32(11, this.channels);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (!this.language.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.language);
            }
            if (this.start != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.start);
            }
            if (this.end != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.end);
            }
            if (this.tags != null && this.tags.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.tags.length; i++) {
                    String element = this.tags[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Fields 5, 7, 8 and 9 have tags 42, 58, 66 and 74, all below 128, so each
                // non-null element costs one tag byte.
                size += 1 * dataCount;
            }
            if (this.kind != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.kind);
            }
            if (this.urls != null && this.urls.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.urls.length; i++) {
                    String element = this.urls[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            if (this.mimeTypes != null && this.mimeTypes.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.mimeTypes.length; i++) {
                    String element = this.mimeTypes[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            if (this.codecs != null && this.codecs.length > 0) {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < this.codecs.length; i++) {
                    String element = this.codecs[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            if (this.bitrate != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.bitrate);
            }
            if (this.channels != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.channels);
            }
            return size;
        }

        public Track mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 18:
                        this.language = input.readString();
                        break;
                    case 24:
                        this.start = input.readInt64();
                        break;
                    case 32:
                        this.end = input.readInt64();
                        break;
                    case 42:
                        // Tag 42 starts a run of tags strings; the same count, grow and append
                        // pattern serves urls, mimeTypes and codecs below.
                        int tagsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int tagsIndex = this.tags == null ? 0 : this.tags.length;
                        String[] newTags = new String[tagsIndex + tagsCount];
                        if (tagsIndex != 0) {
                            System.arraycopy(this.tags, 0, newTags, 0, tagsIndex);
                        }
                        for (; tagsIndex < newTags.length - 1; tagsIndex++) {
                            newTags[tagsIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newTags[tagsIndex] = input.readString();
                        this.tags = newTags;
                        break;
                    case 48:
                        // kind keeps 0–5.
                        int value = input.readInt32();
                        switch(value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.kind = value;
                                break;
                            default:
                        }
                        break;
                    case 58:
                        int urlsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        int urlsIndex = this.urls == null ? 0 : this.urls.length;
                        String[] newUrls = new String[urlsIndex + urlsCount];
                        if (urlsIndex != 0) {
                            System.arraycopy(this.urls, 0, newUrls, 0, urlsIndex);
                        }
                        for (; urlsIndex < newUrls.length - 1; urlsIndex++) {
                            newUrls[urlsIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newUrls[urlsIndex] = input.readString();
                        this.urls = newUrls;
                        break;
                    case 66:
                        int mimeTypesCount = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int mimeTypesIndex = this.mimeTypes == null ? 0 : this.mimeTypes.length;
                        String[] newMimeTypes = new String[mimeTypesIndex + mimeTypesCount];
                        if (mimeTypesIndex != 0) {
                            System.arraycopy(this.mimeTypes, 0, newMimeTypes, 0, mimeTypesIndex);
                        }
                        for (; mimeTypesIndex < newMimeTypes.length - 1; mimeTypesIndex++) {
                            newMimeTypes[mimeTypesIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newMimeTypes[mimeTypesIndex] = input.readString();
                        this.mimeTypes = newMimeTypes;
                        break;
                    case 74:
                        int codecsCount = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        int codecsIndex = this.codecs == null ? 0 : this.codecs.length;
                        String[] newCodecs = new String[codecsIndex + codecsCount];
                        if (codecsIndex != 0) {
                            System.arraycopy(this.codecs, 0, newCodecs, 0, codecsIndex);
                        }
                        for (; codecsIndex < newCodecs.length - 1; codecsIndex++) {
                            newCodecs[codecsIndex] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newCodecs[codecsIndex] = input.readString();
                        this.codecs = newCodecs;
                        break;
                    case 80:
                        this.bitrate = input.readInt64();
                        break;
                    case 88:
                        // channels keeps only 0, 1 or 2; other values are read and dropped.
                        int channelsValue = input.readInt32();
                        switch(channelsValue) {
                            case 0:
                            case 1:
                            case 2:
                                this.channels = channelsValue;
                                break;
                            default:
                        }
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Text plus two color strings as fields 1–3. AlbumPb carries it as field 48, DetailResponse as
     * field 54, and the JSON-filled EpisodePb holds one too.
     */
    final class LabelInfo extends MessageNano {

        @SerializedName("text")
        public String text;

        @SerializedName("text_color")
        public String textColor;

        @SerializedName("bg_color")
        public String bgColor;

        /**
         * Gson uses a no-arg constructor when one exists, so keys missing from JSON leave these
         * fields as empty strings rather than null.
         */
        public LabelInfo() {
            reset();
        }

        public LabelInfo reset() {
            this.text = "";
            this.textColor = "";
            this.bgColor = "";
            this.cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.text.equals("")) {
                output.writeString(1, this.text);
            }
            if (!this.textColor.equals("")) {
                output.writeString(2, this.textColor);
            }
            if (!this.bgColor.equals("")) {
                output.writeString(3, this.bgColor);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.text);
            }
            if (!this.textColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.textColor);
            }
            if (!this.bgColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.bgColor);
            }
            return size;
        }

        public LabelInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.text = input.readString();
                        break;
                    case 18:
                        this.textColor = input.readString();
                        break;
                    case 26:
                        this.bgColor = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }
    /**
     * Name and value strings plus two booleans. AlbumPb repeats it as field 40.
     */
    final class Flag extends MessageNano {


        private static volatile Flag[] _emptyArray;

        public static Flag[] emptyArray() {
// Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Flag[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String name;
        public String value;
        public boolean enabled;
        public boolean visible;

        public Flag() {
            reset();
        }

        public Flag reset() {
            name = "";
            value = "";
            enabled = false;
            visible = false;
            cachedSize = -1;
            return this;
        }



        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            // enabled and visible are independent fields 3 and 4, each written only when true.
            if (this.enabled) {
                output.writeBool(3, this.enabled);
            }
            if (this.visible) {
                output.writeBool(4, this.visible);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }
            if (this.enabled) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.enabled);
            }
            if (this.visible) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.visible);
            }
            return size;
        }

        public Flag mergeFields(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 18:
                        this.value = input.readString();
                        break;
                    case 24:
                        this.enabled = input.readBool();
                        break;
                    case 32:
                        this.visible = input.readBool();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return mergeFields(input);
        }
    }

    /**
     * Base of the messages that are only filled from JSON (ProtoParseUtils): their wire field
     * numbers are not known here, so parsing bytes skips every field.
     */
    abstract class JsonMessage extends MessageNano {
        /**
         * The loop stops at tag 0 or an end-group tag and assigns nothing. Subclasses also inherit
         * MessageNano's empty writeTo and zero computed size, so serializing one yields no bytes.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // The short-circuit keeps parseUnknownField from being called with tag 0.
                if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * JSON-filled record with ids, titles, sequence numbers, an optional VideoInfoPb, an ImagePb
     * cover list and an optional LabelInfo. It has no reset(); the initializers are its only
     * defaults, and object fields stay null until JSON supplies them.
     */
    final class EpisodePb extends JsonMessage {
        public long episodeId;
        public long albumId;
        public int rank;
        public String title = "";
        public String subTitle = "";
        public int seq;
        public int seqType;
        public VideoInfoPb videoInfo;
        /**
         * Each instance starts with its own zero-length array.
         */
        public ImagePb[] coverList = new ImagePb[0];
        public int groupSource;
        public String logPb = "";
        public int episodeType;
        public String bottomLabel = "";
        public long interactionControl;
        public long interactionStatus;
        public long historyDuration;
        public long attribute;
        public LabelInfo label;
        public String extra = "";
    }

    /**
     * Width and height, a vid and token strings, a text field named for JSON and a double
     * duration. The field names keep snake_case, unlike the rest of the file.
     */
    final class VideoInfoPb extends JsonMessage {
        public long width;
        public long height;
        public String vid = "";
        public String auth_token = "";
        public String key_token = "";
        public String business_token = "";
        public String video_model_json = "";
        /**
         * duration is a double here, while the durations elsewhere in this file are int64.
         */
        public double duration;
    }

    /**
     * Image record with url, uri, size, four URL lists and a style code. It is the element type of
     * AlbumPb.coverList and EpisodePb.coverList.
     */
    final class ImagePb extends JsonMessage {
        public String url = "";
        public String uri = "";
        public long width;
        public long height;
        /**
         * The four lists start on WireFormatNano's shared empty string array, so a fresh ImagePb
         * allocates none of them.
         */
        public String[] urlList = WireFormatNano.EMPTY_STRING_ARRAY;
        public String[] largeUrlList = WireFormatNano.EMPTY_STRING_ARRAY;
        public String[] mediumUrlList = WireFormatNano.EMPTY_STRING_ARRAY;
        public String[] thumbUrlList = WireFormatNano.EMPTY_STRING_ARRAY;
        public int imageStyle;
    }
}
