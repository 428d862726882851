/*
 * Holds a media record made of an optional nested CommonInfo, three 64-bit numbers (createdAt,
 * duration, size) and seven strings, and converts it to and from protocol buffer nano wire format.
 * clear() puts every field at its default and invalidates the cached size. computeSerializedSize
 * and writeTo must skip exactly the same default-valued fields, so the precomputed length matches
 * the bytes written. parseFields reads tags until the input ends, sends each one to its field and
 * skips unknown ones. parseFrom runs it over a whole byte array.
 */
package com.bytedance.purelive.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MediaInfo extends MessageNano {
    /**
     * This is the nested message for field 1. Null means absent, and an absent owner is neither
     * written nor counted.
     */
    public CommonInfo owner;
    public long createdAt;
    public String name;
    public long duration;
    public long size;
    public String url;
    public String cover;
    public String format;
    public String codec;
    public String checksum;
    public String source;

    /**
     * Runs clear() so the strings start as "" rather than null. writeTo and computeSerializedSize
     * call equals on them, so a null string would throw.
     */
    public MediaInfo() {
        this.clear();
    }

    public MediaInfo clear() {
        this.owner = null;
        this.createdAt = 0L;
        this.name = "";
        this.duration = 0L;
        this.size = 0L;
        this.url = "";
        this.cover = "";
        this.format = "";
        this.codec = "";
        this.checksum = "";
        this.source = "";
        // A value of -1 marks the cached serialized size as not yet computed, so the next size
        // request recomputes it after the reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Fields are written in ascending field-number order and only when they differ from the
        // default. A zero, empty string or null field produces no bytes and reads back as its
        // default.
        if (this.owner != null) {
            output.writeMessage(1, this.owner);
        }

        if (this.createdAt != 0L) {
            output.writeInt64(3, this.createdAt);
        }

        if (!this.name.equals("")) {
            output.writeString(4, this.name);
        }

        if (this.duration != 0L) {
            output.writeInt64(6, this.duration);
        }

        if (this.size != 0L) {
            output.writeInt64(7, this.size);
        }

        if (!this.url.equals("")) {
            output.writeString(8, this.url);
        }

        if (!this.cover.equals("")) {
            output.writeString(9, this.cover);
        }

        if (!this.format.equals("")) {
            output.writeString(10, this.format);
        }

        if (!this.codec.equals("")) {
            output.writeString(11, this.codec);
        }

        if (!this.checksum.equals("")) {
            output.writeString(12, this.checksum);
        }

        if (!this.source.equals("")) {
            output.writeString(13, this.source);
        }

        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Each test here mirrors the one in writeTo. If the two disagree, the length prefix that
        // an enclosing message writes for this one would not match its bytes.
        int size = super.computeSerializedSize();
        if (this.owner != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.owner);
        }

        if (this.createdAt != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.createdAt);
        }

        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.name);
        }

        if (this.duration != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.duration);
        }

        if (this.size != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.size);
        }

        if (!this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.url);
        }

        if (!this.cover.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.cover);
        }

        if (!this.format.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.format);
        }

        if (!this.codec.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.codec);
        }

        if (!this.checksum.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, this.checksum);
        }

        if (!this.source.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.source);
        }

        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // This merges rather than replaces: scalars and strings read from the input overwrite
        // current values, while an owner that is already present is filled in place.
        return this.parseFields(input);
    }

    public MediaInfo parseFields(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            // Each tag is the field number times 8 plus the wire type. For example, 34 is field 4
            // (32) with type 2 (length-delimited), and 24 is field 3 with type 0 (varint). A tag
            // of 0 means the input is exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Reusing an existing owner means a second occurrence of field 1 merges into
                    // the same nested message instead of discarding the earlier one.
                    if (this.owner == null) {
                        this.owner = new CommonInfo();
                    }

                    input.readMessage(this.owner);
                    break;
                case 24:
                    this.createdAt = input.readInt64();
                    break;
                case 34:
                    this.name = input.readString();
                    break;
                case 48:
                    this.duration = input.readInt64();
                    break;
                case 56:
                    this.size = input.readInt64();
                    break;
                case 66:
                    this.url = input.readString();
                    break;
                case 74:
                    this.cover = input.readString();
                    break;
                case 82:
                    this.format = input.readString();
                    break;
                case 90:
                    this.codec = input.readString();
                    break;
                case 98:
                    this.checksum = input.readString();
                    break;
                case 106:
                    this.source = input.readString();
                    break;
                default:
                    // Unrecognized tags, such as any for fields 2 or 5, are skipped. If the helper
                    // returns false, the loop stops and returns what has been read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    /**
     * Builds a fresh cleared instance and fills it from the whole array. Malformed bytes surface
     * as InvalidProtocolBufferNanoException.
     */
    public static MediaInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return (MediaInfo)MessageNano.mergeFrom(new MediaInfo(), data);
    }
}
